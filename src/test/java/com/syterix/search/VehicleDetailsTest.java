package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;

public class VehicleDetailsTest extends AppHost {

	/** A few hundred yards north of the Fog Runner, parked in Daly City. */
	static final double LATITUDE = 37.7100, LONGITUDE = -122.4619;

	static String shown(Activity screen) {
		return text(screen.getWindow().getDecorView());
	}

	/** Searches around the position and taps the Fog Runner's row. */
	NewVehicleDetailsActivity openFromList(VehicleSearchListActivity search) {
		feedLocation(search, LATITUDE, LONGITUDE);
		search.findViewById(R.id.VSL_GpsLoc_Image).performClick();
		feedLocation(search, LATITUDE, LONGITUDE);
		ListView list = search.getListView();
		waitUntil(() -> list.getAdapter() != null && row(list, "Fog Runner") >= 0);
		int row = row(list, "Fog Runner");
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		return (NewVehicleDetailsActivity) follow(search);
	}

	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((VehicleSearchListAdapter) list.getAdapter()).getItem(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	NewVehicleDetailsActivity openAsGuest() {
		return openFromList((VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search"));
	}

	@Test
	public void aRowOfTheSearchListOpensTheVehiclesDetails() {
		NewVehicleDetailsActivity details = openAsGuest();
		String shown = shown(details);
		for (String expected : new String[] { "Fog Runner", "2011 Subaru Outback", "AUTOMATIC", "( Seating: 7 )",
				"Priya Shah", "(2)", "30 mins", "95.0%", "0.29 miles", "Westlake, Daly City", "Parked in a driveway",
				"RideLink Installed - Keyless Entry", "Please bring it back with at least half a tank.", "Maria Lopez",
				"Priya left the keys just where she said; the Outback was spotless.", "ORIGINAL PRICE", "10.00",
				"65.00", "Air conditioning, Navigation (GPS), Pets welcome", "1 of 3" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		assertEquals(200L, ((Number) server.requests("getvehicledetails").get(0).get("MemberAssetId")).longValue());
		assertEquals("SEARCH", server.requests("getvehicledetails").get(0).get("PageViewedFrom"));
		assertEquals(R.drawable.ic_vehicle_stars_half,
				shadowOf(((ImageView) details.findViewById(R.id.NVD_Owner_rate_5)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, details.findViewById(R.id.NVD_NoReviewTextLayout).getVisibility());
		ImageView map = (ImageView) details.findViewById(R.id.NVD_Map_IV);
		waitUntil(() -> map.getDrawable() != null);
		assertEquals(100, map.getDrawable().getIntrinsicWidth());
		swipe(details.findViewById(R.id.NVD_Vehicle_Big_Image), 20, 300);
		assertTrue(shown(details).contains("2 of 3"));
		details.findViewById(R.id.NVD_SharerTextLyout).performClick();
		assertTrue(shown(details).contains("SHARER PRICE"));
		assertTrue(shown(details).contains("8.00"));
	}

	static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 50, 0));
	}
}
