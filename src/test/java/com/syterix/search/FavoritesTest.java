/*
 * Tests the favourites list reached from the Search tab as a guest. favoritesAfterLogIn taps the
 * favourites icon and submits the login screen pushed into the tab's activity group. It then waits
 * for the favourites list to appear in the same group and checks that the first favourites request
 * was for the logged-in member. Each test logs in once, with a member who has favourites or one
 * who has none.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.view.View;

import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.zoom.R;

import org.junit.Test;

public class FavoritesTest extends VehicleDetailsHost {

	/** As a guest, taps the list's favourites icon, logs in on the screen pushed into the tab, and returns the favourites shown then. */
	private FavoriteVehiclesListActivity favoritesAfterLogIn(String email, String password) {
		VehicleSearchListActivity search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		waitUntil(() -> search.getListView().getAdapter() != null);
		search.findViewById(R.id.VSL_Favorit_Image).performClick();
		ActivityGroup group = (ActivityGroup) search.getParent();
		// The login screen is pushed into the tab's group rather than started as a separate
		// activity, so it is found there by id.
		LoginActivity login = (LoginActivity) group.getLocalActivityManager().getActivity("LoginForFavoriteVehicleList");
		submitLogin(login, email, password);
		// The favourites screen appears only after the login reply, so the test polls for it.
		waitUntil(() -> group.getLocalActivityManager().getActivity("FavoriteVehicleListFromSearch") != null);
		FavoriteVehiclesListActivity favorites = (FavoriteVehiclesListActivity) group.getLocalActivityManager()
				.getActivity("FavoriteVehicleListFromSearch");
		// Only the first favourites request is checked, which holds because each test logs in
		// once; the member's PersonId must be sent as MemberId.
		assertEquals(number(server.member(email).get("PersonId")), number(server.requests("getallfavoritevehicles").get(0).get("MemberId")));
		return favorites;
	}

	private static long number(Object value) {
		// Widens any Number to long so an Integer and a Long holding the same id compare equal.
		return ((Number) value).longValue();
	}

	@Test
	public void aGuestLogsInAndSeesTheMembersFavorites() {
		FavoriteVehiclesListActivity favorites = favoritesAfterLogIn("ana@example.com", "Renting1");
		// Polls until the last expected row is drawn, since the list fills after the reply.
		waitUntil(() -> text(favorites.getListView()).contains("Bay Breeze"));
		String shown = text(favorites.getListView());
		assertTrue(shown, shown.startsWith("Weekend RAV4\n2012 Toyota RAV4\n"));
		assertTrue(shown, shown.contains("Bay Breeze\n1998 Catalina 22\n"));
		assertEquals(View.GONE, favorites.findViewById(R.id.FVL_EmptyCenterLayout).getVisibility());
		// Clicking the second row opens the details of vehicle 1005.
		favorites.getListView().performItemClick(null, 1, 1);
		detailsOf(favorites, 1005);
	}

	@Test
	public void aMemberWithNoFavoritesSeesTheEmptyPanel() {
		FavoriteVehiclesListActivity favorites = favoritesAfterLogIn("lee@example.com", "Lending1");
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.FVL_EmptyCenterLayout).getVisibility());
		// A member with no favourites sees the empty panel and no rows.
		assertEquals(0, favorites.getListView().getCount());
	}
}
