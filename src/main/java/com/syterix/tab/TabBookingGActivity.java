/*
 * Hosts the booking tab's screens in one window, using a stack of child decor views and a parallel
 * stack of local activity ids. When logged out, loadUI shows the login screen. When logged in, it
 * parses the session's current reservation response and picks a summary, current booking or
 * booking list screen. onResume rebuilds through loadUI when the login state differs from the one
 * recorded at the last build. pushView and back move through the stacks with slide animations, and
 * results go to the child on top.
 */
package com.syterix.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.CustomActivity;
import com.syterix.main.CustomListActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.reservation.BookingSummaryActivity;
import com.syterix.reservation.CurrentBookingActivity;
import com.syterix.reservation.CurrentBookingListActivity;
import com.syterix.reservation.ReservationDataHolder;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.Stack;

import org.json.JSONObject;

public class TabBookingGActivity extends ActivityGroup {
	private Stack<View> history;

	private Stack<String> mId;

	/**
	 * Login state recorded by the last loadUI, compared in onResume to decide whether to rebuild.
	 */
	private boolean bLogIn = false;

	@SuppressWarnings("rawtypes")
	public static TabBookingGActivity group;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		loadUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bLogIn != UserSesssionInfo.getInstance().isUserLoggedIn()) {
			loadUI();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadUI() {
		history = new Stack<View>();
		mId = new Stack<String>();
		// group must be set before the branches below, which start children through
		// group.getLocalActivityManager().
		group = this;

		Intent i;

		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			bLogIn = true;

			try {
				JSONObject jObj = new JSONObject(UserSesssionInfo.getInstance()
						.getcurReservationResponse());
				// has is true even for a JSON null value, and getString then returns the text
				// "null". For example, a response of {"ReservationDetails": null} fails this test
				// and falls to the booking list.
				if (jObj.has(JsonKey.ReservationDetails)
						&& !jObj.getString(JsonKey.ReservationDetails)
								.equalsIgnoreCase("null")) {

					// The checkout message defaults to an empty string when the response lacks it.
					ReservationDataHolder.getInstance().setCheckoutMessage(
							UtilMethods.getStrValue(jObj,
									JsonKey.CheckoutMessage, ""));

					ReservationDetailsInfo rdi = new ReservationDetailsInfo();
					rdi.parseData(jObj
							.getJSONObject(JsonKey.ReservationDetails));

					// A case-insensitive match on COMPLETED shows the summary screen; any other
					// status shows the current booking screen. Each screen receives the parsed
					// details under its own bundle key.
					if (rdi.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED)) {
						i = new Intent(this, BookingSummaryActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("com.syterix.reservation.BookingSumary",
								rdi);
						i.putExtras(b);

						View v = group
								.getLocalActivityManager()
								.startActivity(
										"Booking_Summary_FromList",
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();

						pushView(v, "Booking_Summary_FromList");
					} else {

						i = new Intent(this, CurrentBookingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								"com.syterix.reservation.CurrentBookingActivity",
								rdi);
						i.putExtras(bundle);

						View v = group
								.getLocalActivityManager()
								.startActivity(
										"CurrentBookingDetailsFromList",
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();

						pushView(v, "CurrentBookingDetailsFromList");
					}
				}

				else {
					// With no reservation details, the booking list is the root screen.
					View view = getLocalActivityManager().startActivity(
							"CurrentBookingListActivity",
							new Intent(this, CurrentBookingListActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

					pushView(view, "CurrentBookingListActivity");
				}
			} catch (Exception e) {
				// Any failure, such as a response that is not valid JSON, also falls back to the
				// booking list.
				e.printStackTrace();
				View view = getLocalActivityManager().startActivity(
						"CurrentBookingListActivity",
						new Intent(this, CurrentBookingListActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

				pushView(view, "CurrentBookingListActivity");
			}

		} else {
			bLogIn = false;
			i = new Intent(this, LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(
					LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_RESERVATION);
			i.putExtras(bundleSearchResult);
			View view = getLocalActivityManager()
					.startActivity("Booking_Login",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			pushView(view, "Booking_Login");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to the child on top of mId; children of any other type are skipped.
		Activity act = getLocalActivityManager().getActivity(mId.peek());
		if (act instanceof CustomActivity) {
			((CustomActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		} else if (act instanceof CustomListActivity) {
			((CustomListActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		}
	}

	public void pushView(View nextView, String id) {
		// Only screens after the first are animated: the new one enters from the right and the old
		// one leaves to the left.
		if (history.size() > 0) {
			nextView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_to_middle));
			history.peek().startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.push_middle_to_left));
		}
		history.add(nextView);
		mId.add(id);
		setContentView(nextView);
	}

	public void back() {
		Log.i("INFO", "BACK CALLED");

		// With a single screen left, nothing is popped and the group itself finishes.
		if (history.size() > 1) {
			history.peek().startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.push_middle_to_right));
			history.pop();
			View currView = history.peek();

			currView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_to_middle));
			setContentView(currView);
			// Both stacks shrink by one, so the id now on top matches the view just shown.
			mId.pop();
			callCustomOnResume();
		} else {
			// since no more activities in stack, destroy container group
			super.finish();
		}
	}

	private void callCustomOnResume() {
		Activity act = getLocalActivityManager().getActivity(mId.peek());
		if (act instanceof CustomActivity) {
			((CustomActivity) act).customOnResume();
		} else if (act instanceof CustomListActivity) {
			((CustomListActivity) act).customOnResume();
		}
	}

	@SuppressWarnings("rawtypes")
	public void forceBack() {
		super.finish();
	}

	@Override
	public void finish() {
		// Routes a finish through back, so it pops one screen; forceBack bypasses this and closes
		// the group.
		group.back();
	}

}
