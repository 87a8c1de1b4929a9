/*
 * Drives the Search tab's vehicle list and checks two things: what the screen shows, and what each
 * searchvehicles request sent to the fake server holds. Every test starts from openSearch, which
 * leaves exactly one request recorded. Later request counts and lastRequest reads therefore refer
 * only to searches the test itself caused. Coordinates and zips come from the server's own place
 * table, so the assertions match what it answers. A typed search goes through a separate location
 * screen, and that screen's result is handed back to the parent of the list screen.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListTest extends AppHost {

	private VehicleSearchListActivity openSearch() {
		VehicleSearchListActivity search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		// Opening the tab sends one search on its own. Waiting for that request and for an adapter
		// means the list is filled before any test taps.
		waitUntil(() -> server.requests("searchvehicles").size() == 1 && search.getListView().getAdapter() != null);
		return search;
	}

	@Test
	public void showMoreAppendsTheNextPageWithNoVehicleSkippedOrRepeated() {
		VehicleSearchListActivity search = openSearch();
		Map<String, Object> fresno = server.place("93728");
		tapForFix(search, R.id.VSL_GpsLoc_Image, (Double) fresno.get("Latitude"), (Double) fresno.get("Longitude"));
		// A fix at the place returns a first page. The wait is for exactly 30 vehicles, which is
		// the page size the StartIndex check below relies on.
		waitUntil(() -> SearchDataManager.getInstance().vehicleList.size() == 30);
		ListView list = search.getListView();
		// While more vehicles remain, the list carries one footer.
		assertEquals(1, list.getFooterViewsCount());
		// Footer views sit after the data rows, so the adapter's last position (count minus 1) is
		// the footer; its first child is the control that loads more.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		waitUntil(() -> SearchDataManager.getInstance().vehicleList.size() > 30);
		// The next page starts at index 30, the zero-based position right after the first 30
		// vehicles.
		assertEquals(30, ((Number) lastRequest("searchvehicles").get("StartIndex")).intValue());
		// With all 32 vehicles loaded there is nothing more to fetch, so the footer is gone and
		// the adapter count below covers data rows only.
		assertEquals(0, list.getFooterViewsCount());
		// The list scrolls so that the first new row, position 30, is at the top.
		waitUntil(() -> list.getFirstVisiblePosition() == 30);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.vl_name)).getText().toString());
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 32; i++) {
			expected.add("Fresno Car " + i);
		}
		// Names 1 to 32 in order prove the second page was appended with no vehicle skipped or
		// repeated.
		assertEquals(expected, names);
	}

	/** Types the place on the location screen that the search field opens, taps Go and hands the text back. */
	private void searchTyped(VehicleSearchListActivity search, String place) {
		search.findViewById(R.id.VSL_SearhBar).performClick();
		// Tapping the search field opens the location screen, and follow runs it so its views can
		// be filled.
		search.findViewById(R.id.VSL_SearchField_TV).performClick();
		Activity location = follow(search);
		((EditText) location.findViewById(R.id.SL_SearchField_TV)).setText(place);
		location.findViewById(R.id.SL_Go_Image).performClick();
		// The result goes to the search screen's parent rather than to the list screen itself.
		returnResult(search.getParent(), location);
	}

	@Test
	public void aTypedPlaceListsTheVehiclesNearItAndTheFieldShowsTheServersLocation() {
		// Changed before the tab opens; the last assertion expects the place's Zip exactly as the
		// server stores it.
		server.settings().put("ZipCodeFormatterLen", 9);
		VehicleSearchListActivity search = openSearch();
		searchTyped(search, "Sausalito");
		// The second request is the typed search; the first came from opening the tab.
		waitUntil(() -> server.requests("searchvehicles").size() == 2 && text(search.getListView()).contains("Bay Breeze"));
		assertEquals("Sausalito", lastRequest("searchvehicles").get("Location"));
		assertEquals(Boolean.FALSE, lastRequest("searchvehicles").get("GpsClicked"));
		// The list text opens with the distance header and then the nearest vehicle's name.
		assertTrue(text(search.getListView()).startsWith("Within 1 miles\nBay Breeze\n"));
		assertEquals(server.place("Sausalito").get("Zip"), text(search, R.id.VSL_SearchField_TV));
	}

	@Test
	public void aPlaceTheServerDoesNotKnowShowsItsMessage() {
		VehicleSearchListActivity search = openSearch();
		searchTyped(search, "00000");
		// A progress dialog shows while the search runs, so the wait skips it and stops at the
		// dialog that comes after.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertTrue(alertText(), alertText().contains("We could not find \"00000\""));
	}

	@Test
	public void theGpsIconSeeksAFixAndListsTheVehiclesNearestIt() {
		VehicleSearchListActivity search = openSearch();
		Map<String, Object> paloAlto = server.place("94301");
		double latitude = (Double) paloAlto.get("Latitude"), longitude = (Double) paloAlto.get("Longitude");
		// The position is fed once before the tap and again after the progress dialog appears, so
		// a fix arrives while the screen is seeking.
		feedLocation(search, latitude, longitude);
		search.findViewById(R.id.VSL_GpsLoc_Image).performClick();
		ProgressDialog seeking = (ProgressDialog) dialog();
		assertTrue(text(seeking.getWindow().getDecorView()).contains("Seeking GPS ..."));
		feedLocation(search, latitude, longitude);
		// The field switches to the fix's zip once the search for that fix returns.
		waitUntil(() -> text(search, R.id.VSL_SearchField_TV).equals("94301"));
		String shown = text(search.getListView());
		// The nearest vehicle comes first with its model line and an hourly price, and a vehicle
		// farther away must not be listed.
		assertTrue(shown, shown.startsWith("Within 1 miles\nPalo Alto Prius\n2011 Toyota Prius\n") && shown.contains("per hour")
				&& !shown.contains("Blue Civic"));
		assertEquals(View.GONE, search.findViewById(R.id.VSL_EmptyCenterLayout).getVisibility());
		// The request carries the fix's latitude (compared within 1e-6) and marks the search as
		// started from GPS.
		assertEquals(latitude, (Double) lastRequest("searchvehicles").get("UserLatitude"), 1e-6);
		assertEquals(Boolean.TRUE, lastRequest("searchvehicles").get("GpsClicked"));
		assertTrue(!seeking.isShowing());
	}

	@Test
	public void withGpsOffTheGpsIconOffersTheLocationSettings() {
		VehicleSearchListActivity search = openSearch();
		// The Robolectric shadow turns the GPS provider off on this screen's LocationManager.
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		search.findViewById(R.id.VSL_GpsLoc_Image).performClick();
		AlertDialog off = (AlertDialog) dialog();
		assertTrue(alertText(), alertText().contains("GPS is disabled"));
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the started intent it polls for.
		Intent[] settings = new Intent[1];
		waitUntil(() -> (settings[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings[0].getAction());
		// The count is still the single search from opening the tab, so with GPS off the tap sent
		// no search.
		assertEquals(1, server.requests("searchvehicles").size());
	}
}
