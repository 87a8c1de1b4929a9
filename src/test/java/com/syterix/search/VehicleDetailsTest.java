/*
 * Checks the vehicle details screen opened from the Search list, and the mini details screen built
 * for a reservation, against the fake server's data. The checks cover the text shown, the
 * getvehicledetails request, and the screens its rows and buttons lead to. Most tests start from
 * openAsGuest or from openFromList on a logged-in search, so the details shown are those of asset
 * 200. Actions that need a member, such as a favourite or a message, are also tried by a guest: a
 * login screen runs first and the action carries on afterwards. Results of screens started for a
 * result are passed back by hand with answer.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syterix.account.ProfileActivity;
import com.syterix.main.Messages;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.util.KeyWord;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class VehicleDetailsTest extends VehicleDetailsHost {

	@Test
	public void aRowOfTheSearchListOpensTheVehiclesDetails() {
		NewVehicleDetailsActivity details = openAsGuest();
		String shown = shown(details);
		for (String expected : new String[] { "Fog Runner", "2011 Subaru Outback", "AUTOMATIC", "( Seating: 7 )",
				"Priya Shah", "(2)", "30 mins", "95.0%", "0.29 miles", "Westlake, Daly City",
				"In the driveway behind the blue gate", "Within a block", "Keys provided by Owner", "Please bring it back with at least half a tank.", "Maria Lopez",
				"Priya left the keys just where she said; the Outback was spotless.", "ORIGINAL PRICE", "10.00",
				"65.00", "Air conditioning, Navigation (GPS), Pets welcome", "1 of 3" }) {
			// Each value must appear in the flattened screen text; the failure message names the
			// missing value and shows the whole text.
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// The first details request is for asset 200 and names the search list as its source.
		assertEquals(200L, ((Number) server.requests("getvehicledetails").get(0).get("MemberAssetId")).longValue());
		assertEquals("SEARCH", server.requests("getvehicledetails").get(0).get("PageViewedFrom"));
		// The fifth owner star uses the half-star drawable.
		assertEquals(R.drawable.ic_vehicle_stars_half,
				shadowOf(((ImageView) details.findViewById(R.id.NVD_Owner_rate_5)).getDrawable()).getCreatedFromResId());
		// The no-review block is hidden because a review is shown.
		assertEquals(View.GONE, details.findViewById(R.id.NVD_NoReviewTextLayout).getVisibility());
		ImageView map = (ImageView) details.findViewById(R.id.NVD_Map_IV);
		// The map image arrives after the screen, so the test waits for its drawable before
		// checking its 100 px width.
		waitUntil(() -> map.getDrawable() != null);
		assertEquals(100, map.getDrawable().getIntrinsicWidth());
		// A drag on the big image from x 20 to x 300 pages from photo 1 to photo 2.
		swipe(details.findViewById(R.id.NVD_Vehicle_Big_Image), 20, 300);
		assertTrue(shown(details).contains("2 of 3"));
		// The sharer row switches the price block from the original price to the sharer price.
		details.findViewById(R.id.NVD_SharerTextLyout).performClick();
		assertTrue(shown(details).contains("SHARER PRICE"));
		assertTrue(shown(details).contains("8.00"));
	}

	@Test
	public void theMiniScreenShowsTheVehicleABookingScreenAskedFor() {
		launch();
		String[] reply = new String[1];
		// The task fetches asset 1003 as a current reservation. Its callback stores the raw reply
		// in a one-element array so the lambda can set it.
		new VehicleDetailsTask(resObj -> reply[0] = (String) resObj.getData(), app, 1003, KeyWord.CURRENT_RESERVATION).execute();
		waitUntil(() -> reply[0] != null);
		Intent intent = new Intent(app, MiniVehicleDetailsActivity.class);
		// The raw reply goes in as an extra, and the second extra marks the screen as a current
		// reservation's mini details.
		intent.putExtra("com.main.vehicledetails", reply[0]);
		intent.putExtra("fromwhere", KeyWord.CURRENT_RESERVATION_MINI_DETAIL);
		MiniVehicleDetailsActivity mini = Robolectric.buildActivity(MiniVehicleDetailsActivity.class, intent).setup().get();
		String shown = shown(mini);
		for (String expected : new String[] { "Red Monster", "2008 Ducati Monster 696", "MANUAL", "( Seating: 2 )",
				"ORIGINAL PRICE", "Call to Book", mini.getString(R.string.no_review_yet_message) }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// Because the task ran for a reservation, the server saw the request flagged as one.
		assertEquals(true, server.requests("getvehicledetails").get(0).get("CallFromReservation"));
		// On this screen the latest-review block and the amenities arrow are both hidden.
		assertEquals(View.GONE, mini.findViewById(R.id.NVD_LatestReviewLayout).getVisibility());
		assertEquals(View.GONE, mini.findViewById(R.id.NVD_Amenities_Arrow_IV).getVisibility());
	}

	@Test
	public void theAmenitiesRowListsEachAmenityWithATickOrACross() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_Amenities_RLayout).performClick();
		AmenitiesActivity amenities = (AmenitiesActivity) follow(details);
		ViewGroup rows = (ViewGroup) amenities.findViewById(R.id.AmenCenterLayout);
		// Six amenities give 11 children: a row for each and one child between each pair, so rows
		// sit at even indexes.
		assertEquals(6 * 2 - 1, rows.getChildCount());
		assertTrue(text(rows).startsWith("Air conditioning\nBluetooth audio\nNavigation (GPS)\n"));
		// Child 1 of each row is its icon: a tick for the first amenity (which the vehicle has)
		// and a cross for the second (which it lacks).
		assertEquals(R.drawable.tick_icon, shadowOf(((ImageView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.cross_icon, shadowOf(((ImageView) ((ViewGroup) rows.getChildAt(2)).getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(200L, ((Number) server.requests("assetamenities").get(0).get("MemberAssetId")).longValue());
	}

	@Test
	public void theStarMakesTheVehicleAFavouriteThatTheSearchListShows() {
		// A logged-in search, so the star asks for confirmation at once instead of opening a
		// login.
		VehicleSearchListActivity search = searchAs("tom@example.com", "Driving1");
		NewVehicleDetailsActivity details = openFromList(search);
		details.findViewById(R.id.NVD_FavoriteImageView).performClick();
		assertTrue(alertText().startsWith(Messages.ADD_FAVARITE_VEHICLE_MSG));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirm button, the star's drawable turns on and the member's stored
		// favourites hold asset 200.
		waitUntil(() -> drawn(details, R.id.NVD_FavoriteImageView) == R.drawable.ic_vehicle_favorite_on);
		List<?> favorites = (List<?>) server.member("tom@example.com").get("Favorites");
		assertTrue(favorites.toString(), favorites.stream().anyMatch(id -> ((Number) id).longValue() == 200));
		// The count is taken before going back so the wait below can see a new search.
		int searches = server.requests("searchvehicles").size();
		details.findViewById(R.id.NVD_Back_Button).performClick();
		// Resuming the list by hand makes it search again, and the new results bring the favourite
		// flag onto the row.
		new Instrumentation().callActivityOnResume(search);
		waitUntil(() -> server.requests("searchvehicles").size() > searches);
		ListView list = search.getListView();
		waitUntil(() -> row(list, "Fog Runner") >= 0 && ((VehicleSearchListAdapter) list.getAdapter()).getItem(row(list, "Fog Runner")).isFavourite());
		search.findViewById(R.id.VSL_Favorit_Image).performClick();
		LocalActivityManager screens = ((ActivityGroup) search.getParent()).getLocalActivityManager();
		waitUntil(() -> screens.getActivity("FavoriteVehicleListFromSearch") != null);
		ListView favoriteList = ((FavoriteVehiclesListActivity) screens.getActivity("FavoriteVehicleListFromSearch")).getListView();
		waitUntil(() -> text(favoriteList).contains("Fog Runner\n2011 Subaru Outback\n"));
		// The favourites list shows the new vehicle as well as one the member already had.
		assertTrue(text(favoriteList), text(favoriteList).contains("Blue Civic\n"));
	}

	@Test
	public void aGuestTappingTheStarLogsInFirstThenGetsThePrompt() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_FavoriteImageView).performClick();
		logInFrom(details);
		assertTrue(alertText().startsWith(Messages.ADD_FAVARITE_VEHICLE_MSG));
		// The prompt appears after login, but no managefavorite request is sent before it is
		// confirmed.
		assertEquals(0, server.requests("managefavorite").size());
	}

	@Test
	public void theOwnerRowOpensTheOwnersProfile() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_ProfileRlayout).performClick();
		ProfileActivity profile = (ProfileActivity) follow(details);
		String shown = shown(profile);
		assertTrue(shown, shown.contains("Priya Shah") && shown.contains("Sharer") && shown.contains("Roomy and clean."));
		Map<String, Object> asked = server.requests("getprofile").get(0);
		// The profile is asked for by member id 200, with the registrant type of a sharer.
		assertEquals(200, ((Number) asked.get("MemberId")).intValue());
		assertEquals("SHARER", asked.get("RegistrantType"));
	}

	@Test
	public void aGuestsExpiredTokenIsRenewedOnTheDetailsScreen() {
		NewVehicleDetailsActivity details = openAsGuest();
		// Tokens expire only after the screen opened, so the next call must fetch a second token
		// on top of the one taken at launch.
		server.expireTokens();
		details.findViewById(R.id.NVD_ProfileRlayout).performClick();
		waitUntil(() -> server.requests("gettoken").size() == 2);
	}

	@Test
	public void aMessageToTheOwnerIsSentAndKeptForTheOwner() {
		NewVehicleDetailsActivity details = openFromList(searchAs("tom@example.com", "Driving1"));
		details.findViewById(R.id.NVD_SendMsg_Button).performClick();
		SendMessageActivity message = (SendMessageActivity) follow(details);
		((EditText) message.findViewById(R.id.Res_message_et)).setText("Is the roof rack included?");
		message.findViewById(R.id.Res_Post_Button).performClick();
		// Posting finishes the message screen; answer then passes its result back, and that raises
		// the success alert.
		waitUntil(message::isFinishing);
		answer(details, message);
		assertEquals("Success\nYou message has been sent.\nOk\n", alertText());
		// The newest reservation entry is the message thread. It is for asset 200, and its first
		// message is addressed to recipient 200.
		Map<String, Object> thread = server.reservations().get(server.reservations().size() - 1);
		assertEquals("MESSAGE", thread.get("Status"));
		assertEquals(200L, ((Number) thread.get("MemberAssetId")).longValue());
		Map<?, ?> sent = (Map<?, ?>) ((List<?>) thread.get("Messages")).get(0);
		assertEquals("Is the roof rack included?", sent.get("Text"));
		assertEquals(200L, ((Number) sent.get("RecipientId")).longValue());
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		NewVehicleDetailsActivity details = openFromList(searchAs("tom@example.com", "Driving1"));
		details.findViewById(R.id.NVD_SendMsg_Button).performClick();
		SendMessageActivity message = (SendMessageActivity) follow(details);
		((EditText) message.findViewById(R.id.Res_message_et)).setText("  ");
		message.findViewById(R.id.Res_Post_Button).performClick();
		assertTrue(alertText(), alertText().contains("Please type message."));
		assertEquals(0, server.requests("sendmessagetoowner").size());
	}

	@Test
	public void aGuestSendingAMessageLogsInAndThenGetsTheMessageScreen() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_SendMsg_Button).performClick();
		logInFrom(details);
		// After login, the details screen goes on to open the message screen.
		assertTrue(follow(details) instanceof SendMessageActivity);
	}

	@Test
	public void callToBookDialsTheCallCentreAndLogsTheCall() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_CallToBook_Button).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number comes from the server's settings.
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), call.getDataString());
		// The call is also logged on the server, with the page and the button it came from.
		waitUntil(() -> server.customerServiceCalls().size() == 1);
		assertEquals("SEARCH", server.customerServiceCalls().get(0).get("CallingPage"));
		assertEquals("CUSTOMER_SERVICE", server.customerServiceCalls().get(0).get("ButtonName"));
	}

	/**
	 * Builds a three-event drag at y 50 that shares one down time. It goes down at fromX, moves to
	 * the midpoint 20 ms later, and comes up at toX 40 ms after the down.
	 */
	static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 50, 0));
	}
}
