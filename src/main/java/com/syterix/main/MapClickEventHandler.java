/*
 * Callback contract for map taps: a GeoPoint, optionally with a button index or screen Point.
 */
package com.syterix.main;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;

public interface MapClickEventHandler {
	public void HandleClickLocation(GeoPoint point);
	public void HandleClickLocation(GeoPoint point,int btnWhichIsClicked);
	public void HandleClickLocation(GeoPoint point,Point pointLocationOfMapClick);

}
