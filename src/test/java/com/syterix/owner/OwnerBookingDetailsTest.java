/*
 * Tests each kind of booking details screen an owner reaches from the Bookings list of the My
 * Vehicles tab. openRow logs one owner in, opens the list and taps a row. The rows used are 1 for
 * a request, 2 for a question, 3 for a completed booking, 5 for the live booking and 6 for an
 * upcoming one. A screen opened from a details screen is taken with opened, and its outcome is
 * passed back with answer. The tests then check what the screens show and what the server's
 * reservations and members now hold.
 */
package com.syterix.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syterix.account.ProfileActivity;
import com.syterix.reservation.CheckoutDialogActivity;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.DescribeProblemActivity;
import com.syterix.reservation.ReportProblemActivity;
import com.syterix.reservation.ReservationCancelDialogActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class OwnerBookingDetailsTest extends OwnerBookingHost {

	@Test
	public void theLiveBookingIsCheckedInThenCheckedOutWithTheManualHandOff() {
		UpcomingBookingDetailsActivity live = openRow(5, UpcomingBookingDetailsActivity.class);
		assertTrue(shown(live), shown(live).contains("Reservation is Live") && shown(live).contains("Trinity Ranger"));
		assertEquals(View.GONE, live.findViewById(R.id.UBD_CheckOut_Layout).getVisibility());
		startBooking(live, R.id.UBD_CheckIn_Button);
		// Check-in counts as done once the server marks the reservation ARRIVED and the list has
		// been fetched a second time.
		waitUntil(() -> "ARRIVED".equals(server.reservation(704).get("AttendanceStatus")) && server.requests("getownerreservations").size() == 2);

		// Tapping the same row again opens a fresh details screen, which now hides check-in and
		// offers check-out.
		list.getListView().performItemClick(null, 5, 5);
		waitUntil(() -> top() instanceof UpcomingBookingDetailsActivity && top() != live);
		Activity arrived = top();
		assertEquals(View.GONE, arrived.findViewById(R.id.UBD_CheckIn_Layout).getVisibility());
		arrived.findViewById(R.id.UBD_CheckOut_Button).performClick();
		CheckoutDialogActivity checkout = opened(group(), CheckoutDialogActivity.class);
		assertTrue(shown(checkout), shown(checkout).contains("Have You Returned?") && shown(checkout).contains("Return Keys Now"));
		checkout.findViewById(R.id.DEB_EndBooking_Button).performClick();
		// Passes the checkout dialog's outcome back to the group that opened it.
		answer(group(), checkout);
		// Once ended, the booking appears at index 4 with a Feedback prompt, one place above the
		// row that was tapped.
		waitUntil(() -> rows(list.getListView())[4].contains("Trinity Ranger\n") && rows(list.getListView())[4].contains("Feedback\n"));
		assertEquals("COMPLETED", server.reservation(704).get("AttendanceStatus"));
	}

	@Test
	public void extendingByNothingIsRefusedAndByADaySent() {
		UpcomingBookingDetailsActivity live = openRow(5, UpcomingBookingDetailsActivity.class);
		// Saved so that the server's new length can be compared after the extension.
		long minutes = ((Number) server.reservation(704).get("Minutes")).longValue();
		live.findViewById(R.id.UBD_ExtendReservation_Button).performClick();
		Dialog extend = dialog();
		// Confirming with no hours or days chosen is refused before any request is sent.
		extend.findViewById(R.id.confirm_extension).performClick();
		alertSaying("You must select hours or days to extend your reservation.");
		((Spinner) extend.findViewById(R.id.day_Spinner)).setSelection(1);
		// Day position 1 is sent as 1440 minutes (1 × 24 × 60), and those minutes are added to the
		// saved length.
		extend.findViewById(R.id.confirm_extension).performClick();
		waitUntil(() -> server.requests("extendreservation").size() == 1 && server.requests("getownerreservations").size() == 2);
		assertEquals(1440, ((Number) server.requests("extendreservation").get(0).get("ExtendingDurationInMins")).intValue());
		assertEquals(minutes + 1440, ((Number) server.reservation(704).get("Minutes")).longValue());
	}

	@Test
	public void cancellingAnUpcomingBookingShowsItsFeeAndDropsIt() {
		UpcomingBookingDetailsActivity upcoming = openRow(6, UpcomingBookingDetailsActivity.class);
		String shown = shown(upcoming);
		assertTrue(shown, shown.contains("Begins in 1 day") && shown.contains("Lassen Civic") && shown.contains("Jonah Reyes"));
		// The button label carries the cancellation fee.
		assertTrue(shown, shown.contains("Cancel Reservation ( \u20B912.00 )"));
		upcoming.findViewById(R.id.UBD_CancelReservation_Button).performClick();
		ReservationCancelDialogActivity confirm = opened(group(), ReservationCancelDialogActivity.class);
		assertTrue(shown(confirm), shown(confirm).contains("12.00 apply"));
		// The fee is still shown after the confirm screen is recreated.
		assertTrue(shown(recreated(confirm)).contains("12.00 apply"));
		confirm.findViewById(R.id.DCR_Yes_Button).performClick();
		answer(group(), confirm);
		alertSaying("You have successfully cancelled this reservation.").getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Index 6 existed, so the list had at least seven rows; it must end with six.
		waitUntil(() -> rows(list.getListView()).length == 6);
		assertNull(server.reservation(703));
	}

	@Test
	public void aLoneDecimalPointAsTheUpcomingBookingsCreditIsRefused() {
		UpcomingBookingDetailsActivity upcoming = openRow(6, UpcomingBookingDetailsActivity.class);
		((EditText) upcoming.findViewById(R.id.UBD_Credit_Edit)).setText(".");
		// A lone decimal point gets past the confirm step but is then refused, and no applycredit
		// request is sent.
		upcoming.findViewById(R.id.UBD_ApplyCredit_Button).performClick();
		tapYes();
		alertSaying("Please enter valid credit.").getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(server.requests("applycredit").isEmpty());
	}

	@Test
	public void theCompletedBillShowsTheDailyRateAndFeedbackOnTheBorrowerIsLeft() {
		CompletedBookingDetailsActivity completed = openRow(3, CompletedBookingDetailsActivity.class);
		String shown = shown(completed);
		// The figures agree with each other: 1 day at 50.00 is 50.00, 20% of that is 10.00, and
		// 50.00 less 10.00 is 40.00.
		for (String expected : new String[] { "Whiskeytown Jeep", "Jonah Reyes", "\u20B950.00/day", "1 day", "\u20B910.00", "20%",
				"\u20B940.00", "Leave Feedback" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		completed.findViewById(R.id.CBD_LeaveFeedback_Button).performClick();
		OwnerFeedbackActivity feedback = opened(group(), OwnerFeedbackActivity.class);
		assertTrue(shown(feedback), shown(feedback).contains("Did the borrower pick up and return on time?"));
		// leaveFeedback rates all four bars 4, so the stored Punctuality is 4.0.
		leaveFeedback(feedback, "Careful driver.");
		// After feedback the prompt block is hidden, and the feedback-left label is shown instead.
		assertEquals(View.GONE, completed.findViewById(R.id.CBD_LeaveFeedback_Layout).getVisibility());
		assertEquals(View.VISIBLE, completed.findViewById(R.id.CBD_FeedbackLeft_TV).getVisibility());
		List<?> kept = (List<?>) server.member("jonah@example.com").get("Feedbacks");
		// The newest feedback is the last entry in the borrower's list.
		Map<?, ?> left = (Map<?, ?>) kept.get(kept.size() - 1);
		assertEquals("BORROWER", left.get("Role"));
		assertEquals("Careful driver.", left.get("Comments"));
		assertEquals(4.0, ((Number) left.get("Punctuality")).doubleValue(), 0);

		completed.findViewById(R.id.CBD_profile_layout).performClick();
		Activity profile = follow(completed);
		assertTrue(String.valueOf(profile), profile instanceof ProfileActivity);
		assertTrue(shown(profile), shown(profile).contains("Jonah Reyes") && shown(profile).contains("Careful driver."));
	}

	@Test
	public void aProblemIsReportedOnTheCompletedBooking() {
		CompletedBookingDetailsActivity completed = openRow(3, CompletedBookingDetailsActivity.class);
		completed.findViewById(R.id.CBD_ReportLayout).performClick();
		ReportProblemActivity report = opened(group(), ReportProblemActivity.class);
		// The report screen is told it was opened from an owner reservation.
		assertEquals("OWNER_RESERVATION", report.getIntent().getStringExtra(ReportProblemActivity.CALL_FEROM_ID_KEY));
		// The problem type is picked by the view tagged Key inside the centre layout.
		report.findViewById(R.id.PT_CenterLayout).findViewWithTag("Key").performClick();
		DescribeProblemActivity describe = opened(report, DescribeProblemActivity.class);
		((EditText) describe.findViewById(R.id.DP_Problem_Desc_et)).setText("The key was left in the ignition.");
		describe.findViewById(R.id.DP_Submit_Button).performClick();
		((AlertDialog) dialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// The alert's negative button lets the submission go ahead, and the describe screen then
		// finishes.
		waitUntil(describe::isFinishing);
		answer(report, describe);
		// Checked after the describe screen's outcome has been passed to the report screen.
		assertTrue(alertText(), alertText().startsWith("Submitted\nYour problem has been submitted."));
		Map<?, ?> kept = (Map<?, ?>) ((List<?>) server.reservation(705).get("Problems")).get(0);
		assertEquals("The key was left in the ignition.", kept.get("ProblemText"));
		assertEquals(701, ((Number) kept.get("MemberId")).intValue());
	}

	@Test
	public void theQuestionsDetailsOpenItsConversationAndCountTheReply() {
		ReplyBookingDetailsActivity question = openRow(2, ReplyBookingDetailsActivity.class);
		String shown = shown(question);
		for (String expected : new String[] { "Please reply to the borrower's question", "Shasta Forester", "Jonah Reyes", "Hector Vance", "(1 / 1)" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		// The details request names reservation 702.
		assertEquals(702, ((Number) server.requests("getownerreservationdetails").get(0).get("ReservationId")).intValue());
		question.findViewById(R.id.RBD_Messages_RLayout).performClick();
		ConversationActivity conversation = opened(group(), ConversationActivity.class);
		reply(conversation, "Yes, for two bikes.");
		conversation.onBackPressed();
		answer(group(), conversation);
		// The count reads (1 / 1) before the reply and (2) after it.
		assertEquals("(2)", text(question, R.id.RBD_MessagesNo_TV));
	}

	@Test
	public void theRequestShowsTheBorrowersLicenceAndTakesADiscountAndACredit() {
		RequestedBookingDetailsActivity request = openRow(1, RequestedBookingDetailsActivity.class);
		request.findViewById(R.id.RBD_ShowBorrowerLicense_Button).performClick();
		Dialog licence = dialog();
		ImageView image = (ImageView) licence.findViewById(R.id.imageView);
		// The wait ends once the licence image is a bitmap, and by then the progress bar must be
		// hidden.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, licence.findViewById(R.id.progressBar).getVisibility());
		licence.findViewById(R.id.okayButton).performClick();

		request.findViewById(R.id.RBD_ApplyDicount_Button).performClick();
		tapYes();
		// An empty discount field is refused after the confirm step.
		alertSaying("Please enter valid amount.").getButton(Dialog.BUTTON_POSITIVE).performClick();
		((EditText) request.findViewById(R.id.RBD_Discount_Edit)).setText("5");
		request.findViewById(R.id.RBD_ApplyDicount_Button).performClick();
		tapYes();
		((EditText) request.findViewById(R.id.RBD_Credit_Edit)).setText("7.5");
		waitUntil(() -> server.requests("applydiscount").size() == 1);
		request.findViewById(R.id.RBD_ApplyCredit_Button).performClick();
		tapYes();
		waitUntil(() -> server.requests("applycredit").size() == 1);
		assertEquals(5.0, ((Number) server.reservation(701).get("OwnerDiscount")).doubleValue(), 0);
		assertEquals(7.5, ((Number) server.reservation(701).get("OwnerCredit")).doubleValue(), 0);
		// The borrower's available credits equal the 7.5 just applied.
		assertEquals(7.5, ((Number) server.member("iris@example.com").get("AvailableCredits")).doubleValue(), 0);
	}

	@Test
	public void anIndividualOwnerSeesNoLicenceDiscountOrCreditRows() {
		// Set on the server before the list opens, so the details screen reads this owner as
		// individual.
		server.member("hector@example.com").put("IsIndividual", true);
		UpcomingBookingDetailsActivity upcoming = openRow(6, UpcomingBookingDetailsActivity.class);
		for (int row : new int[] { R.id.UBD_ShowBorrowerLicense_Layout, R.id.UBD_ApplyDicount_Layout, R.id.UBD_ApplyCredit_Layout,
				R.id.UBD_CheckIn_Layout, R.id.UBD_ExtendReservation_Layout }) {
			// Each of these five rows is hidden for an individual owner.
			assertEquals(View.GONE, upcoming.findViewById(row).getVisibility());
		}
	}

	@Test
	public void theProfilesOpenAndCustomerServiceIsDialled() {
		UpcomingBookingDetailsActivity upcoming = openRow(6, UpcomingBookingDetailsActivity.class);
		upcoming.findViewById(R.id.UBD_OwnerProfile_RLayout).performClick();
		Activity owner = follow(upcoming);
		assertTrue(shown(owner), owner instanceof ProfileActivity && shown(owner).contains("Hector Vance"));
		// The owner's profile is requested as SHARER, and the borrower's profile, below, as
		// BORROWER.
		assertEquals("SHARER", server.requests("getprofile").get(0).get("RegistrantType"));
		upcoming.findViewById(R.id.UBD_BorrowerProfile_RLayout).performClick();
		Activity borrower = follow(upcoming);
		assertTrue(shown(borrower), shown(borrower).contains("Jonah Reyes"));
		assertEquals("BORROWER", server.requests("getprofile").get(1).get("RegistrantType"));
		upcoming.findViewById(R.id.UBD_Callus_Button).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), call.getDataString());
	}
}
