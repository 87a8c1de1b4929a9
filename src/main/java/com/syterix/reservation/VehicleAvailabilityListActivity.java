/*
 * Shows one vehicle's details and its free start times, and starts a pre-reservation when a time
 * is tapped. onCreate reads everything from the intent extras and builds nested layouts: one block
 * per day, each holding a header and a row of time-of-day columns of underlined start times. A tap
 * needs a logged-in user; otherwise LoginActivity opens and bLogIn makes a later resume send the
 * request. The reply is parsed and opens PreReserveSlotActivity for a result; success there makes
 * this activity return RESULT_OK and close too.
 */
package com.syterix.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.PreReservationSlotInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.PreReserveSlotTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.servercall.AssetCalendarInfo;
import com.syterix.servercall.AssetDayCalendar;
import com.syterix.servercall.AvailableTimeOfDay;
import com.syterix.servercall.AvailableTimesResponse;
import com.syterix.servercall.PreReserveSlotRequest;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Handles display of an AvailableTimesResponse object as a list of
 * selectable start times.
 */
public class VehicleAvailabilityListActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {

	AvailableTimesResponse availableTimesResponse;
	private Button backButton;
	private Button callButton;
	/**
	 * While the list is built this points at each newly created time view in turn; after a tap it
	 * holds the chosen time view, whose tag handlePreReserveSlotRequest reads.
	 */
	private TextView mTxtView;
	private String mVehicleAssetType;
	private boolean rideLinkInstalled;
	/**
	 * Set when a tap had to start login; the resume handlers clear it before sending the request,
	 * so the pending slot is sent once after login succeeds.
	 */
	private boolean bLogIn = false;
	/**
	 * Matched in onActivityResult to recognise the result of the PreReserveSlotActivity started
	 * from serverResponse.
	 */
	private int PRESERVATION_REQUEST_CODE = 101;
	// Needed for PreReserveSlot Request
	long memberAssetId;
	/**
	 * Passed unchanged into the pre-reserve request and on to the next screen.
	 */
	int duration;

