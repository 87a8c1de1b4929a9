/*
 * Map view that forwards every zoom change to an optional listener after the base class has
 * handled it.
 */
package com.syterix.reservation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * MapView that reports every zoom level change to a ZoomLevelChangeListener.
 */
public class CustomMapView extends MapView {
	private ZoomLevelChangeListener zoomLevelChangeListener;

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomLevelChangedListener(ZoomLevelChangeListener listener) {
		this.zoomLevelChangeListener = listener;
	}

	@Override
	protected void onZoomChanged(int oldLevel, int newLevel) {
		super.onZoomChanged(oldLevel, newLevel);
		if (zoomLevelChangeListener != null) {
			// The listener gets the new level first and the old one second, the reverse of
			// onZoomChanged's parameter order.
			zoomLevelChangeListener.zoomLevelChanged(newLevel, oldLevel);
		}
	}
}
