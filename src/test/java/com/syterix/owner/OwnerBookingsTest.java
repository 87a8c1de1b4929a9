/*
 * Drives an owner's bookings list through the app and checks both what the rows show and what the
 * server holds afterwards. Each test opens the list for a member, acts on a row's button or on the
 * details screen a row opens, confirms the alert with tapYes, then waits for the list to reload
 * before reading the reservation, member or request log back from server. Row indexes are
 * positional: a "Respond" header, then the request, question and feedback rows, then a "Booked"
 * header and the booked rows, so any row that moves or goes shifts every later index.
 */
package com.syterix.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syterix.reservation.ConversationActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class OwnerBookingsTest extends OwnerBookingHost {

	@Test
	public void theListShowsRequestsQuestionsFeedbackAndBookings() {
		openBookings("hector@example.com");
		String[] rows = rows(list.getListView());
		// The joined rows are passed as each assertion's message, so a failure prints the whole
		// list rather than one row.
		String all = String.join("|", rows);
		// Seven rows here means the two headers plus five entries for this owner.
		assertEquals(all, 7, rows.length);
		assertEquals("Respond\n", rows[0]);
		assertTrue(all, rows[1].contains("Iris Quinn\nRiver Corolla\n2012 Toyota Corolla\n") && rows[1].contains("PENDING")
				&& rows[1].endsWith("Accept\nDecline\n"));
		assertTrue(all, rows[2].contains("Jonah Reyes\nShasta Forester") && rows[2].contains("MESSAGE") && rows[2].endsWith("1\nReply\n"));
		assertTrue(all, rows[3].contains("Whiskeytown Jeep") && rows[3].contains("COMPLETED") && rows[3].endsWith("Feedback\n")
				&& !rows[3].contains("Live"));
		assertEquals("Booked\n", rows[4]);
		assertTrue(all, rows[5].contains("Trinity Ranger") && rows[5].contains("Reservation is Live") && !rows[5].contains("Accept"));
		assertTrue(all, rows[6].contains("Lassen Civic") && rows[6].contains("Begins in 1 day, 23 hrs"));
		assertEquals(View.GONE, list.findViewById(R.id.EmptyCenterLayout).getVisibility());
		list.findViewById(R.id.RFV_MyVehicle_button_Image).performClick();
		// The tab switch alone is not enough; the wait also needs a second getownervehicle
		// request, the one this tap caused.
		waitUntil(() -> tabShows("All Vehicles\n") && server.requests("getownervehicle").size() == 2);
	}

	@Test
	public void anOwnerWithNoBookingsSeesTheEmptyPanel() {
		openBookings("kemal@example.com");
		// With no bookings, the empty panel replaces the list rather than showing an empty list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.EmptyCenterLayout).getVisibility());
		assertEquals(View.GONE, list.getListView().getVisibility());
	}

	@Test
	public void acceptingARequestInTheListBooksIt() {
		openBookings("hector@example.com");
		tapInRow(1, R.id.UA_Accept_Button);
		tapYes();
		// After accepting, the list reads Respond, question, feedback, Booked, so the header moves
		// from index 4 to 3 and the three booked rows take indexes 4 to 6.
		waitUntil(() -> rows(list.getListView())[3].equals("Booked\n"));
		String[] rows = rows(list.getListView());
		// The accepted vehicle is listed last among the booked rows, after the two that were
		// already booked.
		assertTrue(rows[6], rows[6].contains("River Corolla"));
		assertEquals("CONFIRMED", server.reservation(701).get("Status"));
		assertEquals(true, server.requests("respondtoreservationrequest").get(0).get("Accepted"));
	}

	@Test
	public void decliningARequestInTheListDropsIt() {
		openBookings("hector@example.com");
		tapInRow(1, R.id.UA_Decline_Button);
		tapYes();
		// Declining removes the request row, so seven rows become six, with no row moved under
		// Booked.
		waitUntil(() -> rows(list.getListView()).length == 6);
		assertEquals("DECLINED", server.reservation(701).get("Status"));
	}

	@Test
	public void acceptingFromTheRequestsDetailsClosesItAndBooksIt() {
		// openRow opens the list and runs the details screen that row 1, the pending request,
		// starts for a result.
		openRow(1, RequestedBookingDetailsActivity.class).findViewById(R.id.RBD_Accept_Button).performClick();
		tapYes();
		// Seeing the Respond tab again shows the details screen closed; the header at index 3
		// shows the list reloaded with the request booked.
		waitUntil(() -> tabShows("Respond\n") && rows(list.getListView())[3].equals("Booked\n"));
		assertEquals("CONFIRMED", server.reservation(701).get("Status"));
	}

	@Test
	public void feedbackFromTheListsRowIsLeftAndTheRowGoes() {
		openBookings("hector@example.com");
		// Row 3 is the completed booking; the same button id serves feedback here and reply on the
		// question row.
		tapInRow(3, R.id.UA_FeedBackReply_Button);
		leaveFeedback(opened(group(), OwnerFeedbackActivity.class), "Careful driver.");
		waitUntil(() -> rows(list.getListView()).length == 6);
		// The feedback is stored on the borrower's member record, not on the owner's.
		assertEquals(1, ((List<?>) server.member("jonah@example.com").get("Feedbacks")).size());
	}

	@Test
	public void feedbackLeftAfterARotationIsOnTheRowsBooking() {
		openBookings("hector@example.com");
		tapInRow(3, R.id.UA_FeedBackReply_Button);
		// Recreating the feedback screen before typing checks that the booking it was opened for
		// survives the rotation.
		OwnerFeedbackActivity feedback = recreated(opened(group(), OwnerFeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.OFB_Message_ET)).setText("Careful driver.");
		feedback.findViewById(R.id.OFB_Submit_Button).performClick();
		tapYes();
		waitUntil(() -> server.requests("postfeedback").size() == 1);
		// The posted feedback must still name reservation 705, the booking behind row 3.
		assertEquals(705, ((Number) lastRequest("postfeedback").get("ReservationId")).intValue());
	}

	@Test
	public void decliningFromTheRequestsDetailsClosesItAndReloadsTheList() {
		RequestedBookingDetailsActivity request = openRow(1, RequestedBookingDetailsActivity.class);
		String shown = shown(request);
		for (String expected : new String[] { "Booking Request", "You earn:", "22.40", "River Corolla", "2012 Toyota Corolla", "Iris Quinn",
				"Hector Vance", "Downtown Redding", "Parked on the street", "Outside the library", "Show Licence" }) {
			// Each expected string is looked for in the screen's whole text, which goes into the
			// message when one is missing.
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		request.findViewById(R.id.RBD_Decline_Button).performClick();
		tapYes();
		waitUntil(() -> tabShows("Respond\n") && rows(list.getListView()).length == 6);
		assertEquals("DECLINED", server.reservation(701).get("Status"));
	}

	@Test
	public void aQuestionsReplyReachesTheBorrower() {
		openBookings("hector@example.com");
		tapInRow(2, R.id.UA_FeedBackReply_Button);
		// The question row's button starts the conversation from the dashboard's current activity,
		// not from the tab group.
		ConversationActivity conversation = opened(dashboard.getCurrentActivity(), ConversationActivity.class);
		assertTrue(shown(conversation), shown(conversation).contains("Does it have a bike rack?"));
		reply(conversation, "Yes, for two bikes.");
		List<?> kept = (List<?>) server.reservation(702).get("Messages");
		// Index 1 is the second stored message, the owner's reply after the borrower's question.
		assertEquals("Yes, for two bikes.", ((Map<?, ?>) kept.get(1)).get("Text"));
		assertEquals(701, ((Number) ((Map<?, ?>) kept.get(1)).get("SenderId")).intValue());
		conversation.onBackPressed();
		// Going back finishes the conversation, and answer hands its result to the starter, which
		// makes the list ask the server again.
		answer(dashboard.getCurrentActivity(), conversation);
		waitUntil(() -> server.requests("getownerreservations").size() == 2);
	}
}
