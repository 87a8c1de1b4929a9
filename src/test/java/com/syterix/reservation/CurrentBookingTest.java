package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syterix.main.Messages;
import com.syterix.zoom.R;

import org.junit.Test;

public class CurrentBookingTest extends BookingHost {

	@Test
	public void aMemberWithSeveralBookingsPicksOneFromTheList() {
		CurrentBookingListActivity list = (CurrentBookingListActivity) bookingTab("sam@example.com");
		ListView rows = list.getListView();
		waitUntil(() -> rows.getChildCount() == 2);
		assertEquals(View.GONE, list.findViewById(R.id.CBL_EmptyCenterLayout).getVisibility());
		String shown = text(rows);
		assertTrue(shown, shown.contains("Green Outback") && shown.contains("2013 Subaru Outback") && shown.contains("Red Mini"));
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		waitUntil(() -> top() instanceof CurrentBookingActivity);
		assertTrue(shown(top()).contains("Red Mini"));
		assertEquals(404, ((Number) server.requests("currentreservation").get(1).get("ReservationId")).intValue());
	}

	@Test
	public void aMemberWithNoCurrentBookingIsOfferedTheFutureOnes() {
		CurrentBookingListActivity list = (CurrentBookingListActivity) bookingTab("nora@example.com");
		assertEquals(View.GONE, list.getListView().getVisibility());
		String shown = shown(list);
		assertTrue(shown, shown.contains("No Current Booking") && shown.contains("See Future Reservations (1)"));
	}

	@Test
	public void aMemberWithOneBookingSeesItStraightAway() {
		Activity booking = bookingTab("olivia@example.com");
		assertTrue(String.valueOf(booking), booking instanceof CurrentBookingActivity);
		String shown = shown(booking);
		for (String expected : new String[] { "Click on key to begin reservation", "Due: ", "remain", "Silver Golf",
				"2011 Volkswagen Golf", "License Plate: 6GLF401", "Level 2, bay 14.", "Scratch on the rear bumper.", "27.00",
				"Serramonte Center, Daly City", "Parked in the lot by the east entrance", "Owen Park", "(1)" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		assertEquals(R.drawable.ic_vehicle_stars_on, shadowOf(((ImageView) booking.findViewById(R.id.CB_Owner_rate_4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_vehicle_stars_off, shadowOf(((ImageView) booking.findViewById(R.id.CB_Owner_rate_5)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theKeyStartsTheBookingOnceAgreedAndOpensTheVehicle() {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_Key_Layout).performClick();
		Activity group = (Activity) dashboard.getCurrentActivity();
		StartBookingDialogActivity start = opened(group, StartBookingDialogActivity.class);
		start.findViewById(R.id.DSB_Agree_Button).performClick();
		answer(group, start);
		Activity vehicle = follow(booking);
		assertTrue(String.valueOf(vehicle), vehicle instanceof BookingVehicleActivity);
		assertEquals("ARRIVED", server.reservation(402).get("AttendanceStatus"));
	}

	@Test
	public void aKeyHeldBackByALateReturnTellsWhy() {
		Activity booking = bookingTab("dana@example.com");
		booking.findViewById(R.id.CB_Key_Layout).performClick();
		assertTrue(alertText().contains(Messages.PREVIOUS_RENTAL_RETURNING_LATE_MSG));
		assertEquals("NO_SHOW", server.reservation(406).get("AttendanceStatus"));
	}
}