	// Keys for data passed into this activity
	public static final String DURATION_KEY = "DURATION_KEY";
	public static final String AVAILABLE_TIMES_RESPONSE_KEY = "AVAILABLE_TIMES_RESPONSE_KEY";
	public static final String VEHICLE_NAME_KEY = "VEHICLE_NAME_KEY";
	public static final String VEHICLE_SHARER_NAME_KEY = "VEHICLE_SHARER_NAME_KEY";
	public static final String VEHICLE_DESCRIPTION_KEY = "VEHICLE_DESCRIPTION_KEY";
	public static final String VEHICLE_IMAGE_KEY = "VEHICLE_IMAGE_KEY";
	public static final String VEHICLE_IMAGE_URL = "VEHICLE_IMAGE_URL";
	public static final String VEHICLE_ID_KEY = "VEHICLE_ID_KEY";
	public static final String VEHICLE_ASSET_TYPE = "VEHICLE_ASSET_TYPE";
	public static final String VEHICLE_RIDE_LINK = "VEHICLE_RIDE_LINK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup Alert Behavior: Custom alerts
		alertContext = this;
		// Setup Layout resources
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_availability_list_layout);
		// The setup below also runs on a recreated activity, rebuilding the screen from the
		// intent extras.
		{

			// Retrieve intent activity parameters
			Bundle bundle = getIntent().getExtras();
			String vehicleName = bundle.getString(VEHICLE_NAME_KEY);
			String vehicleDescription = bundle
					.getString(VEHICLE_DESCRIPTION_KEY);
			String vehicleOwnerName = bundle
					.getString(VEHICLE_SHARER_NAME_KEY);
			String vehicleImageUri = bundle
					.getString(VEHICLE_IMAGE_URL);
			mVehicleAssetType = bundle.getString(VEHICLE_ASSET_TYPE);
			// getBoolean yields false when the extra is absent, which hides the ride-link image
			// below.
			rideLinkInstalled = bundle.getBoolean(VEHICLE_RIDE_LINK);
			// Setup Vehicle Image
			((ImageView) findViewById(R.id.VAL_vehicleImageView))
					.setImageResource(ImageIdProvider
							.getDefaultVehicleAssetTypeId(mVehicleAssetType));
			// The asset-type default image is set first so it stays shown when there is no URL;
			// with a URL the loader is started on the same view at the list image size.
			if (!UtilMethods.isEmpty(vehicleImageUri)) {
				ImageLoader
						.start(vehicleImageUri,
								(ImageView) findViewById(R.id.VAL_vehicleImageView),
								DrawableImageProvider
										.getVehicleAssetTypeDrawable(this,
												mVehicleAssetType),
								DrawableImageProvider
										.getVehicleAssetTypeDrawable(this,
												mVehicleAssetType),
								DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
								DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
			}
			if (!rideLinkInstalled) {
				ImageView iv = ((ImageView) findViewById(R.id.ridelinkImage));
				iv.setVisibility(View.GONE);
			}

			// Setup Basic Vehicle Info
			((TextView) findViewById(R.id.VAL_VehicleName_tv))
					.setText(vehicleName);
			((TextView) findViewById(R.id.VAL_MakeModel_tv))
					.setText(vehicleDescription);
			((TextView) findViewById(R.id.VAL_Owner_Name_tv))
					.setText(vehicleOwnerName);
			// The id extra must be present and stored as a Long; a missing value makes the
			// unboxing to long throw.
			memberAssetId = (Long) bundle.get(VEHICLE_ID_KEY);
			duration = bundle.getInt(DURATION_KEY);
			backButton = (Button) findViewById(R.id.VAL_Back_Button);
			backButton.setOnClickListener(this);
			callButton = (Button) findViewById(R.id.Call_Button);
			callButton.setOnClickListener(this);
			// Setup Available Times
			availableTimesResponse = (AvailableTimesResponse) bundle
					.get(AVAILABLE_TIMES_RESPONSE_KEY);
			// A null response or an empty day list leaves the time list empty, with no message
			// shown.
			if (availableTimesResponse != null) {
				LinearLayout mainTimeListLayout = (LinearLayout) findViewById(R.id.VAL_TimeList_Layout);
				List<AssetDayCalendar> assetDayCalendarList = availableTimesResponse
						.getAssetDayCalendars();
				if ((assetDayCalendarList != null)
						&& (assetDayCalendarList.size() > 0)) {
					for (int i = 0; i < assetDayCalendarList.size(); i++) {
						addAssetCalendarDay(mainTimeListLayout,
								assetDayCalendarList.get(i));
					}
				}
			}
		}
	}

	/**
	 * Builds one vertical day block: the header label on top, then a horizontal row with one
	 * column per time of day. The calendar's time-of-day list must not be null, since its size is
	 * read directly.
	 */
	private void addAssetCalendarDay(LinearLayout mainTimeListLayout,
			AssetDayCalendar assetDayCalendar) {

		// Entire day layout
		LinearLayout entireDayLayout = new LinearLayout(this);
		entireDayLayout.setOrientation(LinearLayout.VERTICAL);

		addDateHeader(entireDayLayout, assetDayCalendar.getHeaderLabel());

		// Time List Layout
		LinearLayout timeListLayout = new LinearLayout(this);
		timeListLayout.setOrientation(LinearLayout.HORIZONTAL);
		List<AvailableTimeOfDay> availableTimeOfDayList = assetDayCalendar
				.getAvailableTimeOfDays();
		// The day's header label is passed down so each start time can later be joined with its
		// date.
		for (int i = 0; i < availableTimeOfDayList.size(); i++) {
			addAvailableTimeOfDay(timeListLayout, availableTimeOfDayList.get(i),
					assetDayCalendar.getHeaderLabel());
		}
		entireDayLayout.addView(timeListLayout);
		mainTimeListLayout.addView(entireDayLayout);
	}

	/**
	 * Builds one column: a black header label followed by one tappable start time per calendar
	 * entry. The entry list must not be null.
	 */
	private void addAvailableTimeOfDay(LinearLayout timeListLayout,
			AvailableTimeOfDay availableTimeOfDay, String date) {

		// Create timeListItem
		LinearLayout assetCalendarInfoLayout = new LinearLayout(this);
		assetCalendarInfoLayout.setPadding(10, 5, 10, 5);
		assetCalendarInfoLayout.setOrientation(LinearLayout.VERTICAL);

		// Add headerLabel to timeListItem
		TextView headerTextView = new TextView(this);
		headerTextView.setTextColor(0xff000000);
		headerTextView.setText(availableTimeOfDay.getHeaderLabel());
		assetCalendarInfoLayout.addView(headerTextView);

		List<AssetCalendarInfo> assetCalendarInfoList = availableTimeOfDay
				.getAssetCalendarInfos();

		for (int i = 0; i < assetCalendarInfoList.size(); i++) {
			addAssetCalendarInfo(assetCalendarInfoLayout,
					assetCalendarInfoList.get(i), date);
		}
		timeListLayout.addView(assetCalendarInfoLayout);
	}

	private void addDateHeader(LinearLayout entireDayLayout, String headerText) {
		TextView header = new TextView(this);
		header.setText(headerText);
		header.setBackgroundResource(R.drawable.divider);
		header.setTextColor(0xffa0a0a0);
		header.setTypeface(null, Typeface.BOLD);
		header.setPadding(10, 5, 10, 5);
		// The header fills the width of the day block, spanning the whole row of time columns
		// below it.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		header.setLayoutParams(params);

		entireDayLayout.addView(header);

	}

	/**
	 * Creates an underlined blue start-time link whose click goes to onClick.
	 */
	private void addAssetCalendarInfo(LinearLayout assetCalendarInfoLayout,
			AssetCalendarInfo assetCalendarInfo, String date) {

		mTxtView = new TextView(this);
		mTxtView.setPadding(5, 5, 5, 5);
		SpannableString ss = new SpannableString(
				assetCalendarInfo.getStartDateTime());
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
		mTxtView.setText(ss);
		// combine date and time
		mTxtView.setTag(date + " "
				+ assetCalendarInfo.getStartDateTime());
		mTxtView.setTextColor(Color.BLUE);
		mTxtView.setOnClickListener(this);
		assetCalendarInfoLayout.addView(mTxtView);
	}

	public void onClick(View v) {
		// Buttons are matched by identity; any other clicked view is treated as a time entry.
		if (v == backButton)
			finish();
		else if (v == callButton)
			TabButtonHandler.getInstance().handleCallToUs(
					this,
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.AVAILABLE_TIMES, KeyWord.CUSTOMER_SERVICE);
		else {
			try // if clicks on unhandled time, tag could be null
			{
				// A failing cast or any later exception is caught below and ignored, so the tap
				// has no effect.
				String tag = (String) v.getTag();
				if (tag != null) {
					// remember the selected slot so it is still used after login
					mTxtView = (TextView) v;
					// Without a session the slot is kept in mTxtView and sent from a resume
					// handler after login.
					if (!UserSesssionInfo.getInstance().isUserLoggedIn()) {
						bLogIn = true;
						handleLogin();
					} else {
						handlePreReserveSlotRequest();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void handlePreReserveSlotRequest() {
		try {
			// A tag that does not fit the pattern makes parse throw, which is caught below and
			// shown as a toast.
			String tag = (String) mTxtView.getTag();
			// tag holds the day header followed by the start time
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"EEE MMMM d, yyyy hh:mm a", Locale.ENGLISH);
			String strDate = UtilMethods.getServerDateFormat(simpleDateFormat
					.parse(tag), false);
			PreReserveSlotRequest request = new PreReserveSlotRequest();
			request.setDuration(duration);
			request.setMemberAssetId(memberAssetId);
			request.setStartDateTime(strDate);
			PreReserveSlotTask task = new PreReserveSlotTask(this, this, request);
			task.setApplicationContext(this);
			// The task's reply is handled in serverResponse when its request id is
			// PreReserveSlotTask.TASK_ID.
			task.execute(new String[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Unable to reserve this time. Please try again.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Started without a result request; completion is noticed only through bLogIn when this
	 * activity resumes.
	 */
	private void handleLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_CHILD_TAB);
		i.putExtras(bundle);
		this.startActivity(i);
	}

	@Override
	public void customOnResume() {
		super.customOnResume();
		// Has the same check as onResume; the flag is cleared before the request, so whichever
		// runs first sends it and the other does nothing.
		if (bLogIn) {

			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				bLogIn = false;
				handlePreReserveSlotRequest();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bLogIn) {

			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				bLogIn = false;
				handlePreReserveSlotRequest();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the pre-reserve screen is passed up to this activity's caller
		// before closing; other results leave the list open.
		if (requestCode == PRESERVATION_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Intent in = new Intent();
				setResult(RESULT_OK, in);
				finish();
			}
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		// proceed response obj.
		ValidateState vs;
		ResponseValidator rValidator = new ResponseValidator();
		vs = rValidator.validationResponse(resObj);
		// The response is used only when isErrorOccurred reports no error for the validated state.
		if (!isErrorOccurred(vs, resObj.getTask())) {
			if (resObj.getRequestID() == PreReserveSlotTask.TASK_ID) {
				try {

					PreReservationSlotInfo prsi = new PreReservationSlotInfo();
					// The data must be a JSON object string. A parse failure is reported to the
					// user and the next screen does not open.
					JSONObject jObj = new JSONObject((String)resObj.getData());
					prsi.parseData(jObj);

					Intent i = new Intent(this, PreReserveSlotActivity.class);
					Bundle bundle = new Bundle();
					// These literal keys must match the ones PreReserveSlotActivity reads; the
					// asset type and ride-link flag reuse this class's keys.
					bundle.putSerializable(
							"PRE_RESERVE_SLOT_RESPONSE_KEY", prsi);
					bundle.putInt("PRE_RESERVE_SLOT_DURATION_KEY",
							duration);
					bundle.putString(
							VEHICLE_ASSET_TYPE,
							mVehicleAssetType);
					bundle.putBoolean(
							VEHICLE_RIDE_LINK,
							rideLinkInstalled);
					i.putExtras(bundle);
					startActivityForResult(i, PRESERVATION_REQUEST_CODE);
				} catch (Exception ex) {
					Toast.makeText(this, "Unable to reserve this time. Please try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
