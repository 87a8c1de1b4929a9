/*
 * Draws a booking tooltip: a white rounded box with a downward pointer triangle, a vehicle image
 * on the left, status, booking and due text beside it, and an arrow icon on the right. onDraw
 * stores the current Canvas in toolTipCanvas, and the private draw helpers paint onto it, so they
 * only work during a draw pass. The vehicle image comes from the ImageLoader cache or a
 * per-asset-type default. If neither cache nor default applies, an AssetImageLoader downloads it
 * in the background, swaps in the scaled result and requests a redraw. Public setters change the
 * text or colour state and call postInvalidate so the next draw shows it.
 */
package com.syterix.owner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.util.ImageIdProvider;
import com.syterix.zoom.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyBooking_Tooltip extends View {
	private Context context;
	private Activity activity;
	private Rect clickableRect;
	private float densityMultiplier;
	/**
	 * Overwritten in the constructor as height minus two triangle heights, so the space below the
	 * box holds the 15 px pointer plus an equal margin.
	 */
	private int recHeight = 60;
	private int triangleHeight = 15;
	/**
	 * imgUrl must not be null, because onDraw calls length() on it without a null check.
	 */
	private String imgUrl, assetType = "", strAvailabality = "", timeDue = "",bookingDate;
	private Bitmap carBitmap, arrowBitmap,rideLinkBitmap;
	private Paint whiteColor = new Paint();
	/**
	 * offsetX is added as raw pixels when drawing, but the constructor multiplies it by the screen
	 * density when it trims the drawable width.
	 */
	private int offsetX = 10, fontSize = 14,width, height;
	/**
	 * Only valid while onDraw runs; the helper methods draw onto whatever canvas the last pass
	 * left here.
	 */
	private Canvas toolTipCanvas;
	private View.OnClickListener onClickListener;
	private boolean bLate = false, bLateCharge = false,rideLinkInstalled=false;

	/**
	 * The activity must implement View.OnClickListener, or the cast below throws
	 * ClassCastException; touches are forwarded to it as clicks.
	 */
	public MyBooking_Tooltip(Activity activity, int width, int height,
			String timeDue, boolean bVehicleAvailability, String assetType,
			String bookingDt, String imageUrl,boolean isRideLinkInstalled) {
		super(activity.getBaseContext());
		this.context = activity.getBaseContext();
		this.activity = activity;
		onClickListener = (View.OnClickListener) activity;
		densityMultiplier = this.context.getResources().getDisplayMetrics().density;
		// Trims a left and right margin scaled by density; for example, width 400 at density 2
		// gives 400 - 2*10*2 = 360 px of box width.
		this.width = (int) (width - 2 * offsetX * densityMultiplier);
		this.height = height;
		this.timeDue = timeDue;
		this.bookingDate = bookingDt;
		this.rideLinkInstalled=isRideLinkInstalled;
		if (bVehicleAvailability) {
			strAvailabality = "Available Now";
		} else {
			strAvailabality = "Reservation in Progress";
		}
		this.assetType = assetType;
		this.imgUrl = imageUrl;
		whiteColor.setARGB(255, 255, 255, 255);
		whiteColor.setAntiAlias(true);
		// For example, height 120 gives a 90 px box, leaving 30 px for the triangle and gap.
		recHeight = height - triangleHeight * 2;
		
		// A decode failure is only logged; rideLinkBitmap stays null, and onDraw skips it.
		if(rideLinkInstalled){
			try{
		rideLinkBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ridelink_up);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.toolTipCanvas = canvas;
		RectF rect = new RectF(0, 0,width, recHeight);
		canvas.drawRoundRect(rect, 10, 10, whiteColor);

		// The scaled bitmap is kept, so lookup and scaling run once; later images come only from
		// AssetImageLoader replacing carBitmap.
		if (carBitmap == null) {
			// URLs of zero or one character skip the cache and network and use the asset-type
			// default directly.
			if (imgUrl.length() > 1) {
				carBitmap = ImageLoader.getImageCache().getBitmap(imgUrl);
				if (carBitmap == null) {
					ImageView imageView = new ImageView(context);
					imageView.setTag(imgUrl);
					// The ImageView is never shown; it only carries the URL in its tag to the
					// background task. The default image set next is drawn until the download
					// replaces it.
					new AssetImageLoader().execute(imageView);
					carBitmap = BitmapFactory.decodeResource(
							context.getResources(), ImageIdProvider
									.getDefaultVehicleAssetTypeId(assetType));
				}
			} else {
				carBitmap = BitmapFactory.decodeResource(
						context.getResources(), ImageIdProvider
								.getDefaultVehicleAssetTypeId(assetType));
			}

			// These locals shadow the view's width and height fields only inside this block.
			int width = carBitmap.getWidth();
			int height = carBitmap.getHeight();
			// Scales both axes equally so the image is three quarters of the box height; for
			// example, a 90 px box and a 135 px bitmap give 67.5/135 = 0.5.
			float scaleWidth = ((float) 3 * rect.height() / 4) / height;
			float scaleHeight = scaleWidth;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			carBitmap = Bitmap.createBitmap(carBitmap, 0, 0, width, height,
					matrix, false);
		}

		// Drawn at the same offset as the car image, so the ride-link icon is laid over its
		// top-left corner.
		canvas.drawBitmap(carBitmap, offsetX, offsetX, null);

		if(rideLinkInstalled){
			if(rideLinkBitmap!=null){
				canvas.drawBitmap(rideLinkBitmap, offsetX, offsetX, null);
			}
		}
		
		// Text lines sit at 2/5, 3/5 and 4/5 of the box height, for example y = 36, 54 and 72 for
		// a 90 px box, all starting just right of the car image.
		setTimeLeftDate(strAvailabality);

		if (bookingDate != null && bookingDate.length() > 1) {
			setNextBookingDate(bookingDate);
		}

		if (timeDue != null && timeDue.length() > 1) {
			setTimeDue(timeDue);
		}

		// Decoded lazily once and then reused on every draw.
		if(arrowBitmap==null){
			arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_icon);	
		}
		
		// The field width is in scope here, so the arrow sits 20 px from the right edge and is
		// centred vertically in the box.
		canvas.drawBitmap(arrowBitmap, width - offsetX * 2, 
				recHeight/2-arrowBitmap.getHeight()/2, null);
		
		drawTriangle();
	}

	public void updateTooltip() {
		postInvalidate();
	}

	/**
	 * Draws a 20 px wide white triangle centred under the box, its tip triangleHeight below
	 * recHeight.
	 */
	private void drawTriangle() {
		Paint paint = new Paint();
		paint.setStrokeWidth(2.0f);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		Path path = new Path();
		path.moveTo(width / 2 - 10, recHeight);
		path.lineTo(width / 2 + 10, recHeight);
		path.lineTo(width / 2, recHeight + triangleHeight);
		path.lineTo(width / 2 - 10, recHeight);
		toolTipCanvas.drawPath(path, paint);
	}

	/**
	 * Bold black text at fontSize; it also rewrites strAvailabality with the value onDraw passes
	 * in, which is the same field.
	 */
	private void setTimeLeftDate(String time) {
		strAvailabality = time;
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setTextSize(fontSize);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		toolTipCanvas.drawText(strAvailabality,
				offsetX + carBitmap.getWidth() + offsetX, recHeight * 2 / 5, p);
	}

	private void setTimeDue(String dueTime) {
		timeDue = dueTime;
		Paint p = new Paint();
		// Both due time and booking date turn red once either late flag is set; otherwise they use
		// the RGB 248,150,29 colour.
		if (bLate || bLateCharge) {
			p.setColor(Color.RED);
		} else {
			p.setARGB(255, 248, 150, 29);
		}
		p.setTextSize(14);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		toolTipCanvas.drawText(timeDue,
				offsetX + carBitmap.getWidth() + offsetX, recHeight * 3 / 5, p);
	}

	private void setNextBookingDate(String bookingDt) {
		bookingDate = bookingDt;
		Paint p = new Paint();
		if (bLate || bLateCharge) {
			p.setColor(Color.RED);
		} else {
			p.setARGB(255, 248, 150, 29);
		}
		p.setTextSize(14);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		toolTipCanvas.drawText(bookingDate,
				offsetX + carBitmap.getWidth() + offsetX, recHeight * 4 / 5, p);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Any touch position counts as a click on the whole tooltip. Returning false declines the
		// gesture, so after a down event the rest of that gesture is not delivered here.
		onClickListener.onClick(this);
		return false;
	}

	// ===============================================================================
	//                               Public Methods
	// ===============================================================================
	public void setReservationInProgres(boolean bReservationInProgres) {
		if (bReservationInProgres) {
			strAvailabality = "Reservation in Progress";
		} else {
			strAvailabality = "Available Now";
		}
		postInvalidate();
	}

	public void setTimeLeft(String dueTime) {
		timeDue = dueTime;
		postInvalidate();
	}

	public void setBookingDate(String bookingDt) {
		bookingDate = bookingDt;
		postInvalidate();
	}

	/**
	 * Only a true argument is stored and triggers a redraw; passing false leaves an earlier true
	 * in place.
	 */
	public void setLatCharge(boolean bLateCharge) {
		if (bLateCharge) {
			this.bLateCharge = bLateCharge;
			postInvalidate();
		}
	}

	/**
	 * As with setLatCharge, a false argument never clears the flag.
	 */
	public void setLate(boolean bLate) {
		if (bLate) {
			this.bLate = bLate;
			postInvalidate();
		}
	}
	
	// ===============================================================================
	// Load car image
	// ===============================================================================
	private class AssetImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
		/**
		 * Set in doInBackground so the download step can read the URL tag.
		 */
		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			Bitmap bitmap = null;
			try {
				// Any exception here, including an empty argument array, is logged, and the task
				// returns null.
				imageView = imageViews[0];
				bitmap = download_Image((String) imageView.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the default image in carBitmap.
			if (result != null) {
				try {
					int w = result.getWidth();
					int h = result.getHeight();

					// Uses the same three-quarter-height scaling as onDraw so a downloaded image
					// has the same size as the default one.
					RectF rect = new RectF(0, 0, width, recHeight);
					float scaleWidth = ((float) 3 * rect.height() / 4) / h;
					float scaleHeight = scaleWidth;

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					carBitmap = Bitmap.createBitmap(result, 0, 0, w, h, matrix,
							false);
					// Runs on the UI thread; the redraw draws the new carBitmap because it is no
					// longer null.
					updateTooltip();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns null if connecting or decoding fails; decodeStream also returns null for data it
		 * cannot decode.
		 */
		private Bitmap download_Image(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bm;
		}
	}
}
