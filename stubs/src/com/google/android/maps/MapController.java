// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController: moves and zooms the
// MapView it belongs to. Every zoom change goes through MapView.changeZoom, so MapView.onZoomChanged
// hears of all of them.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Centres the map on the point at once; there is no animation.
	 */
	public void animateTo(GeoPoint point) {
		mMapView.moveCenter(point);
	}

	/**
	 * Clamps to 1..21 and returns the level now in use.
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.changeZoom(zoomLevel);
	}

	/**
	 * Picks the largest zoom at which the view, around its current centre, covers both spans. Before
	 * the view has a size the request is kept and applied when it gets one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
