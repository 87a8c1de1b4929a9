/*
 * Walks the booking flow from a search to a reservation, checking the screens and the requests the
 * server records: vehicle details, the availability form, the list of free start times, the price
 * quote and Book Now. openAvailability searches at the vehicle's own position and taps Check
 * Availability; pick sets a date field through its picker dialog; check runs the search, and
 * starts collects the listed start views; quote taps the first start, and book ticks the terms and
 * taps OK. All times are parsed and formatted in Los Angeles time, so millis compare equal to the
 * screens' text and to the StartDate strings sent to the server. openAvailability also sets the
 * search and details fields, which later steps use to reach the dashboard and compare texts.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syterix.main.LoginActivity;
import com.syterix.search.AssetAvailabilityActivity;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.search.VehicleDetailsHost;
import com.syterix.search.VehicleSearchListActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class BookVehicleTest extends VehicleDetailsHost {

	/**
	 * Pickers, parsed fields and server StartDate strings all use this zone, so their millis
	 * compare directly.
	 */
	private static final TimeZone LA = TimeZone.getTimeZone("America/Los_Angeles");
	/**
	 * One hour in milliseconds; ends and slot bounds are built from it.
	 */
	private static final long HOUR = 3600000L;

	/** The search list and the details screen that openAvailability last opened. */
	private VehicleSearchListActivity search;
	private NewVehicleDetailsActivity details;

	/**
	 * From the Search tab, after logging in when an email is given, opens the vehicle's details from its row
	 * in a search at its place and taps Check Availability.
	 */
	private VehicleAvailabilityActivity openAvailability(long vehicleId, String email, String password) {
		// Without an email, a fresh launch opens the Search tab as a guest; otherwise searchAs
		// logs in first.
		search = email == null ? (VehicleSearchListActivity) openTab((TabActivity) launch(), "Search")
				: searchAs(email, password);
		Map<String, Object> vehicle = server.vehicle(vehicleId);
		// Searching at the vehicle's own coordinates puts its row in the results so openFromList
		// can find it by name.
		details = openFromList(search, (String) vehicle.get("VehicleName"), (Double) vehicle.get("Latitude"),
				(Double) vehicle.get("Longitude"));
		details.findViewById(R.id.NVD_CheckAvailablity_Button).performClick();
		return (VehicleAvailabilityActivity) follow(details);
	}

	/** Opens the date field's picker, turns its date and time to the moment and taps Set. */
	private void pick(Activity screen, int field, long millis) {
		screen.findViewById(field).performClick();
		View picker = dialog().findViewById(R.id.DateTimePicker);
		Calendar when = Calendar.getInstance(LA);
		// Calendar.MONTH is zero-based, the same as DatePicker.updateDate expects, so it is passed
		// unchanged.
		when.setTimeInMillis(millis);
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.TimePicker)).setHour(when.get(Calendar.HOUR_OF_DAY));
		((TimePicker) picker.findViewById(R.id.TimePicker)).setMinute(when.get(Calendar.MINUTE));
		// Set applies both the date and the time to the field.
		dialog().findViewById(R.id.SetDateTime).performClick();
	}

	private static long shown(Activity screen, int field) throws ParseException {
		// The field shows minutes only, so the parsed millis have whole minutes; text in another
		// format throws ParseException.
		return inLA("MMM dd, yyyy hh:mm aa").parse(((TextView) screen.findViewById(field)).getText().toString()).getTime();
	}

	/** Sets the duration and slot spinners, taps Check Availability and returns the list it opens. */
	private VehicleAvailabilityListActivity check(VehicleAvailabilityActivity availability, int duration, int slot) {
		((Spinner) availability.findViewById(R.id.VA_Duration_Spinner)).setSelection(duration);
		((Spinner) availability.findViewById(R.id.VA_SlotIncrement_Spinner)).setSelection(slot);
		availability.findViewById(R.id.VA_Check_Availability_Button).performClick();
		return (VehicleAvailabilityListActivity) follow(availability);
	}

	/** The start times listed, each as its tag "<day> <time>". */
	private static List<View> starts(VehicleAvailabilityListActivity list) {
		List<View> starts = new ArrayList<View>();
		// Walks the list's layout depth-first, so starts come back in on-screen order.
		collectTagged(list.findViewById(R.id.VAL_TimeList_Layout), starts);
		return starts;
	}

	private static void collectTagged(View view, List<View> into) {
		// Only views tagged with a String count as starts; other views are still searched for
		// tagged children.
		if (view.getTag() instanceof String) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTagged(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	private static long startOf(View slot) throws ParseException {
		// A tag that does not fit this pattern throws ParseException, which fails the test.
		return inLA("EEE MMMM d, yyyy hh:mm a").parse((String) slot.getTag()).getTime();
	}

	private static SimpleDateFormat inLA(String pattern) {
		// A new format on each call means the zone set here is never shared with or changed by
		// other callers.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(LA);
		return format;
	}

	/** As a member: the default one-hour window of the vehicle, its first start tapped, the quote it opens. */
	private PreReserveSlotActivity quote(long vehicleId) {
		// Positions 0 and 0 take the first duration and slot entries.
		return quote(check(openAvailability(vehicleId, "tom@example.com", "Driving1"), 0, 0));
	}

	private PreReserveSlotActivity quote(VehicleAvailabilityListActivity list) {
		starts(list).get(0).performClick();
		return (PreReserveSlotActivity) follow(list);
	}

	private static void book(PreReserveSlotActivity quote) {
		((CheckBox) quote.findViewById(R.id.PSL_TermsAndCondition_Check)).setChecked(true);
		quote.findViewById(R.id.PSL_Ok_Button).performClick();
	}

	@Test
	public void aWindowWithABookingListsOnlyTheFreeStarts() throws ParseException {
		VehicleAvailabilityActivity availability = openAvailability(1001, null, null);
		assertEquals("Blue Civic", text(availability, R.id.VA_VehicleName_tv));
		availability.findViewById(R.id.VA_Calender_Button).performClick();
		String calendar = shown((AssetAvailabilityActivity) follow(availability));
		assertTrue(calendar, calendar.contains("Blue Civic\n2010 Honda Civic\nMaria Lopez\n") && calendar.contains("-Free all day"));
		// Ends the window eight hours after the start the screen showed by default.
		pick(availability, R.id.VA_EndDateValue_TV, shown(availability, R.id.VA_StartDateValue_TV) + 8 * HOUR);
		VehicleAvailabilityListActivity list = check(availability, 1, 0);
		Map<String, Object> sent = server.requests("availabletimes").get(0);
		assertEquals(60, ((Number) sent.get("Duration")).intValue());
		// The server is asked for 60-minute bookings on 60-minute steps, so the eight-hour window
		// holds at most 8 starts.
		assertEquals(60, ((Number) sent.get("SlotIncrement")).intValue());
		long bookedFrom = (Long) server.reservation(300).get("StartMillis");
		long bookedTo = (Long) server.reservation(300).get("EndMillis");
		List<View> starts = starts(list);
		int before = 0;
		for (View slot : starts) {
			long start = startOf(slot);
			// A start is free only if its hour ends by the booking's start or begins at or after
			// its end; with a booking from 2 pm to 4 pm, 1 pm passes and 3 pm fails.
			assertTrue(slot.getTag() + " overlaps the booking", start + HOUR <= bookedFrom || start >= bookedTo);
			before += start < bookedFrom ? 1 : 0;
		}
		// There must be free starts both before and after the booking, and fewer than 8 because
		// the booking removed some.
		assertTrue(String.valueOf(starts.size()), before > 0 && before < starts.size() && starts.size() < 8);
		assertTrue(shown(list), shown(list).contains("Blue Civic"));
	}

	@Test
	public void aWindowInsideABookingFindsNoFreeSlot() {
		VehicleAvailabilityActivity availability = openAvailability(1001, null, null);
		long bookedFrom = (Long) server.reservation(300).get("StartMillis");
		// Rounds down to a quarter hour and adds one: a booking from 10:07 gives a start of 10:15,
		// and one from 10:00 also gives 10:15, always just inside the booking.
		pick(availability, R.id.VA_StartDateValue_TV, (bookedFrom / (15 * 60000) + 1) * 15 * 60000);
		availability.findViewById(R.id.VA_Check_Availability_Button).performClick();
		waitUntil(() -> alertText().contains("Did not find any free slot"));
		// The search still reaches the server once; the alert comes from its empty answer.
		assertEquals(1, server.requests("availabletimes").size());
	}

	@Test
	public void theWindowMustEndAfterItsStartAndLastWholeHours() throws ParseException {
		VehicleAvailabilityActivity availability = openAvailability(1001, null, null);
		long start = shown(availability, R.id.VA_StartDateValue_TV);
		// End offsets in minutes from the start: 15 before, the same moment, and 90, which is not
		// a whole number of hours.
		String[][] cases = { { "-15", "End Date/Time cannot be before Start Date/Time" },
				{ "0", "End Date/Time cannot be same as Start Date/Time" }, { "90", "Duration must be in multiples of 1 hour." } };
		for (String[] endAndAlert : cases) {
			pick(availability, R.id.VA_EndDateValue_TV, start + Long.parseLong(endAndAlert[0]) * 60000);
			availability.findViewById(R.id.VA_Check_Availability_Button).performClick();
			assertTrue(alertText(), alertText().contains(endAndAlert[1]));
			((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// All three are refused on the device, before any request.
		assertEquals(0, server.requests("availabletimes").size());
	}

	@Test
	public void aGuestPickingAStartLogsInAndGetsTheQuote() throws ParseException {
		VehicleAvailabilityListActivity list = check(openAvailability(1001, null, null), 0, 0);
		View first = starts(list).get(0);
		first.performClick();
		// A guest tapping a start is sent to log in first.
		LoginActivity login = (LoginActivity) follow(list);
		((EditText) login.findViewById(R.id.login_email_et)).setText("tom@example.com");
		((EditText) login.findViewById(R.id.login_password_et)).setText("Driving1");
		login.findViewById(R.id.login_Button).performClick();
		waitUntil(login::isFinishing);
		// The list is resumed by hand after login so it carries on with the tapped start and opens
		// the quote.
		new Instrumentation().callActivityOnResume(list);
		PreReserveSlotActivity quote = (PreReserveSlotActivity) follow(list);
		Map<String, Object> sent = server.requests("prereserveslot").get(0);
		// StartDate is sent in the "MM:dd:yyyy:HH:mm" form in LA time and must be the same moment
		// as the tapped start.
		assertEquals(inLA("MM:dd:yyyy:HH:mm").format(startOf(first)), sent.get("StartDate"));
		assertEquals(2, ((Number) sent.get("MemberId")).intValue());
		String shown = shown(quote);
		for (String expected : new String[] { "Blue Civic", "2010 Honda Civic", "Maria Lopez", "1 hr", "Near Union Square, San Francisco",
				"RideLink Installed - Keyless Entry", "Parked on the street", "Tax(8.5%)", "Tom Baker", "XXXX-XXXX-XXXX-5454",
				"MasterCard", "Example Share Terms of Service, Eligibility, Fees/Fines and/or Waiver.", "Book Now" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		assertEquals(inLA("MMM dd, yyyy hh:mm a").format(startOf(first)), text(quote, R.id.PSL_StartDateValue_TV));
		// The total is checked by its ending only, whatever prefix the screen adds.
		assertTrue(text(quote, R.id.PSL_NormalTotalPaidValue_TV), text(quote, R.id.PSL_NormalTotalPaidValue_TV).endsWith("14.11"));
		waitUntil(() -> !server.requests("staticmap").isEmpty());
		// The static map request is made after the quote opens, hence the wait; its center is the
		// vehicle's coordinates.
		assertEquals("37.7895,-122.406", server.requests("staticmap").get(0).get("center"));
	}

	@Test
	public void theDeductibleDiscountCodeAndCardTypeChangeTheQuote() {
		PreReserveSlotActivity quote = quote(1001);
		((Spinner) quote.findViewById(R.id.PSL_Insurance_Spinner)).setSelection(1);
		// Insurance option 1 raises the total from 14.11 to 26.11.
		waitUntil(() -> text(quote, R.id.PSL_NormalTotalPaidValue_TV).endsWith("26.11"));
		((EditText) quote.findViewById(R.id.PSL_DiscountCode_EV)).setText("NOPE");
		quote.findViewById(R.id.PSL_ApplyDiscountCode_Button).performClick();
		waitUntil(() -> alertText().contains("The discount code NOPE is not valid."));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An invalid code leaves the total unchanged.
		assertTrue(text(quote, R.id.PSL_NormalTotalPaidValue_TV).endsWith("26.11"));
		((EditText) quote.findViewById(R.id.PSL_DiscountCode_EV)).setText("WELCOME10");
		quote.findViewById(R.id.PSL_ApplyDiscountCode_Button).performClick();
		waitUntil(() -> text(quote, R.id.PSL_NormalTotalPaidValue_TV).endsWith("13.24"));
		// Index 2 is the third quote request: the first came from opening the quote, the second
		// from the insurance change.
		assertEquals("WELCOME10", server.requests("prereserveslot").get(2).get("DiscountCode"));
		quote.findViewById(R.id.CreditDropDown_Layout).performClick();
		// Item 0 of the card dialog is Visa.
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		assertEquals("Visa", text(quote, R.id.CardType_TV));
	}

	@Test
	public void aRotatedScreenAndADeviceInGermanStillLeadToTheQuote() {
		Locale locale = Locale.getDefault();
		// The default locale is changed for the whole JVM, so the finally block puts it back for
		// later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The availability and quote screens are each recreated, as on a rotation, before
			// being used.
			PreReserveSlotActivity quote = recreated(quote(check(recreated(openAvailability(1001, "tom@example.com", "Driving1")), 0, 0)));
			assertEquals(1001, ((Number) lastRequest("prereserveslot").get("MemberAssetId")).intValue());
			assertTrue(shown(quote).contains("Blue Civic"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void bookNowBooksTheQuotedStartAndClosesTheFlow() {
		VehicleAvailabilityActivity availability = openAvailability(1001, "tom@example.com", "Driving1");
		VehicleAvailabilityListActivity list = check(availability, 0, 0);
		PreReserveSlotActivity quote = quote(list);
		// The quoted total is kept to compare with the booking shown later in the Booking tab.
		String quoted = text(quote, R.id.PSL_NormalTotalPaidValue_TV);
		book(quote);
		waitUntil(() -> alertText().contains("Your reservation is confirmed."));
		Map<String, Object> sent = server.requests("reserveslot").get(0);
		// The booking must use the exact StartDate string that was quoted.
		assertEquals(server.requests("prereserveslot").get(0).get("StartDate"), sent.get("StartDate"));
		assertEquals(60, ((Number) sent.get("Duration")).intValue());
		assertEquals(Boolean.TRUE, sent.get("AcknowledgeTermsAndConditions"));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Results are handed back up the chain in order, quote to list, then list to availability,
		// so each screen can close.
		returnResult(list, quote);
		returnResult(availability, list);
		waitUntil(availability::isFinishing);
		// The details screen stays open once the flow closes.
		assertFalse(details.isFinishing());
		Map<String, Object> booked = newBooking();
		assertEquals("CONFIRMED", booked.get("Status"));
		assertEquals(2L, ((Number) booked.get("PersonId")).longValue());
		assertEquals(1001L, ((Number) booked.get("MemberAssetId")).longValue());
		// The Booking tab shows the booking at the quote's total, where and how the details screen said.
		TabActivity dashboard = (TabActivity) search.getParent().getParent();
		openTab(dashboard, "Booking").findViewById(R.id.CBL_future_button_Image).performClick();
		waitUntil(() -> ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity() instanceof FutureBookingActivity);
		Activity future = ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
		assertEquals(quoted, text(future, R.id.FB_EstimateTotal_TV));
		assertEquals(text(details, R.id.NVD_LocationName_TV), text(future, R.id.FB_LocationName_TV));
		assertEquals(text(details, R.id.NVD_Parked_TV), text(future, R.id.FB_Parked_TV));
		assertEquals(text(details, R.id.NVD_KeySystem_TV), text(future, R.id.FB_KeySystem_TV));
		VehicleAvailabilityActivity again = openAvailability(1001, null, null);
		again.findViewById(R.id.VA_Check_Availability_Button).performClick();
		// After this booking, the same vehicle's default window has no free slot.
		waitUntil(() -> alertText().contains("Did not find any free slot"));
	}

	@Test
	public void bookingWantsTheTermsTickedAndTheStartStillFree() throws ParseException {
		PreReserveSlotActivity quote = quote(1001);
		quote.findViewById(R.id.PSL_Ok_Button).performClick();
		// Without the terms ticked, OK shows an alert and books nothing.
		assertTrue(alertText(), alertText().contains("Please check"));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, server.requests("reserveslot").size());
		long start = inLA("MM:dd:yyyy:HH:mm").parse((String) server.requests("prereserveslot").get(0).get("StartDate")).getTime();
		server.reservation(300).put("StartMillis", start);
		// Moving booking 300 onto the quoted hour stands for someone booking that time after the
		// quote was shown.
		server.reservation(300).put("EndMillis", start + HOUR);
		book(quote);
		waitUntil(() -> alertText().contains("Sorry, this time has just been booked."));
		// The refused booking leaves the quote open.
		assertFalse(quote.isFinishing());
		assertEquals(null, newBooking());
	}

	@Test
	public void aVehicleWhoseOwnerMustAcceptIsRequestedAndHeldPending() {
		PreReserveSlotActivity quote = quote(301);
		// For this vehicle the OK button reads Request Now instead of Book Now.
		assertEquals("Request Now", text(quote, R.id.PSL_Ok_Button));
		book(quote);
		waitUntil(() -> alertText().contains("Your request has been sent to the owner."));
		assertEquals("PENDING", newBooking().get("Status"));
	}

	/**
	 * Treats a reservation without StartsInMinutes as one the app created during the test; returns
	 * null when there is none.
	 */
	private Map<String, Object> newBooking() {
		for (Map<String, Object> booking : server.reservations()) {
			if (!booking.containsKey("StartsInMinutes")) {
				return booking;
			}
		}
		return null;
	}
}
