// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapView: a view that keeps a centre and a
// zoom level (1..21), projects positions with Web Mercator (256 px tiles, 2^zoom scale), draws a plain
// background instead of map tiles and then its overlays, pans when dragged, passes touches and taps to the
// overlays and, when asked, shows zoom buttons. Every zoom change ends in onZoomChanged(oldLevel, newLevel),
// which a subclass overrides to hear of it.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int TILE_SIZE = 256;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final int MAP_COLOR = 0xFFEAE6DE;
	private static final int SATELLITE_COLOR = 0xFF44523C;

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final Projection mProjection = new MercatorProjection();
	private final int mTouchSlop;
	/**
	 * The centre as a fraction of the world's width and height: 0,0 is 180°W at the northern edge,
	 * 0.5,0.5 is latitude and longitude zero.
	 */
	private double mCenterX = 0.5;
	private double mCenterY = 0.5;
	private int mZoomLevel = MIN_ZOOM;
	private boolean mSatellite;
	private ZoomControls mZoomControls;
	private boolean mSpanPending;
	private int mPendingLatSpanE6;
	private int mPendingLonSpanE6;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	/**
	 * Satellite mode only changes the background colour, since no imagery is drawn.
	 */
	public void setSatellite(boolean on) {
		mSatellite = on;
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && mZoomControls == null) {
			mZoomControls = new ZoomControls(getContext());
			mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeZoom(mZoomLevel + 1);
				}
			});
			mZoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeZoom(mZoomLevel - 1);
				}
			});
			updateZoomControls();
			addView(mZoomControls);
		} else if (!on && mZoomControls != null) {
			removeView(mZoomControls);
			mZoomControls = null;
		}
	}

	/**
	 * Called after every change of the zoom level, whether from the controller or the zoom buttons.
	 */
	protected void onZoomChanged(int oldLevel, int newLevel) {
	}

	void moveCenter(GeoPoint point) {
		mCenterX = worldX(point.getLongitudeE6());
		mCenterY = worldY(point.getLatitudeE6());
		invalidate();
	}

	/**
	 * The one place where the zoom level changes. Clamps to MIN_ZOOM..MAX_ZOOM, drops a zoomToSpan
	 * still waiting for a size, and returns the level now in use.
	 */
	int changeZoom(int zoomLevel) {
		mSpanPending = false;
		int oldLevel = mZoomLevel;
		mZoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		if (mZoomLevel != oldLevel) {
			updateZoomControls();
			invalidate();
			onZoomChanged(oldLevel, mZoomLevel);
		}
		return mZoomLevel;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			mSpanPending = true;
			mPendingLatSpanE6 = latSpanE6;
			mPendingLonSpanE6 = lonSpanE6;
			return;
		}
		int zoomLevel = MAX_ZOOM;
		while (zoomLevel > MIN_ZOOM && (viewLatSpanE6(zoomLevel) < latSpanE6 || viewLonSpanE6(zoomLevel) < lonSpanE6)) {
			zoomLevel--;
		}
		changeZoom(zoomLevel);
	}

	private double viewLonSpanE6(int zoomLevel) {
		return getWidth() / worldSize(zoomLevel) * 360E6;
	}

	/**
	 * The latitudes seen at the top and bottom edges differ by more than the height suggests away from
	 * the equator, so the span is measured around the current centre.
	 */
	private double viewLatSpanE6(int zoomLevel) {
		double halfHeight = getHeight() / 2.0 / worldSize(zoomLevel);
		double top = Math.max(0, mCenterY - halfHeight);
		double bottom = Math.min(1, mCenterY + halfHeight);
		return latitudeE6(top) - latitudeE6(bottom);
	}

	private void updateZoomControls() {
		if (mZoomControls != null) {
			mZoomControls.setIsZoomInEnabled(mZoomLevel < MAX_ZOOM);
			mZoomControls.setIsZoomOutEnabled(mZoomLevel > MIN_ZOOM);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		if (mZoomControls != null) {
			measureChild(mZoomControls, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mZoomControls != null) {
			int width = mZoomControls.getMeasuredWidth();
			int height = mZoomControls.getMeasuredHeight();
			int left = (r - l - width) / 2;
			int top = b - t - height;
			mZoomControls.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSpanPending && w > 0 && h > 0) {
			zoomToSpan(mPendingLatSpanE6, mPendingLonSpanE6);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? SATELLITE_COLOR : MAP_COLOR);
		// A copy, so an overlay may change the list while the others draw.
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * The overlays see every event first, top-most first; one that returns true consumes it. Otherwise a
	 * drag beyond the touch slop pans the map, and a release without a drag is a tap, offered to the
	 * overlays top-most first until one takes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mLastY = y;
			mDragging = false;
		}
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
				mDragging = true;
			}
			if (mDragging) {
				double scale = worldSize(mZoomLevel);
				mCenterX = wrap(mCenterX + (mLastX - x) / scale);
				mCenterY = Math.max(0, Math.min(1, mCenterY + (mLastY - y) / scale));
				mLastX = x;
				mLastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				GeoPoint p = mProjection.fromPixels((int) x, (int) y);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	private static double worldSize(int zoomLevel) {
		return TILE_SIZE * Math.pow(2, zoomLevel);
	}

	private static double worldX(int longitudeE6) {
		return wrap(longitudeE6 / 360E6 + 0.5);
	}

	private static double worldY(int latitudeE6) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double latitudeE6(double worldY) {
		return (Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI))) - 90) * 1E6;
	}

	/**
	 * Brings a world x into 0 (inclusive) to 1 (exclusive), going once round the world if needed.
	 */
	private static double wrap(double worldX) {
		return worldX - Math.floor(worldX);
	}

	private class MercatorProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			double scale = worldSize(mZoomLevel);
			// The shorter way round, so points across the 180th meridian from the centre still show.
			double dx = worldX(in.getLongitudeE6()) - mCenterX;
			dx -= Math.floor(dx + 0.5);
			out.x = (int) Math.round(dx * scale + getWidth() / 2.0);
			out.y = (int) Math.round((worldY(in.getLatitudeE6()) - mCenterY) * scale + getHeight() / 2.0);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = worldSize(mZoomLevel);
			double worldX = wrap(mCenterX + (x - getWidth() / 2.0) / scale);
			double worldY = Math.max(0, Math.min(1, mCenterY + (y - getHeight() / 2.0) / scale));
			return new GeoPoint((int) Math.round(latitudeE6(worldY)), (int) Math.round((worldX - 0.5) * 360E6));
		}
	}
}
