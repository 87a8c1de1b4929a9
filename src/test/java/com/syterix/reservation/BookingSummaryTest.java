/*
 * Drives the booking summary that appears after a finished booking, reached through the Booking
 * tab. The tests check its bill rows, the feedback flow and the jump to future reservations. Each
 * test opens the tab for a member whose booking has just completed and taps through screens and
 * alerts using the helpers inherited from BookingHost. It then checks what the screens show and
 * what the test server recorded in its members, reservations and request log.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.syterix.main.Messages;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class BookingSummaryTest extends BookingHost {

	@Test
	public void aJustCompletedBookingShowsItsBillRowByRow() {
		// For this member the tab opens the summary itself rather than a list or a current
		// booking, and the message of the instanceof check names the actual screen if it fails.
		Activity summary = bookingTab("carl@example.com");
		assertTrue(String.valueOf(summary), summary instanceof BookingSummaryActivity);
		String shown = shown(summary);
		// The expected amounts agree with each other: 40.00 less the 4.00 discount is 36.00, and
		// 8.5% of 36.00 plus the 2.50 fee (38.50) is 3.27. Then 36.00 + 2.50 + 1.75 + 3.27 gives
		// the 43.52 total.
		for (String expected : new String[] { "White Leaf", "Same day", "4 hrs", "40.00", "Discount ( Membership )", "4.00",
				"Tax(8.5%)", "$3.27", "43.52", "Leave Feedback" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// The fee and the surcharge sit in their own rows, so they are checked by id, both for
		// visibility and for the trailing amount, instead of through the whole-screen text.
		assertEquals(View.VISIBLE, summary.findViewById(R.id.BS_ReservationFee_RLayout).getVisibility());
		assertTrue(text(summary, R.id.BS_ReservationFee_TV).endsWith("2.50"));
		assertEquals(View.VISIBLE, summary.findViewById(R.id.BS_SurchargeTax_RLayout).getVisibility());
		assertTrue(text(summary, R.id.BS_SurchargeTax_TV).endsWith("1.75"));
	}

	@Test
	public void feedbackGoesToTheOwnersProfileAndTheRowHides() {
		Activity summary = bookingTab("carl@example.com");
		summary.findViewById(R.id.BS_LeaveFeedback_Button).performClick();
		BorrowerFeedbackActivity feedback = opened(group(), BorrowerFeedbackActivity.class);
		assertTrue(shown(feedback).contains("Was the owner friendly and easy to reach?"));
		((RatingBar) feedback.findViewById(R.id.BFB_EasyToDeal_rating)).setRating(5);
		((RatingBar) feedback.findViewById(R.id.BFB_VehicleDescAccu_rating)).setRating(4);
		((RatingBar) feedback.findViewById(R.id.BFB_PlaceNTime_rating)).setRating(3);
		((RatingBar) feedback.findViewById(R.id.BFB_CleanNSafe_rating)).setRating(5);
		((EditText) feedback.findViewById(R.id.BFB_Message_ET)).setText("Quiet and clean, thanks!");
		// Submitting raises two alerts in turn, a confirmation and then the sent notice, and each
		// must be answered before the feedback screen finishes.
		feedback.findViewById(R.id.BFB_Submit_Button).performClick();
		alertSaying(Messages.FEEDBACK_SUBMIT_MSG_BORROWER).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		alertSaying(Messages.FEEDBACK_SENT_OWNER_MSG).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(feedback::isFinishing);
		// The summary changes only after the finished feedback screen's result has been handed
		// back through the tab group.
		answer(group(), feedback);
		assertEquals(View.GONE, summary.findViewById(R.id.SB_LeaveFeedback_Layout).getVisibility());
		assertEquals(View.VISIBLE, summary.findViewById(R.id.BS_FeedbackLeft_TV).getVisibility());
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> owners = (List<Map<String, Object>>) server.member("owen@example.com").get("Feedbacks");
		Map<String, Object> left = owners.get(owners.size() - 1);
		assertEquals("Quiet and clean, thanks!", left.get("Comments"));
		// The third rating bar, set to 3, is the value stored under Parking in the owner's newest
		// feedback entry.
		assertEquals(3.0, ((Number) left.get("Parking")).doubleValue(), 0);
		assertEquals(Boolean.TRUE, server.reservation(405).get("FeedbackProvided"));
	}

	@Test
	public void feedbackLeftAfterARotationIsOnTheSummarysBooking() {
		bookingTab("carl@example.com").findViewById(R.id.BS_LeaveFeedback_Button).performClick();
		// Recreating the feedback screen before submitting checks that the booking it was opened
		// for survives a rotation, so the posted request must still name reservation 405.
		BorrowerFeedbackActivity feedback = recreated(opened(group(), BorrowerFeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.BFB_Message_ET)).setText("Quiet and clean, thanks!");
		feedback.findViewById(R.id.BFB_Submit_Button).performClick();
		alertSaying(Messages.FEEDBACK_SUBMIT_MSG_BORROWER).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The test waits on the request log rather than on a screen change, because only the sent
		// request is asserted.
		waitUntil(() -> server.requests("postfeedback").size() == 1);
		assertEquals(405, ((Number) lastRequest("postfeedback").get("ReservationId")).intValue());
	}

	@Test
	public void theFutureListOpenedFromTheSummaryIsRefreshedOnReturnAndGoesToTheOneLeft() {
		bookingTab("carl@example.com").findViewById(R.id.BS_Future_button_Image).performClick();
		waitUntil(() -> top() instanceof FutureReservationListActivity);
		ListView rows = ((FutureReservationListActivity) top()).getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Cancels the first of the two listed future bookings.
		rows.performItemClick(null, 0, 0);
		waitUntil(() -> top() instanceof FutureBookingActivity);
		top().findViewById(R.id.FB_CancelReservation_Button).performClick();
		ReservationCancelDialogActivity confirm = opened(group(), ReservationCancelDialogActivity.class);
		confirm.findViewById(R.id.DCR_Yes_Button).performClick();
		answer(group(), confirm);
		// After the cancel the app should land on the booking that is left, which is why the wait
		// checks for its vehicle name and not just the screen type.
		alertSaying("You have successfully cancelled").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> top() instanceof FutureBookingActivity && shown(top()).contains("Red Mini"));
		// Exactly three fetches of the future list are expected across this flow, and the
		// cancelled reservation must be gone from the server.
		assertEquals(3, server.requests("getfuturereservations").size());
		assertNull(server.reservation(490));
	}
}
