/*
 * Checks how the Search tab handles an empty result, an expired guest token and an unreachable
 * server. searchHere counts the searchvehicles requests before tapping the GPS button and waits
 * until the count grows. The caller then waits for what the screen shows.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.Map;

public class BrowseVehiclesTest extends AppHost {

	private VehicleSearchListActivity openSearch() {
		return (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
	}

	private void searchHere(VehicleSearchListActivity search, double latitude, double longitude) {
		int sent = server.requests("searchvehicles").size();
		tapForFix(search, R.id.VSL_GpsLoc_Image, latitude, longitude);
		// Only waits for the request to be sent; the reply's effect on screen is awaited by the
		// caller.
		waitUntil(() -> server.requests("searchvehicles").size() > sent);
	}

	@Test
	public void aPositionWithNoVehicleInRangeShowsTheEmptyPanel() {
		VehicleSearchListActivity search = openSearch();
		searchHere(search, 40.7128, -74.0060);
		waitUntil(() -> search.findViewById(R.id.VSL_EmptyCenterLayout).getVisibility() == View.VISIBLE);
		// The list is hidden while the empty panel is shown.
		assertEquals(View.GONE, search.getListView().getVisibility());
	}

	@Test
	public void aGuestsExpiredTokenIsRenewedAndTheSearchSentAgain() {
		VehicleSearchListActivity search = openSearch();
		server.expireTokens();
		int tokens = server.requests("gettoken").size();
		Map<String, Object> sausalito = server.place("94965");
		tapForFix(search, R.id.VSL_GpsLoc_Image, ((Number) sausalito.get("Latitude")).doubleValue(), ((Number) sausalito.get("Longitude")).doubleValue());
		// A new token must be fetched and the search must still get through; 94965 on screen shows
		// the resent search's reply.
		waitUntil(() -> server.requests("gettoken").size() > tokens && shown(search).contains("94965"));
	}

	@Test
	public void withTheServerDownRetryOpensTheDashboardOnSearchAgain() {
		// The server is stopped before launch so the app's first request fails.
		server.stop();
		Activity first = launch();
		AlertDialog down = (AlertDialog) dialog();
		assertTrue(alertText(), alertText().length() > 0);
		// The positive button starts the dashboard again, opened on the Search tab.
		down.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JSIDynamicTabActivity again = (JSIDynamicTabActivity) follow(first);
		assertEquals("Search", again.getTabHost().getCurrentTabTag());
	}
}
