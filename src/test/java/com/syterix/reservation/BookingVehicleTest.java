/*
 * Exercises the vehicle control screen reached from a current booking: the horn, trunk, engine and
 * lock tiles, the time-left tooltip, extending and ending the booking, and the map tile. Two
 * helpers open that screen. One starts a booking with the key; the other picks an already begun
 * booking from a two-row list. Both store the screen in the vehicle field that lockView, tooltip
 * and confirmed read, so one of them must run first. Commands are checked through the
 * controlvehiclecommand requests in the server's log and through the vehicle state the server
 * keeps.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.syterix.main.Messages;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BookingVehicleTest extends BookingHost {

	/**
	 * Set by startOlivias or openSams, and null until one of them has run in the current test.
	 */
	private BookingVehicleActivity vehicle;

	/** Olivia's booking, started with the key. */
	private BookingVehicleActivity startOlivias() {
		Activity booking = bookingTab("olivia@example.com");
		startBooking(booking, R.id.CB_Key_Layout);
		// follow returns the screen the booking opened; keeping it in the field lets the view
		// helpers below find it.
		return vehicle = (BookingVehicleActivity) follow(booking);
	}

	/** One of Sam's two bookings, already begun, opened from the list. */
	private BookingVehicleActivity openSams(int row) {
		ListView rows = ((CurrentBookingListActivity) bookingTab("sam@example.com")).getListView();
		// getChildAt needs both row views to exist, so the click waits until the list holds two
		// children.
		waitUntil(() -> rows.getChildCount() == 2);
		rows.performItemClick(rows.getChildAt(row), row, 0);
		waitUntil(() -> top() instanceof CurrentBookingActivity);
		Activity booking = top();
		// This booking has already begun, so the key opens the vehicle screen directly, without
		// the startBooking step used in startOlivias.
		booking.findViewById(R.id.CB_Key_Layout).performClick();
		return vehicle = (BookingVehicleActivity) follow(booking);
	}

	private View lockView() {
		// The lock control and the tooltip are each the first child of their container layout, and
		// tests touch named regions of them through the inherited touch helper.
		return ((LinearLayout) vehicle.findViewById(R.id.VSL_booking_center)).getChildAt(0);
	}

	private View tooltip() {
		return ((LinearLayout) vehicle.findViewById(R.id.VSL_booking_tooltip)).getChildAt(0);
	}

	private String lastCommand() {
		List<Map<String, Object>> sent = server.requests("controlvehiclecommand");
		// Returns an empty string when nothing has been sent, so callers comparing with equals
		// keep waiting instead of failing on an empty list.
		return sent.isEmpty() ? "" : (String) sent.get(sent.size() - 1).get("CommandType");
	}

	/**
	 * Ages the last confirmed command past its wait (the screen times it on the wall clock, which the looper does not
	 * move), does the step, says Yes to the alert with the words if given, and waits for the stand-in's confirmation.
	 */
	private void confirmed(Runnable step, String asked) throws ReflectiveOperationException {
		// The wait is measured on the wall clock, so the private timestamp is moved back 16000 ms
		// through reflection; idling the looper would not expire it.
		Field time = BookingVehicleActivity.class.getDeclaredField("lastCommandTime");
		time.setAccessible(true);
		long aged = time.getLong(vehicle) - 16000;
		time.setLong(vehicle, aged);
		step.run();
		if (asked != null) {
			alertSaying(asked).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// aged is fixed before the step runs, so a larger timestamp can only come from the screen
		// stamping a newly confirmed command.
		waitUntil(() -> (Long) field(vehicle, "lastCommandTime") > aged);
	}

	@Test
	public void theBookingAndItsVehicleScreenAreBuiltAgainAfterARotation() {
		Activity booking = bookingTab("olivia@example.com");
		// The current booking screen must keep its vehicle name through recreation, and the
		// vehicle screen must show exactly the same text before and after its own recreation.
		assertTrue(shown(recreated(booking)).contains("Silver Golf"));
		startBooking(booking, R.id.CB_Key_Layout);
		vehicle = (BookingVehicleActivity) follow(booking);
		assertEquals(shown(vehicle), shown(recreated(vehicle)));
	}

	@Test
	public void theHornSoundsAndTheUpperHalfUnlocksAndASecondCommandMustWait() {
		startOlivias();
		vehicle.findViewById(R.id.VehicleHornLayout).performClick();
		// For this vehicle the horn tile sends FLICKER, while the vehicle in the next test gets a
		// trunk icon and sends TRUNK instead.
		waitUntil(() -> "FLICKER".equals(lastCommand()));
		touch(lockView(), "clickableUnLockRect");
		// The unlock counts as done once the server marks the lock INACTIVE and the lock view
		// clears isDownSelected.
		waitUntil(() -> "INACTIVE".equals(server.vehicle(401).get("LockStatus")));
		waitUntil(() -> !(Boolean) field(lockView(), "isDownSelected"));
		// A lock tap straight after the unlock falls inside the command wait. It only brings up
		// the please-wait alert, and the request count stays at two (FLICKER and UNLOCK).
		touch(lockView(), "clickableLockRect");
		alertSaying("Please wait, lock / unlock command is in process.");
		assertEquals(2, server.requests("controlvehiclecommand").size());
	}

	@Test
	public void lockingALockedVehicleAsksFirst() {
		startOlivias();
		// The vehicle starts locked here, so the lock tap asks before sending. The command carries
		// reservation 402, and the server's lock state stays ACTIVE.
		touch(lockView(), "clickableLockRect");
		alertSaying("already locked").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "LOCK".equals(lastCommand()));
		assertEquals(402, ((Number) server.requests("controlvehiclecommand").get(0).get("ReservationId")).intValue());
		assertEquals("ACTIVE", server.vehicle(401).get("LockStatus"));
	}

	@Test
	public void theTrunkAndTheEngineTilesSendTheirCommandsAndAnUnlockHoldsTheEngineBack() throws ReflectiveOperationException {
		server.vehicle(402).put("LockStatus", "ACTIVE"); // locked: the first unlock is sent at once, the second asks first
		openSams(0);
		// For this vehicle the horn tile shows the trunk drawable, and tapping it sends TRUNK.
		assertEquals(R.drawable.ic_vehicle_trunk, shadowOf(((android.widget.ImageView) vehicle.findViewById(R.id.lightnHornImageView)).getDrawable()).getCreatedFromResId());
		vehicle.findViewById(R.id.VehicleHornLayout).performClick();
		waitUntil(() -> "TRUNK".equals(lastCommand()));
		// confirmed ages the wait left by TRUNK; the engine tap then asks Remote Start and sends
		// START, which the server records as ACTIVE.
		confirmed(() -> vehicle.findViewById(R.id.EngineLayout).performClick(), "Remote Start");
		assertEquals("ACTIVE", server.vehicle(402).get("RemoteStartStatus"));
		// Each row holds three values: the unlock alert text (null when the unlock goes out
		// without asking), the engine alert text, and the expected RemoteStartStatus. The first
		// unlock of the locked vehicle is sent at once and the engine then asks Remote Stop. The
		// second unlock meets an already unlocked vehicle and asks first, and the engine then asks
		// Remote Start.
		for (String[] unlockedEngine : new String[][] { { null, "Remote Stop", "INACTIVE" }, { "already unlocked", "Remote Start", "ACTIVE" } }) {
			confirmed(() -> touch(lockView(), "clickableUnLockRect"), unlockedEngine[0]);
			// Tapping the engine right after a confirmed unlock falls inside the command wait, so
			// it only raises the please-wait alert and sends nothing.
			vehicle.findViewById(R.id.EngineLayout).performClick();
			alertSaying("Please wait, lock / unlock command is in process.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			confirmed(() -> vehicle.findViewById(R.id.EngineLayout).performClick(), unlockedEngine[1]);
			assertEquals(unlockedEngine[2], server.vehicle(402).get("RemoteStartStatus"));
		}
		// Six commands arrive in order, and the two engine taps held back by the wait add none.
		assertEquals(Arrays.asList("TRUNK", "START", "UNLOCK", "STOP", "UNLOCK", "START"),
				server.requests("controlvehiclecommand").stream().map(sent -> sent.get("CommandType")).collect(Collectors.toList()));
	}

	@Test
	public void withoutAKeyBoxATouchAsksTheOwnerForTheKeys() {
		// For the booking in row 1, touching the lock area asks the owner for the keys instead of
		// sending a command. The server then marks reservation 404 and the lock view sets
		// isInstall.
		openSams(1);
		touch(lockView(), "clickableRect");
		alertSaying("Sharer Has Been Notified").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Boolean.TRUE, server.reservation(404).get("RequestedKeyFromOwner"));
		waitUntil(() -> (Boolean) field(lockView(), "isInstall"));
	}

	@Test
	public void everyTwoMinutesTheTimeLeftIsAskedQuietly() {
		startOlivias();
		assertTrue(String.valueOf(field(tooltip(), "timeLeft")).endsWith(" remain"));
		// Moving the booking's end to 20 minutes from now lets the next status poll produce the
		// short-time wording.
		server.reservation(402).put("EndMillis", System.currentTimeMillis() + 20 * 60000L);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Idling the main looper by 120 seconds runs the periodic status request once. The dialog
		// count taken beforehand shows that the poll raises no dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		waitUntil(() -> String.valueOf(field(tooltip(), "timeLeft")).startsWith("Only "));
		assertTrue(String.valueOf(field(tooltip(), "timeLeft")).contains("20"));
		assertEquals(1, server.requests("keyandtimestatus").size());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void extendingTakesHoursOrDaysAndMovesTheEnd() {
		startOlivias();
		long end = (Long) server.reservation(402).get("EndMillis");
		vehicle.findViewById(R.id.EngineLayout).performClick();
		Dialog extend = ShadowDialog.getLatestDialog();
		extend.findViewById(R.id.confirm_extension).performClick();
		alertSaying("You must select hours or days to extend your reservation.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((Spinner) extend.findViewById(R.id.hour_Spinner)).setSelection(2);
		extend.findViewById(R.id.confirm_extension).performClick();
		AlertDialog done = alertSaying("Extend Reservation successfull.");
		assertEquals(end + 120 * 60000L, server.reservation(402).get("EndMillis"));
		// The vehicle screen stays open while the success alert is showing and finishes only after
		// the alert is dismissed.
		assertFalse(vehicle.isFinishing());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(vehicle::isFinishing);
	}

	@Test
	public void endingTheBookingAsksForTheTickThenShowsTheSummary() {
		startOlivias();
		touch(tooltip(), "clickableRect");
		CheckoutDialogActivity checkout = opened(vehicle, CheckoutDialogActivity.class);
		CheckBox tick = (CheckBox) checkout.findViewById(R.id.DEB_CheckBox);
		assertEquals("I have parked the vehicle where I found it, locked it and left the key inside.", tick.getText().toString());
		checkout.findViewById(R.id.DEB_EndBooking_Button).performClick();
		// Ending without the tick only raises the select-checkbox alert, so the tick must be set
		// first.
		alertSaying(Messages.SELECT_CHECKBOX_MSG);
		tick.performClick();
		checkout.findViewById(R.id.DEB_EndBooking_Button).performClick();
		// The checkout's result goes back to the vehicle screen, which opens the summary and
		// finishes itself.
		answer(vehicle, checkout);
		waitUntil(() -> top() instanceof BookingSummaryActivity);
		assertEquals("COMPLETED", server.reservation(402).get("AttendanceStatus"));
		String shown = shown(top());
		// The summary for this three-hour booking shows the same 27.00 that the current booking
		// screen showed.
		for (String expected : new String[] { "Silver Golf", "Same day", "3 hrs", "27.00", "Leave Feedback" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		assertTrue(vehicle.isFinishing());
	}

	@Test
	public void aVehicleHandedOverByHandEndsWithTheHandOffTexts() {
		openSams(1);
		touch(tooltip(), "clickableRect");
		CheckoutDialogActivity checkout = opened(vehicle, CheckoutDialogActivity.class);
		String shown = shown(checkout);
		// For the booking in row 1 the checkout shows the hand-off texts and hides the checkbox
		// row entirely.
		assertTrue(shown, shown.contains("Have You Returned?") && shown.contains("Return Keys Now"));
		assertTrue(shown, shown.contains(checkout.getString(R.string.end_booking_for_manual_handoff_text)));
		assertEquals(View.GONE, checkout.findViewById(R.id.DEB_CheckBox_layout).getVisibility());
	}

	@Test
	public void theGpsTileMapsTheParkingSpotAndTheVehicle() {
		MapScreenActivity map = mapFrom(startOlivias(), R.id.SearchGPSLayout);
		assertEquals(402, ((Number) server.requests("getlocation").get(0).get("ReservationId")).intValue());
		// The location request names the booking's reservation 402, and the map holds three
		// overlays in this order.
		assertEquals(Arrays.asList(UserPositionOverlay.class, ParkingPositionOverlay.class, MyPositionOverlay.class), overlayTypes(map));
	}
}
