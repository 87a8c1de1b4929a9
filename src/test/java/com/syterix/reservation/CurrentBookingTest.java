/*
 * Checks the Booking tab for members with zero, one or several current bookings, and each row of
 * the current booking screen. Members with several bookings get a list, members with none get the
 * empty layout with the future count, and a member with one goes straight to that booking. Each
 * row test taps a layout and follows the screen it opens. It then checks that screen's text and
 * the request the server logged, such as the reservation, vehicle or member id sent.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syterix.account.ProfileActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.map.utility.RouteSegmentOverlay;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class CurrentBookingTest extends BookingHost {

	@Test
	public void aMemberWithSeveralBookingsPicksOneFromTheList() {
		CurrentBookingListActivity list = (CurrentBookingListActivity) bookingTab("sam@example.com");
		ListView rows = list.getListView();
		// Rows must exist before getChildAt can return one to click, so the test waits for both.
		waitUntil(() -> rows.getChildCount() == 2);
		// The empty layout is hidden once rows are present.
		assertEquals(View.GONE, list.findViewById(R.id.CBL_EmptyCenterLayout).getVisibility());
		String shown = text(rows);
		assertTrue(shown, shown.contains("Green Outback") && shown.contains("2013 Subaru Outback") && shown.contains("Red Mini"));
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		waitUntil(() -> top() instanceof CurrentBookingActivity);
		assertTrue(shown(top()).contains("Red Mini"));
		// The second currentreservation request in the log is the one for the picked row, and it
		// carries that row's id, 404.
		assertEquals(404, ((Number) server.requests("currentreservation").get(1).get("ReservationId")).intValue());
	}

	@Test
	public void aMemberWithNoCurrentBookingIsOfferedTheFutureOnes() {
		CurrentBookingListActivity list = (CurrentBookingListActivity) bookingTab("nora@example.com");
		// With no current booking the list itself is hidden, and the button shows the number of
		// future bookings.
		assertEquals(View.GONE, list.getListView().getVisibility());
		String shown = shown(list);
		assertTrue(shown, shown.contains("No Current Booking") && shown.contains("See Future Reservations (1)"));
	}

	@Test
	public void aMemberWithOneBookingSeesItStraightAway() {
		Activity booking = bookingTab("olivia@example.com");
		// A single booking skips the list and opens the booking screen directly.
		assertTrue(String.valueOf(booking), booking instanceof CurrentBookingActivity);
		String shown = shown(booking);
		for (String expected : new String[] { "Click on key to begin reservation", "Due: ", "remain", "Silver Golf",
				"2011 Volkswagen Golf", "License Plate: 6GLF401", "Level 2, bay 14.", "Scratch on the rear bumper.", "27.00",
				"Serramonte Center, Daly City", "Parked in the lot by the east entrance", "Owen Park", "(1)" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// The fourth owner star uses the lit drawable and the fifth the unlit one, which checks
		// where the drawn rating stops.
		assertEquals(R.drawable.ic_vehicle_stars_on, shadowOf(((ImageView) booking.findViewById(R.id.CB_Owner_rate_4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_vehicle_stars_off, shadowOf(((ImageView) booking.findViewById(R.id.CB_Owner_rate_5)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theKeyStartsTheBookingOnceAgreedAndOpensTheVehicle() {
		Activity booking = bookingTab("olivia@example.com");
		// startBooking goes through the agreement before the key starts the booking, and the
		// server then records ARRIVED for reservation 402.
		startBooking(booking, R.id.CB_Key_Layout);
		Activity vehicle = follow(booking);
		assertTrue(String.valueOf(vehicle), vehicle instanceof BookingVehicleActivity);
		assertEquals("ARRIVED", server.reservation(402).get("AttendanceStatus"));
	}

	@Test
	public void aKeyHeldBackByALateReturnTellsWhy() {
		Activity booking = bookingTab("dana@example.com");
		// Here the key is held back: the alert gives the late previous rental message and the
		// server marks reservation 406 as NO_SHOW.
		booking.findViewById(R.id.CB_Key_Layout).performClick();
		assertTrue(alertText().contains(Messages.PREVIOUS_RENTAL_RETURNING_LATE_MSG));
		assertEquals("NO_SHOW", server.reservation(406).get("AttendanceStatus"));
	}

	@Test
	public void anUnpaidBookingsKeyAsksForPayment() {
		// Logs in straight to the Booking tab and waits for the booking screen. The payment alert
		// must be the fixed message followed directly by the call centre number from the server's
		// settings.
		dashboard = (JSIDynamicTabActivity) follow(logIn("Booking", "ben@example.com", "Riding1"));
		waitUntil(() -> top() instanceof CurrentBookingActivity);
		top().findViewById(R.id.CB_Key_Layout).performClick();
		assertTrue(alertText().contains(Messages.NOT_PAID_RESERVATION_MSG + server.settings().get("CallCenterNumber")));
	}

	@Test
	public void theStarMakesTheVehicleAFavouriteTheStandInKeeps() {
		Activity booking = bookingTab("olivia@example.com");
		ImageView star = (ImageView) booking.findViewById(R.id.CB_Favorite_IV);
		star.performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_vehicle_favorite_on);
		// The server stores favourite ids as Long, so the expected list uses 401L. List.equals
		// compares elements with equals, and an Integer 401 would not match.
		assertEquals(Arrays.asList(401L), server.member("olivia@example.com").get("Favorites"));
	}

	@Test
	public void theVehicleRowOpensTheMiniDetailsOfThatVehicle() {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_VehicleInfo_RLayout).performClick();
		Activity details = follow(booking);
		assertTrue(String.valueOf(details), details instanceof MiniVehicleDetailsActivity);
		assertTrue(shown(details), shown(details).contains("Silver Golf") && shown(details).contains("2011 Volkswagen Golf"));
		// The details request sends the booking's vehicle as MemberAssetId 401.
		assertEquals(401, ((Number) server.requests("getvehicledetails").get(0).get("MemberAssetId")).intValue());
	}

	@Test
	public void theOwnerRowOpensTheOwnersProfileAndTheCallRowDialsUs() {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_OwnerProfile_Rlayout).performClick();
		Activity profile = follow(booking);
		assertTrue(shown(profile), profile instanceof ProfileActivity && shown(profile).contains("Owen Park"));
		// The owner's profile is fetched with RegistrantType SHARER and member id 410.
		assertEquals("SHARER", server.requests("getprofile").get(0).get("RegistrantType"));
		assertEquals(410, ((Number) server.requests("getprofile").get(0).get("MemberId")).intValue());
		booking.findViewById(R.id.CB_callusLayout).performClick();
		// The call row starts an activity whose data is a tel: URI carrying the call centre
		// number. It also logs a customer service call with the page and button names.
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), shadowOf(app).getNextStartedActivity().getDataString());
		waitUntil(() -> server.customerServiceCalls().size() == 1);
		assertEquals("CURRENT_RESERVATION_DETAILS", server.customerServiceCalls().get(0).get("CallingPage"));
		assertEquals("CALL_US", server.customerServiceCalls().get(0).get("ButtonName"));
	}

	@Test
	public void theLocationRowMapsTheParkingSpotAndTheVehicleAndItsRoute() {
		MapScreenActivity map = mapFrom(bookingTab("olivia@example.com"), R.id.CB_LocationRLayout);
		assertEquals(402, ((Number) server.requests("getlocation").get(0).get("ReservationId")).intValue());
		// Overlay order matters here, because index 2 is the overlay whose position is checked
		// against the vehicle.
		List<Overlay> overlays = ((MapView) map.findViewById(R.id.mapView)).getOverlays();
		assertEquals(Arrays.asList(UserPositionOverlay.class, ParkingPositionOverlay.class, MyPositionOverlay.class), overlayTypes(map));
		GeoPoint before = (GeoPoint) field(overlays.get(2), "position");
		// Moving the vehicle on the server and idling 16 seconds triggers one more location
		// request. The new latitude 37.6900 becomes 37690000 in E6 units, and the longitude must
		// stay as it was.
		server.vehicle(401).put("CurrentLatitude", 37.6900);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		waitUntil(() -> ((GeoPoint) field(overlays.get(2), "position")).getLatitudeE6() == 37690000);
		assertEquals(before.getLongitudeE6(), ((GeoPoint) field(overlays.get(2), "position")).getLongitudeE6());
		assertEquals(2, server.requests("getlocation").size());
		map.findViewById(R.id.Map_Direction_Button).performClick();
		// The direction button adds a route segment as the fourth overlay.
		waitUntil(() -> overlays.size() == 4);
		assertTrue(overlays.get(3) instanceof RouteSegmentOverlay);
	}

	@Test
	public void theEstimateOfACurrentBookingOffersNoInsurance() {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_Estimate_RLayout).performClick();
		waitUntil(() -> top() instanceof EstimateActivity);
		String shown = shown(top());
		assertTrue(shown, shown.contains("27.00") && !shown.contains("Apply Insurance"));
		// For a current booking the insurance button is INVISIBLE, so it keeps its space, rather
		// than GONE.
		assertEquals(View.INVISIBLE, top().findViewById(R.id.E_ApplyInsurance_Button).getVisibility());
	}

	@Test
	public void theMessagesRowOpensTheConversation() {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_Messages_RLayout).performClick();
		ConversationActivity conversation = opened(group(), ConversationActivity.class);
		String shown = shown(conversation);
		// Each message appears as sender, text and age on consecutive lines.
		assertTrue(shown, shown.contains("Silver Golf") && shown.contains("Owen Park\nThe key is in the glovebox.\n20 mins ago"));
		assertEquals(402, ((Number) server.requests("getmessages").get(0).get("ReservationId")).intValue());
	}
}
