/*
 * Shows the user's current reservations as a list, or opens a single reservation's details, its
 * summary or an empty-state panel, depending on the JSON the server returns. onCreate reuses the
 * response cached in UserSesssionInfo or starts a CurrentReservationTask. Every task reports back
 * through serverResponse, which dispatches on the request ID to reMakeUI, startFutureBooking or
 * the single-reservation path. Child screens are started in TabBookingGActivity.group's local
 * activity manager and pushed as views, so the parent activity is the context given to tasks and
 * alerts. customOnResume re-requests the list when ReservationDataHolder's refresh flag is set.
 */
package com.syterix.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syterix.data.ReservationDetailsInfo;
import com.syterix.data.ReservationListInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomListActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.CurrentReservationTask;
import com.syterix.request.FutureReservationTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity class to show current 
 * booking list.
 *  
 */
public class CurrentBookingListActivity extends CustomListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ServerResponseListener {

	/**
	 * Rebuilt for every list response; onItemClick reads rows from it by position, so it must
	 * match the adapter currently set on the list.
	 */
	private CurrentBookingListAdapter crva;

	/**
	 * Pixels added to the display height to size the list, e.g. an 800 pixel display gives an 880
	 * pixel list.
	 */
	private int offsetHeight = 80;

	private ImageView futureButton;

	private ImageView currentButton;
	
	private Button seeFutureBookingButton;
	private Button callButton;

