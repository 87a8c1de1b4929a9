// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Overlay: something drawn over a MapView
// that may also take its touches and taps. The app's overlays override the parts they use; the defaults
// draw nothing and consume nothing.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returning true consumes the event, so the map neither pans nor sees a tap.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * Returning true stops the tap from reaching the overlays below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
