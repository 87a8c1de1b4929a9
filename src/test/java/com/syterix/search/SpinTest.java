/*
 * Exercises the spin wheel reached from the Search tab. A tap or a drag makes the wheel rest on a
 * vehicle type, and the app sends a spinwheel request for that type. The screen then shows either
 * a tooltip naming the nearest vehicle or a no-vehicles text. Screens opened inside the tab group
 * are looked up by their ids in the group's LocalActivityManager. The resting type is read back
 * from the last spinwheel request, so checks follow what the app asked for.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.reservation.MapOverlayActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SpinTest extends VehicleDetailsHost {

	/**
	 * Set by openSpin, so the navigation test can check that the list comes back on top.
	 */
	private VehicleSearchListActivity search;

	private SpinActivity openSpin() {
		search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		waitUntil(() -> search.getListView().getAdapter() != null);
		search.findViewById(R.id.VSL_Spin_button_Image).performClick();
		// The spin screen runs in the search tab's activity group under this id, so it is fetched
		// from the group.
		return (SpinActivity) ((ActivityGroup) search.getParent()).getLocalActivityManager().getActivity("SpinFromSearch");
	}

	private static boolean shown(SpinActivity spin, int id) {
		return spin.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String sentType() {
		return (String) lastRequest("spinwheel").get("AssetType");
	}

	@Test
	public void aCentreTapSpinsAndTheTooltipShowsTheNearestVehicleOfTheRestingType() {
		// Maps each type to its nearest vehicle at the session position; any type missing from the
		// map has no vehicle near.
		Map<String, String> nearest = new HashMap<String, String>();
		nearest.put("CAR", "Blue Civic");
		nearest.put("SUV", "Weekend RAV4");
		nearest.put("MOTORBIKE", "Red Monster");
		nearest.put("TRUCKMINI", "Moving Helper");
		nearest.put("SAILBOAT", "Bay Breeze");
		nearest.put("MOPED", "Mint Vespa");
		SpinActivity spin = openSpin();
		spin.findViewById(R.id.spinCenter).performClick();
		// Waits for two spinwheel requests, one as the screen opens and one for the centre tap,
		// and for the result to be drawn as either the tooltip or the no-vehicles text.
		waitUntil(() -> server.requests("spinwheel").size() == 2
				&& (shown(spin, R.id.mainLayout01) || shown(spin, R.id.spinNoVehiclesText)));
		// The tap's request, the second one, carries the position's latitude.
		assertEquals(37.788, ((Number) server.requests("spinwheel").get(1).get("UserLatitude")).doubleValue(), 1e-6);
		String type = sentType();
		// Where the wheel rests is not fixed, so the check follows the type that was actually
		// sent.
		if (nearest.containsKey(type)) {
			String tooltip = text(spin.findViewById(R.id.mainLayout01));
			assertTrue(type + ": " + tooltip, tooltip.startsWith(nearest.get(type) + "\n"));
			assertFalse(shown(spin, R.id.spinNoVehiclesText));
		} else {
			assertFalse(type, shown(spin, R.id.mainLayout01));
		}
	}

	@Test
	public void aTypeWithNoVehicleNearShowsTheNoVehiclesText() {
		SpinActivity spin = openSpin();
		View wheel = spin.findViewById(R.id.spinVehicle);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point with no move count as a tap, which this test expects
		// to rest on POWERBOAT.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		waitUntil(() -> shown(spin, R.id.spinNoVehiclesText));
		assertEquals("POWERBOAT", sentType());
		assertFalse(shown(spin, R.id.mainLayout01));
	}

	/** A quarter turn clockwise rests on SUV; the tooltip's vehicle opens in the details screen. */
	@Test
	public void theTooltipOpensTheDetailsOfItsVehicle() {
		SpinActivity spin = openSpin();
		View layout = spin.findViewById(R.id.layBackground), wheel = spin.findViewById(R.id.spinVehicle);
		// This is the centre of the background layout. The drag goes from 100 px right of it to
		// 100 px below it, and since screen y grows downward, that is a clockwise quarter turn.
		float x = layout.getWidth() / 2, y = layout.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 100, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + 100, 0));
		waitUntil(() -> shown(spin, R.id.mainLayout01) && text(spin.findViewById(R.id.mainLayout01)).startsWith("Weekend RAV4\n"));
		assertEquals("SUV", sentType());
		spin.findViewById(R.id.mainLayout01).performClick();
		// 1002 is the tooltip vehicle's id; detailsOf checks both the request and the name shown.
		detailsOf(spin, 1002);
		// The details request records that it came from the spin screen.
		assertEquals("SPIN", server.requests("getvehicledetails").get(0).get("PageViewedFrom"));
	}

	@Test
	public void itsIconsGoBackToTheListOnToTheMapAndToTheFavorites() {
		SpinActivity spin = openSpin();
		spin.findViewById(R.id.Spin_Search_button_Image).performClick();
		assertTrue(onTop(search));
		// Back on the list, the spin button is tapped again before the map icon is tried.
		search.findViewById(R.id.VSL_Spin_button_Image).performClick();
		spin.findViewById(R.id.VSL_Map_button_Image).performClick();
		LocalActivityManager screens = ((ActivityGroup) search.getParent()).getLocalActivityManager();
		// The map opened from the spin screen is registered in the group under this id.
		MapOverlayActivity map = (MapOverlayActivity) screens.getActivity("Map Overlay from Spin");
		assertTrue(onTop(map));
		map.findViewById(R.id.map_view_Spin_button_Image).performClick();
		// The map's spin icon opens a second wheel under its own id.
		SpinActivity again = (SpinActivity) screens.getActivity("SpinFromMapView");
		again.findViewById(R.id.VSL_Favorit_Image).performClick();
		assertTrue(onTop(screens.getActivity("FavoriteVehicleListFromSpin")));
		// Without a login, the id that names the favourites list holds the login screen instead.
		assertTrue(screens.getActivity("FavoriteVehicleListFromSpin") instanceof LoginActivity);
	}
}
