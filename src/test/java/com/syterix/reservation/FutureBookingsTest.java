/*
 * Covers future reservations: the list with its badges, a single booking's details, cancelling,
 * the estimate with insurance, conversations, and the location and vehicle rows. openFuture logs a
 * member in, taps the future icon of the empty current list, and waits for the screen the caller
 * expects. That is the list for a member with several bookings, or the booking itself for a member
 * with one. Results are checked on screen and in the server's reservations and request log. The
 * app's own availability task is also used once, to show whether a cancelled booking still blocks
 * its window.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syterix.account.ProfileActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.request.CheckAvailabilityTask;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.servercall.AvailableTimesResponse;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FutureBookingsTest extends BookingHost {

	/** Logs the member in from the Booking tab and taps the future icon of the empty current list. */
	private Activity openFuture(String email, Class<? extends Activity> opens) {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Booking", email, "Future1"));
		Activity bookings = openTab(dashboard, "Booking");
		bookings.findViewById(R.id.CBL_future_button_Image).performClick();
		// The expected screen class is passed in because the same tap opens either a list or the
		// single booking, depending on how many future bookings the member has.
		waitUntil(() -> opens.isInstance(top()));
		return top();
	}

	/**
	 * Set by openFromList so that a test can inspect the list again after coming back from a
	 * booking.
	 */
	private FutureReservationListActivity list;

	/** Opens Ana's list and the booking of the row. */
	private FutureBookingActivity openFromList(int row) {
		list = (FutureReservationListActivity) openFuture("ruiz@example.com", FutureReservationListActivity.class);
		// A null view is enough for the list's item click, and both position and id are the row
		// index.
		list.getListView().performItemClick(null, row, row);
		waitUntil(() -> top() instanceof FutureBookingActivity);
		return (FutureBookingActivity) top();
	}

	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter with no recycled view, so rows off screen
			// are included. Every row ends with a bar and a newline, which tests split on.
			out.append(text(list.getAdapter().getView(i, null, list))).append("|\n");
		}
		return out.toString();
	}

	/** The stand-in's answer to the app's own availability request for the vehicle and the window. */
	private AvailableTimesResponse availability(long vehicle, long from, int minutes) {
		// A one-element array carries the callback's reply out of the lambda, and the wait polls
		// it until the task has answered.
		AvailableTimesResponse[] reply = new AvailableTimesResponse[1];
		// The window runs from the given start to start plus minutes × 60000 ms, with both ends
		// formatted as server dates.
		new CheckAvailabilityTask(answer -> reply[0] = (AvailableTimesResponse) answer.getData(), top(), vehicle,
				UtilMethods.getServerDateFormat(new Date(from), true), UtilMethods.getServerDateFormat(new Date(from + minutes * 60000L), true),
				minutes, 0, 60).execute();
		waitUntil(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void aMemberWithSeveralFutureBookingsSeesThemListedWithTheirBadges() {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Booking", "ruiz@example.com", "Future1"));
		Activity bookings = openTab(dashboard, "Booking");
		assertEquals("See Future Reservations (3)", ((android.widget.Button) bookings.findViewById(R.id.CBL_SeeFutureBooking_Button)).getText().toString());
		bookings.findViewById(R.id.CBL_SeeFutureBooking_Button).performClick();
		waitUntil(() -> top() instanceof FutureReservationListActivity);
		String rows = rows(((FutureReservationListActivity) top()).getListView());
		// String.split drops the empty piece after the last separator, so three rows give exactly
		// three entries.
		String[] each = rows.split("\\|\n");
		assertEquals(rows, 3, each.length);
		assertTrue(rows, each[0].contains("Serramonte Golf\n") && each[0].contains("2011 Volkswagen Golf"));
		// The first row carries neither a MESSAGE nor a PENDING badge. The second row is pending,
		// and the third shows a message badge with 12.
		assertTrue(rows, each[0].endsWith("\n1\n") && !each[0].contains("MESSAGE") && !each[0].contains("PENDING"));
		assertTrue(rows, each[1].contains("Marin Outback") && each[1].contains("PENDING"));
		assertTrue(rows, each[2].contains("Marin Outback") && each[2].contains("MESSAGE\n12\n"));
		// The whole list is built from a single fetch.
		assertEquals(1, server.requests("getfuturereservations").size());
	}

	@Test
	public void aMemberWithOneFutureBookingGoesStraightToItsDetailsAndOwner() {
		FutureBookingActivity booking = (FutureBookingActivity) openFuture("okafor@example.com", FutureBookingActivity.class);
		String shown = shown(booking);
		for (String expected : new String[] { "Begins in 3 days", "Serramonte Golf", "2011 Volkswagen Golf", "(1 / 1)", "36.72",
				"Deductible: ", "1000", "Serramonte Center, Daly City", "Parked in a parking lot", "Olivia Park", "(1)",
				"Cancel Reservation ( ", "15.00 )" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// A booking that is not a question shows no question heading and no acceptance wording.
		assertFalse(shown, shown.contains("Question") || shown.contains("owner accepts"));
		booking.findViewById(R.id.FB_OwnerProfile_Rlayout).performClick();
		Activity profile = follow(booking);
		assertTrue(String.valueOf(profile), profile instanceof ProfileActivity);
		assertTrue(shown(profile).contains("Olivia Park"));
		// The owner profile is requested for member 603, and the call button then dials the call
		// centre number from the server's settings.
		assertEquals(603, ((Number) server.requests("getprofile").get(0).get("MemberId")).intValue());
		booking.findViewById(R.id.FB_Call_Button).performClick();
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancellingAsksFirstThenDropsTheBookingFromTheStandInAndTheList() {
		FutureBookingActivity booking = openFromList(0);
		long start = (Long) server.reservation(601).get("StartMillis");
		// Before cancelling, the availability check for the booking's own window, 240 minutes from
		// its start, finds nothing free.
		assertTrue(availability(601, start, 240).getNoneIsAvailable());
		// The first pass answers No, and the assertion at the top of the second pass proves the
		// reservation survived it; the second pass answers Yes.
		for (int button : new int[] { R.id.DCR_No_Button, R.id.DCR_Yes_Button }) {
			assertNotNull(server.reservation(601));
			booking.findViewById(R.id.FB_CancelReservation_Button).performClick();
			Activity confirm = opened(group(), ReservationCancelDialogActivity.class);
			// Each time, the confirmation states the cancellation charge of 10.00.
			assertTrue(shown(confirm), shown(confirm).contains("Cancelation Charge: ") && shown(confirm).contains("10.00 apply"));
			confirm.findViewById(button).performClick();
			answer(group(), confirm);
		}
		waitUntil(() -> alertText().contains("You have successfully cancelled this reservation."));
		assertNull(server.reservation(601));
		assertEquals(1, server.requests("cancelfuturereservation").size());
		// Dismissing the success alert returns to the list, which must refresh down to the two
		// remaining rows.
		tapYes();
		waitUntil(() -> list.getListView().getAdapter().getCount() == 2);
		assertFalse(rows(list.getListView()).contains("Serramonte Golf"));
		// With the booking gone, the same window becomes available.
		assertFalse(availability(601, start, 240).getNoneIsAvailable());
	}

	@Test
	public void theEstimateBreaksDownTheTotalAndAppliesAnotherDeductible() {
		FutureBookingActivity booking = (FutureBookingActivity) openFuture("okafor@example.com", FutureBookingActivity.class);
		booking.findViewById(R.id.FB_Estimate_RLayout).performClick();
		waitUntil(() -> top() instanceof EstimateActivity);
		EstimateActivity estimate = (EstimateActivity) top();
		String shown = shown(estimate);
		// The figures add up. 3 hrs at 10.00/hr is 30.00, and less the 3.00 discount that is
		// 27.00. Tax of 8.5% on 27.00 plus the 5.00 fee is 2.72. Finally 27.00 + 5.00 + 2.00 +
		// 2.72 = 36.72.
		for (String expected : new String[] { "10.00/hr", "3 hrs", "30.00", "Discount ( Membership )", "3.00", "Reservation fee: ",
				"5.00", "Surcharge: ", "2.00", "Tax(8.5%)", "2.72", "36.72", "Deductible: ", "1000", "Free", "Apply Insurance" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		estimate.findViewById(R.id.E_ApplyInsurance_Button).performClick();
		tapYes();
		// Applying with the preset deductible sends 1000, and the wait also lets the latest dialog
		// close before the next tap.
		waitUntil(() -> server.requests("applyinsurance").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1000, ((Number) server.requests("applyinsurance").get(0).get("Deductible")).intValue());
		estimate.findViewById(R.id.E_DeductivesDropDown_Layout).performClick();
		AlertDialog choices = (AlertDialog) dialog();
		// The dropdown lists three deductibles. Choosing index 1, the 500 option, announces a 12.0
		// addition before anything is sent.
		assertEquals(3, choices.getListView().getAdapter().getCount());
		assertTrue(choices.getListView().getAdapter().getItem(1).toString().startsWith("500 - ["));
		shadowOf(choices).clickOnItem(1);
		assertTrue(alertText(), alertText().contains("12.0 will be added to you total"));
		estimate.findViewById(R.id.E_ApplyInsurance_Button).performClick();
		assertTrue(alertText().contains("Are you sure to apply insurance?"));
		tapYes();
		// The new total is 36.72 + 12.00 = 48.72. The server keeps 500, and the second
		// applyinsurance request carries it.
		waitUntil(() -> shown(estimate).contains("48.72"));
		assertTrue(shown(estimate), shown(estimate).contains("2.72")); // the tax row, which the reply leaves, still adds up
		assertTrue(shown(estimate), shown(estimate).contains("500") && shown(estimate).contains("12.00"));
		assertEquals(500, ((Number) server.reservation(604).get("Deductible")).intValue());
		assertEquals(500, ((Number) server.requests("applyinsurance").get(1).get("Deductible")).intValue());
		estimate.findViewById(R.id.E_Back_Button).performClick();
		// Going back carries the new total and the 500 deductible to the booking screen.
		waitUntil(() -> shown(booking).contains("48.72"));
		assertTrue(shown(booking), shown(booking).contains("Deductible: \u20B9500"));
	}

	@Test
	public void aFutureBookingAndItsConversationAreBuiltAgainAfterARotation() {
		FutureBookingActivity question = openFromList(2);
		// Recreating the question booking and its conversation must keep their text.
		assertTrue(shown(recreated(question)).contains("Marin Outback"));
		question.findViewById(R.id.FB_Messages_RLayout).performClick();
		assertTrue(shown(recreated(opened(group(), ConversationActivity.class))).contains("Where is the key?"));
	}

	@Test
	public void aQuestionsConversationShowsPagesOfMessagesAndTakesAReply() {
		FutureBookingActivity question = openFromList(2);
		String shown = shown(question);
		// The first occurrence of Question must start its own line, which shows it is the heading
		// and not part of other text.
		assertTrue(shown, shown.startsWith("Question\n", shown.indexOf("Question")));
		// A question has neither a cancel button nor an estimate row.
		assertEquals(View.GONE, question.findViewById(R.id.FB_CancelReservation_Button).getVisibility());
		assertEquals(View.GONE, question.findViewById(R.id.FB_Estimate_RLayout).getVisibility());
		question.findViewById(R.id.FB_Messages_RLayout).performClick();
		ConversationActivity conversation = opened(group(), ConversationActivity.class);
		LinearLayout messages = (LinearLayout) conversation.findViewById(R.id.Con_CenterLayout);
		assertTrue(text(messages), text(messages).startsWith("Olivia Park\nIn the lockbox by the door.\n13 hrs, 20 mins ago\nAna Ruiz\nWhere is the key?\n"));
		// The conversation opens with 19 child views. More appends 3 more and is then hidden.
		assertEquals(19, messages.getChildCount());
		conversation.findViewById(R.id.Con_More_RLayout).performClick();
		waitUntil(() -> messages.getChildCount() == 19 + 3);
		assertTrue(text(messages), text(messages).contains("Yes, it is on the car.\n") && text(messages).contains("Is the roof rack included?\n"));
		assertEquals(View.GONE, conversation.findViewById(R.id.Con_More_RLayout).getVisibility());

		conversation.findViewById(R.id.Con_message_et).performClick();
		RespondActivity respond = opened(conversation, RespondActivity.class);
		respond.findViewById(R.id.Res_Post_Button).performClick();
		// Posting an empty reply only shows the type-message alert.
		assertTrue(alertText().contains("Please type message."));
		((EditText) respond.findViewById(R.id.Res_message_et)).setText("See you at 7");
		respond.findViewById(R.id.Res_Post_Button).performClick();
		waitUntil(respond::isFinishing);
		// Handing the reply screen's result to the conversation puts the new message at the top,
		// aged 1 min.
		answer(conversation, respond);
		assertTrue(text(messages), text(messages).startsWith("Ana Ruiz\nSee you at 7\n1 min ago\nOlivia Park\n"));
		List<?> kept = (List<?>) server.reservation(603).get("Messages");
		Map<?, ?> last = (Map<?, ?>) kept.get(kept.size() - 1);
		assertEquals("See you at 7", last.get("Text"));
		// The server keeps the reply as the last message, marked as not read.
		assertEquals(false, last.get("Read"));

		conversation.onBackPressed();
		// Leaving the conversation reports RESULT_OK. After that result reaches the tab group, the
		// question screen shows (13), one more than the 12 on its list row.
		assertEquals(Activity.RESULT_OK, shadowOf(conversation).getResultCode());
		answer(group(), conversation);
		assertTrue(shown(question), shown(question).contains("(13)"));
	}

	@Test
	public void theLocationRowMapsTheParkingSpotAndTheVehicle() {
		MapScreenActivity map = mapFrom(openFuture("okafor@example.com", FutureBookingActivity.class), R.id.FB_LocationRLayout);
		// The map for this booking requests the location of reservation 604 and holds the same
		// three overlays in order.
		assertEquals(604, ((Number) server.requests("getlocation").get(0).get("ReservationId")).intValue());
		assertEquals(Arrays.asList(UserPositionOverlay.class, ParkingPositionOverlay.class, MyPositionOverlay.class), overlayTypes(map));
	}

	@Test
	public void theVehicleRowOpensTheMiniDetails() {
		Activity booking = openFuture("okafor@example.com", FutureBookingActivity.class);
		booking.findViewById(R.id.FB_VehicleInfo_RLayout).performClick();
		Activity details = follow(booking);
		assertTrue(String.valueOf(details), details instanceof MiniVehicleDetailsActivity);
		assertTrue(shown(details), shown(details).contains("Serramonte Golf"));
		// The mini details are requested for vehicle 601.
		assertEquals(601, ((Number) server.requests("getvehicledetails").get(0).get("MemberAssetId")).intValue());
	}

	@Test
	public void aQuestionsVehicleRowOpensTheFullDetails() {
		FutureBookingActivity question = openFromList(2);
		question.findViewById(R.id.FB_VehicleInfo_RLayout).performClick();
		Activity details = follow(question);
		// A question's vehicle row opens the full details screen rather than the mini one.
		assertTrue(String.valueOf(details), details instanceof NewVehicleDetailsActivity);
		assertTrue(shown(details), shown(details).contains("Marin Outback"));
	}
}
