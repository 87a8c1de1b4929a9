/*
 * Opens a vehicle's map from its details screen as a guest after a GPS fix. It checks the
 * getlocation request, the three overlays drawn, and the direction button. That button either adds
 * a route overlay or shows a toast and leaves the overlays as they were.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syterix.map.utility.RouteSegmentOverlay;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.search.VehicleDetailsHost;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class VehicleMapTest extends VehicleDetailsHost {

	/** Taps the map thumbnail, feeds the GPS fix and opens the map screen it leads to. */
	private MapScreenActivity openMap(double latitude, double longitude) {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_Map_IV).performClick();
		feedLocation(details, latitude, longitude);
		return (MapScreenActivity) follow(details);
	}

	private static List<Overlay> overlays(MapScreenActivity map) {
		return ((MapView) map.findViewById(R.id.mapView)).getOverlays();
	}

	@Test
	public void theMapShowsTheUserTheParkingSpotAndTheVehicleAndARouteToIt() {
		MapScreenActivity map = openMap(LATITUDE, LONGITUDE);
		// The first getlocation request must carry asset 200, the fed latitude and SEARCH as the
		// page it came from.
		Map<String, Object> asked = server.requests("getlocation").get(0);
		assertEquals(200L, ((Number) asked.get("MemberAssetId")).longValue());
		assertEquals(LATITUDE, ((Number) asked.get("Latitude")).doubleValue(), 1e-9);
		assertEquals("SEARCH", asked.get("PageViewedFrom"));
		List<Overlay> overlays = overlays(map);
		// Order matters: user position first, then parking, then the vehicle's own position.
		assertEquals(3, overlays.size());
		assertTrue(overlays.get(0) instanceof UserPositionOverlay);
		assertTrue(overlays.get(1) instanceof ParkingPositionOverlay);
		assertTrue(overlays.get(2) instanceof MyPositionOverlay);
		map.findViewById(R.id.Map_Direction_Button).performClick();
		// The route arrives asynchronously and is appended as a fourth overlay.
		waitUntil(() -> overlays.size() == 4);
		assertTrue(overlays.get(3) instanceof RouteSegmentOverlay);
	}

	@Test
	public void aRouteTheServiceCannotFindSaysSo() {
		MapScreenActivity map = openMap(21.3069, -157.8583);
		map.findViewById(R.id.Map_Direction_Button).performClick();
		// From this fix no route is found: a toast says so and no route overlay is added.
		waitUntil(() -> "No Route Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, overlays(map).size());
	}
}
