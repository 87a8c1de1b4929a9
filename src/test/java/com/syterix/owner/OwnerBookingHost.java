package com.syterix.owner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.reservation.BookingHost;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.RespondActivity;
import com.syterix.zoom.R;

/** Opens an owner's Bookings screen (My Vehicles tab, Bookings icon) and its rows. */
abstract class OwnerBookingHost extends BookingHost {

	protected RequestForMyVehicleListActivity list;

	/** Logs the owner in, opens My Vehicles and taps its Bookings icon. */
	protected RequestForMyVehicleListActivity openBookings(String email) {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Account", email, "Owning7"));
		Activity vehicles = openTab(dashboard, "MyVehicles");
		vehicles.findViewById(R.id.MVL_upcoming_button_Image).performClick();
		waitUntil(() -> top() instanceof RequestForMyVehicleListActivity);
		return list = (RequestForMyVehicleListActivity) top();
	}

	/** Hector's list, then the row's details screen. */
	protected <T extends Activity> T openRow(int position, Class<T> type) {
		openBookings("hector@example.com");
		list.getListView().performItemClick(null, position, position);
		waitUntil(() -> type.isInstance(top()));
		return type.cast(top());
	}

	/** Taps the button in the list's row. */
	protected void tapInRow(int position, int button) {
		list.getListView().getAdapter().getView(position, null, list.getListView()).findViewById(button).performClick();
	}

	/** Posts the message from the conversation's reply field, which shows only when replies are enabled. */
	protected void reply(ConversationActivity conversation, String message) {
		assertEquals(View.VISIBLE, conversation.findViewById(R.id.Con_message_et).getVisibility());
		conversation.findViewById(R.id.Con_message_et).performClick();
		RespondActivity respond = opened(conversation, RespondActivity.class);
		((EditText) respond.findViewById(R.id.Res_message_et)).setText(message);
		respond.findViewById(R.id.Res_Post_Button).performClick();
		waitUntil(respond::isFinishing);
		answer(conversation, respond);
	}

	/** Rates the borrower 4 on each question, writes the message, submits, agrees and hands the result back. */
	protected void leaveFeedback(OwnerFeedbackActivity feedback, String message) {
		for (int bar : new int[] { R.id.OFB_EasyToDeal_rating, R.id.OFB_TimelyReturn_rating, R.id.OFB_RightPlace_rating, R.id.OFB_CleanNCondition_rating }) {
			((RatingBar) feedback.findViewById(bar)).setRating(4);
		}
		((EditText) feedback.findViewById(R.id.OFB_Message_ET)).setText(message);
		feedback.findViewById(R.id.OFB_Submit_Button).performClick();
		tapYes();
		alertSaying("Thanks for providing feedback").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(feedback::isFinishing);
		answer(group(), feedback);
	}

	protected static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = text(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Whether the My Vehicles tab now shows the words. */
	protected boolean tabShows(String words) {
		return shown(dashboard.getCurrentActivity()).contains(words);
	}
}
