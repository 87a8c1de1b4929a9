/*
 * Shows the user's future reservations as a list built from a JSON response string, and opens one
 * reservation's details inside the booking tab group. The response comes from the launching
 * intent's extras or, after recreation, from saved state. makeUI parses it and does one of three
 * things: fills a FutureReservationListAdapter, shows the empty layout, or jumps straight to
 * details when the reply carries a ReservationDetails object. Tapping a row starts a
 * FutureReservationTask for that reservation. serverResponse routes replies by request id: list
 * replies rebuild the list and detail replies open FutureBookingActivity. ReservationDataHolder
 * flags decide whether a resume reloads the list.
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

import com.syterix.data.ReservationDetailsInfo;
import com.syterix.data.ReservationListInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomListActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.FutureReservationTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FutureReservationListActivity extends CustomListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ServerResponseListener {

	/**
	 * Raw JSON text of the last list reply, kept so onSaveInstanceState can store it and makeUI
	 * can re-parse it after recreation.
	 */
	private String response;

	/**
	 * Pixels added to the display height when sizing the list in onCreate.
	 */
	private int offsetHeight = 80;
	private ImageView currentButton;
	private Button callButton;
	private FutureReservationListAdapter frva;

	/**
	 * Bundle key used both for the list JSON in the launching intent and for the copy written to
	 * saved state.
	 */
	public static String RESPONSE_KEY = "Response";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.future_reservation_list_layout);

		// The screen runs embedded in a parent activity, and that parent, not this activity, is
		// the context handed to alerts, the call handler and the request tasks.
		alertContext = getParent();

		// The list height becomes display height plus offsetHeight, e.g. 800 + 80 = 880 px.
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenHeight += offsetHeight;
		ListView l = getListView();
		l.getLayoutParams().height = screenHeight;

		l.setOnItemClickListener(this);

		currentButton = (ImageView) findViewById(R.id.FRL_current_button_Image);
		currentButton.setOnClickListener(this);

		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);

		// Extras are read only on first creation. On recreation the saved response is restored.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				response = extras.getString(RESPONSE_KEY);
			}
		} else {
			response = savedInstanceState.getString(RESPONSE_KEY);
		}
		// makeUI catches every exception from parsing, so a missing or malformed response leaves
		// the list without an adapter.
		makeUI(response);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the latest reply means a list refreshed by serverResponse survives recreation
		// instead of the original intent extra.
		outState.putString(RESPONSE_KEY, response);
	}

	private void makeUI(String response) {

		try {

			JSONObject jObj = new JSONObject(response);

			// A JSON null and the string "null" both read back as the text "null" here, compared
			// ignoring case; a missing Reservations key throws and is caught, changing nothing.
			if (!jObj.getString(JsonKey.Reservations).equalsIgnoreCase("null")) {
				JSONArray jArray = jObj.getJSONArray(JsonKey.Reservations);

				// A new adapter is built on each call, so a refresh replaces the rows instead of
				// appending to them.
				frva = new FutureReservationListAdapter(this);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempObj = jArray.getJSONObject(i);

					ReservationListInfo vl = new ReservationListInfo();
					vl.setData(tempObj);
					frva.addItem(vl);
				}

				LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.CBL_EmptyCenterLayout);
				emptyLayout.setVisibility(View.GONE);

				setListAdapter(frva);

			} else {

				// When Reservations is null and ReservationDetails is absent, nothing on screen
				// changes.
				if (jObj.has(JsonKey.ReservationDetails)) {

					if (jObj.getString(JsonKey.ReservationDetails)
							.equalsIgnoreCase("null")) {
						LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.CBL_EmptyCenterLayout);
						emptyLayout.setVisibility(View.VISIBLE);
						// Clearing the adapter removes rows left from an earlier reply.
						setListAdapter(null);
					} else {

						ReservationDetailsInfo rdi = new ReservationDetailsInfo();
						rdi.parseData(jObj
								.getJSONObject(JsonKey.ReservationDetails));
						// This list is finished before the details screen starts, whereas the
						// row-tap path in serverResponse opens details without finishing it.
						finish();
						startFutureReservationDetails(rdi);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == currentButton) {

			// Raises the current-list refresh flag on the shared holder, then closes this screen.
			ReservationDataHolder.getInstance()
					.setCurrentListRefreshNeeded(true);
			finish();

		} else if (v == callButton) {
			// The call goes through the parent activity, with the call-centre number from
			// AppSettings and keywords tagging it as future reservation, customer service.
			TabButtonHandler.getInstance().handleCallToUs(
					this.getParent(),
					AppSettings.getInstance()
							.getCallCenterNumber(this.getParent()),
					KeyWord.FUTURE_RESERVATION, KeyWord.CUSTOMER_SERVICE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// frva exists only after a list reply was parsed, which is also the only time rows are
		// there to tap.
		ReservationListInfo rl = frva.getItem(position);
		requestForFutureReservationDetails(rl.reservationId);

	}

	private void startFutureReservationDetails(ReservationDetailsInfo rl) {

		// The details travel serialized under the target class's name, and fromList tells the
		// details screen it was opened from this list.
		Intent i = new Intent(this, FutureBookingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.FutureBookingActivity", rl);
		bundle.putBoolean("fromList", true);
		i.putExtras(bundle);
		// The activity is started in the tab group's local activity manager, and its decor view is
		// pushed onto the group under the same id "Future_BookingDetails".
		View view = TabBookingGActivity.group
				.getLocalActivityManager()
				.startActivity("Future_BookingDetails",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		TabBookingGActivity.group.pushView(view, "Future_BookingDetails");
	}

	/**
	 * The reply arrives in serverResponse tagged with FUTURE_RESERVATION_DETAIL.
	 */
	private void requestForFutureReservationDetails(long reservationID) {
		FutureReservationTask task = new FutureReservationTask(this,
				this.getParent(), reservationID, FUTURE_RESERVATION_DETAIL);
		task.setApplicationContext(this.getParent());
		task.execute(new String[] {});
	}

	/**
	 * Request id for detail requests, distinct from FutureReservationTask.GET_FUTURE_REQUEST so
	 * serverResponse can tell the two replies apart.
	 */
	private final int FUTURE_RESERVATION_DETAIL = 300;

	/**
	 * Called when a request sent to the server has finished, successfully
	 * or not, to notify the caller view.
	 * 
	 * @param resObj
	 *            Response object holding the request id and the response data.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {

		ResponseValidator rsV = new ResponseValidator();
		ValidateState vs = rsV.validationResponse(resObj);

		// Replies that fail validation are passed to isErrorOccurred and not handled further here.
		if (!isErrorOccurred(vs, resObj.getTask())) {

			if (resObj.getRequestID() == FutureReservationTask.GET_FUTURE_REQUEST) {
				String r = (String) resObj.getData();
				// Storing the reply before rebuilding keeps saved state in step with what is
				// shown.
				response = r;
				makeUI(r);
			} else if (resObj.getRequestID() == FUTURE_RESERVATION_DETAIL) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					ReservationDetailsInfo rdi = new ReservationDetailsInfo();
					rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
					startFutureReservationDetails(rdi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void customOnResume() {
		super.customOnResume();

		if (ReservationDataHolder.getInstance().isFutureListRefreshNeeded()) {

			// Reloads the whole list without a progress dialog; the reply arrives as
			// GET_FUTURE_REQUEST in serverResponse.
			FutureReservationTask task = new FutureReservationTask(this,
					this.getParent());
			task.setApplicationContext(this.getParent());
			task.setDialogShow(false);
			task.execute(new String[] {});

			// The flag is cleared as soon as the request starts, so a request that later fails is
			// not repeated on the next resume.
			ReservationDataHolder.getInstance()
					.setFutureListRefreshNeeded(false);
		}
	}
}
