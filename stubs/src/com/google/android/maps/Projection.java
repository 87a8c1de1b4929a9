// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Projection: converts between positions
// and pixels of a MapView at its current centre and zoom (MapView implements it with Web Mercator).
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Fills out with the pixel of the position, relative to the view's top left corner, and returns
	 * it.
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