	/**
	 * Request ID given to the task for one reservation's details, so serverResponse can tell that
	 * reply apart from the list and future replies.
	 */
	private final int CURRENT_RESERVATION_DETAIL = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.current_booking_list_layout);
		// Alerts use the parent activity, the same context the tasks receive.
		alertContext = this.getParent();
		int winHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		winHeight = winHeight + offsetHeight;
		ListView l = this.getListView();

		// List height is the display height plus offsetHeight.
		l.getLayoutParams().height = winHeight;
		l.setOnItemClickListener(this);

		futureButton = (ImageView) findViewById(R.id.CBL_future_button_Image);
		futureButton.setOnClickListener(this);
		currentButton = (ImageView) findViewById(R.id.CBL_current_button_Image);
		currentButton.setOnClickListener(this);
		
		seeFutureBookingButton = (Button) findViewById(R.id.CBL_SeeFutureBooking_Button);
		seeFutureBookingButton.setOnClickListener(this);
		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		//If it's null then get the data from Server else use the previous data till that's cleared
		if(UserSesssionInfo.getInstance().getcurReservationResponse() == null){
			// Requesting to server for data
			CurrentReservationTask task = new CurrentReservationTask(this,
					this.getParent());
			task.setApplicationContext(this.getParent());
			task.execute();	
		}
		else{
			// The cached response goes through makeUI, which neither stores the checkout message
			// nor restarts the tab activity the way reMakeUI does.
			makeUI(UserSesssionInfo.getInstance().getcurReservationResponse());
		}
	}

	/**
	 * Construct UI based on server response.
	 * 
	 * @param response
	 *            from server.
	 */
	private void makeUI(String response) {
		try {
			getListView().setVisibility(View.VISIBLE);
			JSONObject jObj = new JSONObject(response);
			// Start Reservation Detail if available
			if (jObj.has(JsonKey.ReservationDetails)
					&& !jObj.getString(JsonKey.ReservationDetails)
							.equalsIgnoreCase("null")) {
				ReservationDetailsInfo rdi = new ReservationDetailsInfo();
				rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
				// A completed reservation opens the booking summary; any other attendance status
				// opens the current booking details.
				if (rdi.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED))
					handleCompletedBooking(rdi);
				else
					startCurrentReservationDetails(rdi);
			} else if (jObj.getString(JsonKey.Reservations).equalsIgnoreCase(
					"null")) {
				// A missing FutureReservationsCount counts as 0, which shows the default empty
				// message in place of the list.
				int count = UtilMethods.getIntValue(jObj, JsonKey.FutureReservationsCount, 0);
				emptyReservationUI(count > 0, count);
				return;
			}
			// Else Construct UI
			else {
				// Each array element becomes one adapter row, in array order.
				JSONArray jArray = jObj.getJSONArray(JsonKey.Reservations);
				crva = new CurrentBookingListAdapter(this);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempObj = jArray.getJSONObject(i);
					ReservationListInfo vl = new ReservationListInfo();
					vl.setData(tempObj);
					crva.addItem(vl);
				}
				LinearLayout ll = (LinearLayout) findViewById(R.id.CBL_EmptyCenterLayout);
				// The empty-state panel is hidden once a list is shown.
				ll.setVisibility(View.GONE);
				setListAdapter(crva);
			}
		} catch (Exception e) {
			// Any JSON parsing failure, including a missing Reservations key, is printed and the
			// screen is left as it was.
			e.printStackTrace();
		}
	}
	/**
	 * Hide the current list and, if future bookings exist, offer to show them.
	 * @param isHasFutureResrevation
	 * @param count number of future bookings
	 */
	private void emptyReservationUI(boolean isHasFutureResrevation, int count) {
		// With no future bookings, only the visibility changes, so the empty panel keeps the text
		// and button state from its layout.
		getListView().setVisibility(View.GONE);
		findViewById(R.id.CBL_EmptyCenterLayout).setVisibility(View.VISIBLE);
		if (isHasFutureResrevation) {
			((TextView)findViewById(R.id.CBL_EmptyTitle_TV)).setText(getString(R.string.no_current_booking_hearder_msg));
			((TextView)findViewById(R.id.CBL_text_tv)).setText(getString(R.string.no_current_booking_msg));
			seeFutureBookingButton.setVisibility(View.VISIBLE);
			// For example, a count of 3 gives the label "See Future Reservations (3)".
			seeFutureBookingButton.setText("See Future Reservations (" + count + ")");
		}
	}
	
	/**
	 * Construct UI based on server response.
	 * 
	 * @param reponse
	 *            from server.
	 */
	private void reMakeUI(String reponse) {
		try {
			JSONObject jObj = new JSONObject(reponse);
			// The checkout message is stored on every list reply, with an empty string when the
			// key is absent.
			ReservationDataHolder.getInstance().setCheckoutMessage(
					UtilMethods.getStrValue(jObj, JsonKey.CheckoutMessage, ""));
			
			// If Reservation Details are present then activity is open
			if (jObj.has(JsonKey.ReservationDetails)
					&& !jObj.getString(JsonKey.ReservationDetails)
					.equalsIgnoreCase("null")) {
				// The response is cached before the tab activity restarts, so the new instance of
				// this screen takes the cached branch in onCreate and opens the single reservation
				// through makeUI.
				UserSesssionInfo.getInstance().setcurReservationResponse(reponse);	

				Intent intent = new Intent(this, JSIDynamicTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Booking");
				intent.putExtras(b);
				startActivity(intent);
			} else if (jObj.getString(JsonKey.Reservations).equalsIgnoreCase(
					"null")) {
				int count = UtilMethods.getIntValue(jObj, JsonKey.FutureReservationsCount, 0);
				emptyReservationUI(count > 0, count);
				return;
			}
			// Else Construct UI
			else {
				// The list is made visible again because an earlier empty reply may have hidden
				// it.
				getListView().setVisibility(View.VISIBLE);
				JSONArray jArray = jObj.getJSONArray(JsonKey.Reservations);
				crva = new CurrentBookingListAdapter(this);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempObj = jArray.getJSONObject(i);
					ReservationListInfo vl = new ReservationListInfo();
					vl.setData(tempObj);
					crva.addItem(vl);
				}
				LinearLayout ll = (LinearLayout) findViewById(R.id.CBL_EmptyCenterLayout);
				ll.setVisibility(View.GONE);
				setListAdapter(crva);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		// Both the future image and the see-future button request future bookings; the reply
		// reaches startFutureBooking through serverResponse.
		if (view == futureButton || view == seeFutureBookingButton) {
			FutureReservationTask fvt = new FutureReservationTask(this,
					this.getParent());
			fvt.setApplicationContext(this.getParent());
			fvt.execute();
		} else if (view == currentButton) {
			// A fresh request that bypasses the session cache; its reply rebuilds the screen
			// through reMakeUI.
			CurrentReservationTask task = new CurrentReservationTask(this, this.getParent());
			task.setApplicationContext(this.getParent());
			task.execute();
		}
		else if (view == callButton) {
			TabButtonHandler.getInstance().handleCallToUs(
					this.getParent(),AppSettings.getInstance().getCallCenterNumber(this.getParent()),
					KeyWord.CURRENT_RESERVATION_LIST,KeyWord.CUSTOMER_SERVICE);
		}
	}

	private void startFutureBooking(String resposne) {
		try {
			JSONObject jObj = new JSONObject(resposne);
			
			// getString throws if either key is absent, and the catch below then drops the reply.
			String Reservations = jObj.getString(JsonKey.Reservations);
			String reservationDeatils = jObj.getString(JsonKey.ReservationDetails);
			
			// Only "null" Reservations with non-"null" details opens one booking directly; any
			// other combination, including both being "null", opens the future list with the raw
			// response.
			if (Reservations.equalsIgnoreCase("null") && !reservationDeatils.equalsIgnoreCase("null")) {
				// This means there is only one future booking
				ReservationDetailsInfo rdi = new ReservationDetailsInfo();
				rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
				startFutureReservationDetails(rdi);
			} else {
				// Multiple future bookings...build future booking list
				Intent i = new Intent(this, FutureReservationListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(FutureReservationListActivity.RESPONSE_KEY, resposne);
				i.putExtras(bundle);
				// The child activity is started under a fixed ID with CLEAR_TOP, and its decor
				// view is pushed onto the tab group's view stack.
				View v = TabBookingGActivity.group.getLocalActivityManager()
				.startActivity("Future_reserservationlist",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
				TabBookingGActivity.group.pushView(v, "Future_reserservationlist");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This method cal future booking details
	 */
	private void startFutureReservationDetails(ReservationDetailsInfo rd) {
		Intent i = new Intent(this, FutureBookingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				"com.syterix.reservation.FutureBookingActivity", rd);
		// fromList false tells the details screen it was not opened from a list, unlike the
		// current-booking and summary screens.
		bundle.putBoolean("fromList", false);

		i.putExtras(bundle);
		View v = TabBookingGActivity.group
				.getLocalActivityManager()
				.startActivity("Future_BookingDetails",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabBookingGActivity.group.pushView(v, "Future_BookingDetails");
	}

	/**
	 * This method request to get current reservation details
	 * 
	 * @param reservationID
	 */
	private void requestForCurrentReservationDetails(long reservationID) {
		// Tagged with CURRENT_RESERVATION_DETAIL so the reply takes the detail branch of
		// serverResponse.
		CurrentReservationTask task = new CurrentReservationTask(this,
				this.getParent(), reservationID, CURRENT_RESERVATION_DETAIL);
		task.setApplicationContext(this.getParent());
		task.execute();
	}

	/**
	 * This method call to current booking details activity
	 */
	private void startCurrentReservationDetails(ReservationDetailsInfo rd) {
		Intent i = new Intent(this, CurrentBookingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				"com.syterix.reservation.CurrentBookingActivity", rd);
		bundle.putBoolean("fromList", true);

		i.putExtras(bundle);
		View v = TabBookingGActivity.group
				.getLocalActivityManager()
				.startActivity("CurrentBookingDetailsFromList",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabBookingGActivity.group.pushView(v,
				"CurrentBookingDetailsFromList");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @seeandroid.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the adapter's list, which follows the server's array order.
		ReservationListInfo rl = crva.getItem(position);
		requestForCurrentReservationDetails(rl.reservationId);

	}

	public void handleCompletedBooking(ReservationDetailsInfo rdi) {
		Intent i = new Intent(this, BookingSummaryActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("com.syterix.reservation.BookingSumary", rdi);
		b.putBoolean("fromList", true);
		i.putExtras(b);
		View v = TabBookingGActivity.group
				.getLocalActivityManager()
				.startActivity("Booking_Summary_FromList",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabBookingGActivity.group.pushView(v, "Booking_Summary_FromList");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syterix.request.ServerResponseListener#serverResponse(com.
	 * syterix.request.ResponseObject)
	 */
	public void serverResponse(ResponseObject resObj) {
		// Failed or invalid replies stop here, before the request ID is examined.
		ValidateState vs = new ResponseValidator()
				.validationResponse(resObj);

		if (isErrorOccurred(vs, resObj.getTask())) {
			return;
		}
		/*
		 * Handle for further request
		 */
		if (resObj.getRequestID() == CURRENT_RESERVATION_DETAIL) {
			try {
				// A detail reply without ReservationDetails throws when parsed and is only
				// printed, so nothing opens.
				JSONObject jObj = new JSONObject((String) resObj.getData());
				ReservationDataHolder
						.getInstance()
						.setCheckoutMessage(
								UtilMethods.getStrValue(jObj,
										JsonKey.CheckoutMessage, ""));
				ReservationDetailsInfo rdi = new ReservationDetailsInfo();
				rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));

				if (rdi.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED))
					handleCompletedBooking(rdi);
				else
					startCurrentReservationDetails(rdi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resObj.getRequestID() == FutureReservationTask.GET_FUTURE_REQUEST) {
			startFutureBooking((String) resObj.getData());
		}
		else if (resObj.getRequestID() == CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST) {
			reMakeUI((String) resObj.getData());
		}

	}
	
	public void customOnResume() {
		super.customOnResume();
		if (ReservationDataHolder.getInstance().isCurrentListRefreshNeeded()) {
			// re-hit current reservation for refresh 
			CurrentReservationTask cv = new CurrentReservationTask(this,
					this.getParent());
			cv.setApplicationContext(this.getParent());
			// A background refresh, so no progress dialog is shown.
			cv.setDialogShow(false);
			cv.execute();
			// The flag is cleared once the request starts, not when its reply arrives.
			ReservationDataHolder.getInstance().setCurrentListRefreshNeeded(false);
		}
	}

}
