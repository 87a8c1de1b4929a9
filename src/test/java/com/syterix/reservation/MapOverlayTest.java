/*
 * Drives the map screen that opens from the Search tab. openSearch opens the tab and waits for the
 * list's first adapter. openMap taps the map button and looks the map activity up in the tab's
 * activity group by the id it was started under. Each test then reads the map view's first
 * overlay, whose vehicle positions track the search list, and drives it with a touch, zoom steps
 * and GPS taps. It checks the banner, the pins and the searchvehicles requests the server
 * recorded. openMap reads the search field, so openSearch must run before it.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.search.SearchDataManager;
import com.syterix.search.VehicleDetailsHost;
import com.syterix.search.VehicleSearchListActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.Map;

public class MapOverlayTest extends VehicleDetailsHost {

	/**
	 * Set by openSearch and read by openMap and by the last step of the first test; it is only
	 * valid after openSearch has run in the same test.
	 */
	private VehicleSearchListActivity search;

	private VehicleSearchListActivity openSearch() {
		search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		// Waiting for an adapter means the first search reply is on screen before the map button
		// is tapped.
		waitUntil(() -> search.getListView().getAdapter() != null);
		return search;
	}

	private MapOverlayActivity openMap() {
		search.findViewById(R.id.VSL_Map_button_Image).performClick();
		// The map is reached through the parent group's activity manager under this id, not
		// through an intent; a different id gives null, and that fails at the first findViewById.
		return (MapOverlayActivity) ((ActivityGroup) search.getParent()).getLocalActivityManager().getActivity("Map Overlay from Search");
	}

	/** The map of the search at a GPS fix in Fresno, whose first page holds 30 of its 32 vehicles. */
	private MapOverlayActivity openFresnosMap() {
		openSearch();
		Map<String, Object> fresno = server.place("93728");
		tapForFix(search, R.id.VSL_GpsLoc_Image, (Double) fresno.get("Latitude"), (Double) fresno.get("Longitude"));
		// Thirty listed vehicles means the first page is in, so the zoom tests start from a known
		// count below the 32 the search holds.
		waitUntil(() -> SearchDataManager.getInstance().vehicleList.size() == 30);
		return openMap();
	}

	private static GeoPoint point(double latitude, double longitude) {
		// GeoPoint takes whole microdegrees, and the cast truncates rather than rounds, so
		// expected values below use this same expression instead of literals.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	@Test
	public void theMapPinsEachListedVehicleAndATappedPinShowsItsBanner() {
		openSearch();
		MapOverlayActivity map = openMap();
		CustomMapView mapView = (CustomMapView) map.findViewById(R.id.mapView);
		VehiclePositionOverlay pins = (VehiclePositionOverlay) mapView.getOverlays().get(0);
		// The overlay keeps one position per listed vehicle, and the opening search lists 4.
		assertEquals(SearchDataManager.getInstance().vehicleList.size(), pins.vehiclePositions.size());
		assertEquals(4, pins.vehiclePositions.size());
		Map<String, Object> union = server.place("94108");
		// Before any GPS tap the user pin is expected at the server's place 94108; only the
		// latitude is compared.
		assertEquals(point((Double) union.get("Latitude"), (Double) union.get("Longitude")).getLatitudeE6(), pins.userPosition.getLatitudeE6());
		Map<String, Object> civic = server.vehicle(1001);
		// Projects the vehicle's coordinates to screen pixels so the touch below lands on its pin.
		Point pin = mapView.getProjection().toPixels(point((Double) civic.get("Latitude"), (Double) civic.get("Longitude")), new Point());
		long now = SystemClock.uptimeMillis();
		// A single down event, 10 pixels above the projected point, is enough to open the banner.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 10, 0));
		View banner = map.findViewById(R.id.mainLayout01);
		assertEquals(View.VISIBLE, banner.getVisibility());
		String shown = text(banner);
		assertTrue(shown, shown.startsWith("Blue Civic\n2010 Honda Civic\n"));
		assertTrue(shown, shown.contains("8.00\nper hour\n"));
		// Tapping the rate area switches the same banner from 8.00 to 6.40 per hour.
		map.findViewById(R.id.rate_layout).performClick();
		assertTrue(text(banner), text(banner).contains("6.40\nper hour\n"));
		banner.performClick();
		// Tapping the banner opens the details of the same vehicle, 1001.
		detailsOf(map, 1001);
		map.findViewById(R.id.map_view_Seach_button_Image).performClick();
		assertTrue(onTop(search));
	}

	@Test
	public void zoomingOutTwiceBeforeTheNextPageArrivesKeepsEveryPin() {
		CustomMapView mapView = (CustomMapView) openFresnosMap().findViewById(R.id.mapView);
		VehiclePositionOverlay pins = (VehiclePositionOverlay) mapView.getOverlays().get(0);
		int searches = server.requests("searchvehicles").size();
		// Two zoom-outs are issued back to back before the next page can arrive; exactly one more
		// search and all 32 pins must result, with no page requested twice or lost.
		mapView.getController().setZoom(mapView.getZoomLevel() - 1);
		mapView.getController().setZoom(mapView.getZoomLevel() - 1);
		waitUntil(() -> pins.vehiclePositions.size() == 32);
		assertEquals(searches + 1, server.requests("searchvehicles").size());
	}

	@Test
	public void zoomingOutLoadsTheNextPageAndTheGpsButtonSearchesAtTheFix() {
		MapOverlayActivity map = openFresnosMap();
		CustomMapView mapView = (CustomMapView) map.findViewById(R.id.mapView);
		VehiclePositionOverlay pins = (VehiclePositionOverlay) mapView.getOverlays().get(0);
		assertEquals(30, pins.vehiclePositions.size());
		mapView.getController().setZoom(mapView.getZoomLevel() - 1);
		waitUntil(() -> pins.vehiclePositions.size() == 32);
		// The next page starts at index 30, right after the 30 vehicles already shown.
		assertEquals(30, ((Number) lastRequest("searchvehicles").get("StartIndex")).intValue());
		map.findViewById(R.id.map_view_Map_button_Image).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_view_location_button_Layout).getVisibility());
		// After the new fix the pins fall back to 4, so a GPS search replaces the positions rather
		// than appending to them.
		tapForFix(map, R.id.map_view_GPS_button_Image, 37.7946, -122.3999);
		// All three conditions are polled together because the request, the reply and the redraw
		// happen asynchronously.
		waitUntil(() -> Boolean.TRUE.equals(lastRequest("searchvehicles").get("GpsClicked"))
				&& ((Number) lastRequest("searchvehicles").get("UserLatitude")).doubleValue() == 37.7946
				&& pins.vehiclePositions.size() == 4);
		assertEquals((int) (37.7946 * 1E6), pins.userPosition.getLatitudeE6());
	}
}
