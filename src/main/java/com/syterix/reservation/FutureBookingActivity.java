/*
 * Shows the details of one upcoming reservation and turns the user's taps into server requests or
 * other screens. onCreate binds the views and takes the reservation either from the launching
 * intent's extras or, when state is being restored and the ReservationDataHolder singleton already
 * has one, from that holder. Each resume then runs populateUI, which re-reads the reservation from
 * the holder and fills every field. Taps start request tasks that are given this activity, and
 * serverResponse dispatches on the request ID to open the matching screen; results of screens
 * started for a result come back through handleActivityResult. The static map is downloaded on a
 * background AsyncTask and shown when the download finishes.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.account.ProfileActivity;
import com.syterix.data.MapData;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.CancelReservationTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProblemTypesTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.search.GetLocationManager;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Acts as the single click listener for every tappable view, telling them apart by identity, and
 * as the listener for server responses from the request tasks it starts.
 */
public class FutureBookingActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {

	/**
	 * Extras key under which the launching intent carries the serialized ReservationDetailsInfo.
	 */
	public static final String RESERVATION_DETAILS_KEY = "com.syterix.reservation.FutureBookingActivity";
	/**
	 * Extras key for a boolean; when true, populateUI shows the back button and hides the title
	 * button row, otherwise the reverse.
	 */
	public static final String FROM_LIST = "fromList";

	private ImageView currentBookingImageView, futureBookingImageView;
	private Button backButton, callButton;
	private Button callUsButton;
	/**
	 * Set only from the FROM_LIST extra; stays false when there are no extras or the key is
	 * absent, because getBoolean defaults to false.
	 */
	private boolean isFromList = false;
	private Button cancelBookingButton;
	/**
	 * Reservation being shown; it is also kept in ReservationDataHolder so a restored activity and
	 * each populateUI call read the same object.
	 */
	private ReservationDetailsInfo resDetailsInfo;
	private RelativeLayout chatRLayout, vehicleRLayout, locationRLayout,
			estimateLayout, ownerProfileLayout;

	/**
	 * Filled asynchronously by MapImageLoader, which reads the map URL from this view's tag.
	 */
	private ImageView mapImageView;

	/**
	 * Request codes passed to the parent's startActivityForResult so handleActivityResult can tell
	 * which screen returned.
	 */
	private final static int CANCEL_RES_REQUEST_CODE = 120;
	private final static int REPORT_PROBLEM_REQUEST_CODE = 130;
	private final static int POST_MESSAGE_REQUEST_CODE = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The parent activity is used as the context for colors, rate formatting and dialogs
		// throughout this class.
		alertContext = getParent();

		// requestWindowFeature above must run before setContentView, as Android requires.
		setContentView(R.layout.future_booking_layout);

		backButton = (Button) findViewById(R.id.FB_Back_Button);
		backButton.setOnClickListener(this);

		callButton = (Button) findViewById(R.id.FB_Call_Button);
		callButton.setOnClickListener(this);

		futureBookingImageView = (ImageView) findViewById(R.id.FB_Future_button_Image);
		futureBookingImageView.setOnClickListener(this);

		currentBookingImageView = (ImageView) findViewById(R.id.FB_Current_button_Image);
		currentBookingImageView.setOnClickListener(this);

		chatRLayout = (RelativeLayout) findViewById(R.id.FB_Messages_RLayout);
		chatRLayout.setOnClickListener(this);

		vehicleRLayout = (RelativeLayout) findViewById(R.id.FB_VehicleInfo_RLayout);
		vehicleRLayout.setOnClickListener(this);

		locationRLayout = (RelativeLayout) findViewById(R.id.FB_LocationRLayout);
		locationRLayout.setOnClickListener(this);

		callUsButton = (Button) findViewById(R.id.FB_Callus_Button);
		callUsButton.setOnClickListener(this);

		cancelBookingButton = (Button) findViewById(R.id.FB_CancelReservation_Button);
		cancelBookingButton.setOnClickListener(this);

		estimateLayout = (RelativeLayout) findViewById(R.id.FB_Estimate_RLayout);
		estimateLayout.setOnClickListener(this);

		ownerProfileLayout = (RelativeLayout) findViewById(R.id.FB_OwnerProfile_Rlayout);
		ownerProfileLayout.setOnClickListener(this);

		mapImageView = (ImageView) findViewById(R.id.FB_Map_IV);


		// A fresh start, or a restore with nothing in the holder, takes the reservation from the
		// intent and stores it in the holder; otherwise the holder's copy is reused, so changes
		// made to it, such as a cleared unread count, survive.
		if (savedInstanceState == null
				|| ReservationDataHolder.getInstance().getFutureReservation() == null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				resDetailsInfo = new ReservationDetailsInfo();
				// The deserialized object from the extras replaces the empty one created just
				// above.
				resDetailsInfo = (ReservationDetailsInfo) bundle
						.getSerializable(RESERVATION_DETAILS_KEY);
				ReservationDataHolder.getInstance().setFutureReservation(
						resDetailsInfo);
				// FROM_LIST is read in both branches because it is not kept in the holder.
				isFromList = bundle.getBoolean(FROM_LIST);
			}
		} else {
			resDetailsInfo = ReservationDataHolder.getInstance()
					.getFutureReservation();
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				isFromList = bundle.getBoolean(FROM_LIST);
			}
		}

		// load the vehicle image, or the default one for its asset type
		if (!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)) {
			ImageLoader.start(resDetailsInfo.VehicleImage,
					(ImageView) findViewById(R.id.FB_Vehicle_IV),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		} else {
			((ImageView) findViewById(R.id.FB_Vehicle_IV))
					.setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
		}
	}

	
	/**
	 * Builds a Google Static Maps URL centered on the parked coordinates at zoom 15 and 100x100
	 * pixels; for example latitude 40.7 and longitude -74.0 give center=40.7,-74.0. The URL is
	 * stored as the view's tag because MapImageLoader reads it from the view on its background
	 * thread.
	 */
	private void mapUI(){
		String URL = "http://maps.google.com/maps/api/staticmap?center="
				+ resDetailsInfo.ParkedLatitude + ","
				+ resDetailsInfo.ParkedLongitude
				+ "&zoom=15&size=100x100&sensor=false";
		mapImageView.setTag(URL);
		// A new task is started on every call, and populateUI runs on each resume, so the map is
		// fetched again each time the screen returns.
		new MapImageLoader().execute(mapImageView);
	}
	
	/**
	 * Fills every view from the reservation; it runs from both onResume and customOnResume, so it
	 * must tolerate running more than once.
	 */
	private void populateUI() {

		// mapUI runs before the holder is re-read, so it uses the coordinates of the reservation
		// already in the field.
		mapUI();
		
		// Re-reading picks up changes other code stored in the holder, such as the cleared unread
		// count written by serverResponse.
		resDetailsInfo = ReservationDataHolder.getInstance()
				.getFutureReservation();

		if (isFromList) {
			backButton.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.FB_Title_button_Layout))
					.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.FB_Title_button_Layout))
					.setVisibility(View.VISIBLE);
		}

		((TextView) findViewById(R.id.FB_Title_TV)).setText(UtilMethods
				.getDayMonthDateWithoutComma(resDetailsInfo.StartDate));
		((TextView) findViewById(R.id.FB_BookingStatus_TV))
				.setText("Begins in "
						+ UtilMethods.getAnyTwoDayOffsetValueText(
								resDetailsInfo.TotalDaysLeft,
								resDetailsInfo.TotalHoursLeft,
								resDetailsInfo.TotalMinutesLeft));
		// getBaseTextColor returns red, green and blue components in that order, which Color.rgb
		// combines into one color.
		int[] rgb = AppSettings.getInstance().getBaseTextColor(alertContext);
		((TextView) findViewById(R.id.FB_BookingStatus_TV))
				.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

		// The formatted start date is kept so getEnddate can compare the end date against it.
		String startDate = UtilMethods.getDayMonthDateWithText(
				resDetailsInfo.StartDate);
		((TextView) findViewById(R.id.FB_StartDate_TV))
				.setText(startDate);
				
		((TextView) findViewById(R.id.FB_EndDate_TV))
				.setText(getEnddate(startDate));
		((TextView) findViewById(R.id.FB_StartTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.StartDate));
		((TextView) findViewById(R.id.FB_EndTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.EndDate));

		((TextView) findViewById(R.id.FB_Vehicle_Name_TV))
				.setText(resDetailsInfo.VehicleName);
		rgb = AppSettings.getInstance().getSearchNameVehicleColor(alertContext);
		((TextView) findViewById(R.id.FB_Vehicle_Name_TV)).setTextColor(Color
				.rgb(rgb[0], rgb[1], rgb[2]));

		((TextView) findViewById(R.id.FB_Vehicle_Model_Name_TV))
				.setText(resDetailsInfo.VehicleYear + " "
						+ resDetailsInfo.VehicleMake + " "
						+ resDetailsInfo.VehicleModel);

		// The RideLink icon is only ever hidden here; it is never made visible again.
		if (!resDetailsInfo.RideLinkInstalled) {
			((ImageView) findViewById(R.id.ridelinkImage))
					.setVisibility(View.GONE);
		}

		((ImageView) findViewById(R.id.FB_Favorite_IV))
				.setImageResource((resDetailsInfo.Favorite ? R.drawable.ic_vehicle_favorite_on
						: R.drawable.ic_vehicle_favorite_off));

		((TextView) findViewById(R.id.FB_MessagesNo_TV))
				.setText(UtilMethods.getMessageCountText(
						resDetailsInfo.MessageCount,
						resDetailsInfo.UnreadMessageCount));

		// Borrowers see TotalPaid, every other participant type sees TotalPaidSharerPricing;
		// ParticipantType must be non-null for equalsIgnoreCase to be called.
		if (resDetailsInfo.ParticipantType
				.equalsIgnoreCase(KeyWord.BORROWER)) {
			((TextView) findViewById(R.id.FB_EstimateTotal_TV))
					.setText(UtilMethods.getRateWithUnitStr(
							alertContext, resDetailsInfo.TotalPaid));
		} else {
			((TextView) findViewById(R.id.FB_EstimateTotal_TV))
			.setText(UtilMethods.getRateWithUnitStr(
					alertContext, resDetailsInfo.TotalPaidSharerPricing));
		}
		// The mileage label is hidden when the setting is off and is not shown again on later
		// calls.
		if (!AppSettings.getInstance().isMileageshow())
			((TextView) findViewById(R.id.FB_Mileage_TV))
					.setVisibility(View.GONE);
		// When the deductible is not to be displayed, the label is hidden instead of being filled.
		if (resDetailsInfo.mDisplayDeductible) {

			((TextView) findViewById(R.id.FB_Diductable_TV))
					.setText(UtilMethods.getDeductableStr(resDetailsInfo.TotalDeductibleCost,
									resDetailsInfo.Deductible, alertContext));
		} else
			((TextView) findViewById(R.id.FB_Diductable_TV))
					.setVisibility(View.GONE);

		((TextView) findViewById(R.id.FB_LocationAccuracy_TV))
				.setText(resDetailsInfo.LocationAccuracy);
		((TextView) findViewById(R.id.FB_LocationName_TV))
				.setText(resDetailsInfo.Location);
		((TextView) findViewById(R.id.FB_Parked_TV))
				.setText(resDetailsInfo.ParkedText);

		((TextView) findViewById(R.id.FB_KeySystem_TV))
				.setText(UtilMethods.getKeyHandOffStr(
						resDetailsInfo.KeyHandOff));
		((ImageView) findViewById(R.id.FB_Map_Pointer_IV))
				.setImageResource(ImageIdProvider.getMapPointerDarkBlueId(resDetailsInfo.AssetGroupType));

		((TextView) findViewById(R.id.FB_OwnerName_TV))
				.setText(resDetailsInfo.OwnerName);

		// Star images are set from OwnerRating before the reply-time and rating-count labels.
		makeOwnerRatingUI();

		((TextView) findViewById(R.id.FB_OwnerReply_Time_TV))
				.setText(UtilMethods.getDurationWithText(
						resDetailsInfo.OwnerAvgReplayTime));
		((TextView) findViewById(R.id.FB_OWner_Rate_TV))
				.setText("(" + resDetailsInfo.OwnerRatingCount + ")");
		((TextView) findViewById(R.id.FB_OwnerResponse_Time_TV))
				.setText(UtilMethods.getProfileResponseRateText(
						resDetailsInfo.OwnerResponseRate));

		// The owner photo is sized to 60 density-independent pixels, converted to pixels with the
		// display density; for example a density of 2.0 gives 120 pixels for both the layout size
		// and the size passed to ImageLoader.
		if (!UtilMethods.isEmpty(resDetailsInfo.OwnerImage)) {
			float densityMultiplier = this.getResources()
					.getDisplayMetrics().density;

			ImageView ownerImageView = (ImageView) findViewById(R.id.OwnerPhoto_IV);
			ownerImageView.getLayoutParams().height = (int) (60.0F * densityMultiplier);
			ownerImageView.getLayoutParams().width = (int) (60.0F * densityMultiplier);

			ImageLoader.start(resDetailsInfo.OwnerImage, ownerImageView,
					DrawableImageProvider.getDefaultProfileDrawable(getParent()),
					DrawableImageProvider.getDefaultProfileDrawable(getParent()),
					(int) (60.0F * densityMultiplier),
					(int) (60.0F * densityMultiplier));

		}

		// With the no-fee setting on, a zero charge gives "Cancel Reservation(No Fee)" and a
		// positive charge appends the formatted rate in parentheses; with it off, a zero charge
		// leaves the plain label.
		String cancelStr = "Cancel Reservation";
		if (AppSettings.getInstance().isDisplayCancelNoFee(alertContext))
			cancelStr += resDetailsInfo.CancellationCharges > 0.0 ? " ( "
					+ UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.CancellationCharges) + " )"
					: "(No Fee)";
		else
			cancelStr += resDetailsInfo.CancellationCharges > 0.0 ? " ( "
					+ UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.CancellationCharges) + " )" : "";
		cancelBookingButton
				.setText(cancelStr);

		// for message case
		if (resDetailsInfo.ReservationStatus
				.equalsIgnoreCase(KeyWord.MESSAGE)) {

			((TextView) findViewById(R.id.FB_Title_TV)).setText("Question");
			((LinearLayout) findViewById(R.id.BookingDivierLayout))
					.setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.FB_Duration_Layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.FB_Separator01))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.FB_BookingStatus_TV))
					.setVisibility(View.GONE);

			((RelativeLayout) findViewById(R.id.FB_Estimate_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.FB_FBDivider_Layout))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.FB_From_Borrower_Text_TV))
					.setVisibility(View.GONE);
			cancelBookingButton.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Formats EndDate the same way as the start date; when the two strings match, ignoring case,
	 * the label reads "Same day" instead of repeating the date.
	 */
	private String getEnddate(String startDate){
		String retStr = UtilMethods.getDayMonthDateWithText(resDetailsInfo.EndDate);
		if(retStr.equalsIgnoreCase(startDate))
			retStr = "Same day";
		return retStr;
	}
	/**
	 * Ids of the five star image views, from the first star to the fifth.
	 */
	int[] feedbackStartId = { R.id.FB_Owner_rate_1, R.id.FB_Owner_rate_2,
			R.id.FB_Owner_rate_3, R.id.FB_Owner_rate_4, R.id.FB_Owner_rate_5 };

	/**
	 * Star i, counted from zero, is full when i+1 <= OwnerRating, half when i < OwnerRating < i+1,
	 * and empty otherwise; for a rating of 3.5, stars 0 to 2 are full, star 3 is half because 4 >
	 * 3.5 and 3 < 3.5, and star 4 is empty.
	 */
	private void makeOwnerRatingUI() {

		for (int i = 0; i < feedbackStartId.length; i++) {
			if (i + 1 <= resDetailsInfo.OwnerRating)
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_on);
			else if (i + 1 > resDetailsInfo.OwnerRating
					&& i < resDetailsInfo.OwnerRating)
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_half);
			else
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_off);
		}
	}

	/**
	 * Acts only on the cancel and post-message request codes; any other code, or a result other
	 * than RESULT_OK, is ignored.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CANCEL_RES_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The cancel dialog returning RESULT_OK is the confirmation that sends the
				// cancellation to the server.
				handleCancelReservation();
			}
		} else if (requestCode == POST_MESSAGE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					// getInt returns 0 when the MessageCount extra is missing, so the count would
					// drop to zero in that case.
					resDetailsInfo.MessageCount = b
							.getInt("MessageCount");
					((TextView) findViewById(R.id.FB_MessagesNo_TV))
							.setText(UtilMethods.getMessageCountText(
									resDetailsInfo.MessageCount,
									resDetailsInfo.UnreadMessageCount));
					// Flags the future reservation list to reload because its message count has
					// changed.
					ReservationDataHolder.getInstance()
							.setFutureListRefreshNeeded(true);
					resDetailsInfo.UnreadMessageCount = 0;

				}

			}
		}
	}

	/**
	 * Sends the cancellation for this reservation ID; the response is handled by the
	 * CANCEL_RESERVATION_REQUEST branch of serverResponse.
	 */
	private void handleCancelReservation() {
		CancelReservationTask task = new CancelReservationTask(this, getParent(), 
				resDetailsInfo.ReservationId);
		task.setApplicationContext(getParent());
		task.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == currentBookingImageView) {
			// Both refresh flags are set before finishing so the current-booking list and
			// reservation reload when they are shown again.
			ReservationDataHolder.getInstance()
					.setCurrentListRefreshNeeded(true);
			ReservationDataHolder.getInstance()
					.setCurrentReservationRefreshNeeded(true);
			
			finish();
				} else if (v == chatRLayout) {			
			// Fetches the conversation; the response opens ConversationActivity in serverResponse.
			GetMessageTask task = new GetMessageTask(this, getParent(), resDetailsInfo.ReservationId);
			task.setApplicationContext(getParent());
			task.execute();
		} else if (v == vehicleRLayout) {
			// Fetches vehicle details tagged with the future-reservation source; serverResponse
			// picks the full or mini details screen.
			VehicleDetailsTask task = new VehicleDetailsTask(this, getParent(), 
					resDetailsInfo.MemberAssetId, KeyWord.FUTURE_RESERVATION);
			task.setApplicationContext(getParent());
			task.execute();
			
		} else if (v == locationRLayout) {
			// Starts a location lookup for this reservation; a GET_LOCATION_REQUEST response is
			// passed to handleMapShow.
			GetLocationManager locManager = new GetLocationManager(this, this, getParent(),
					resDetailsInfo.ReservationId, KeyWord.FUTURE_RESERVATION);
			locManager.startGPS();
		} else if (v == callButton) {
			// Both call buttons dial the same call-center number and differ only in the keyword
			// passed as the last argument.
			TabButtonHandler.getInstance().handleCallToUs(getParent(),
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.FUTURE_RESERVATION_DETAIL, KeyWord.CUSTOMER_SERVICE);
		} else if (v == callUsButton) {
			TabButtonHandler.getInstance().handleCallToUs(getParent(),
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.FUTURE_RESERVATION_DETAIL, KeyWord.CALL_US);
		} else if(v == cancelBookingButton) {
			// The dialog is started from the parent with CANCEL_RES_REQUEST_CODE, so its result
			// returns to handleActivityResult.
			Intent intend = new Intent(this, ReservationCancelDialogActivity.class);
			Bundle b = new Bundle();
			String cancelationStr = "Cancelation Charge: "
				+ UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.CancellationCharges) + " apply";
			b.putString("Cancelation_Charge",
					cancelationStr);
			intend.putExtras(b);
			getParent().startActivityForResult(intend, CANCEL_RES_REQUEST_CODE);
		} else if (v == estimateLayout) {

			// The estimate screen runs inside the tab group's LocalActivityManager under a fixed
			// id, and its decor view is pushed onto the group so it appears within the tab.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ReservationDetails",
					resDetailsInfo);
			bundle.putBoolean("FROM_WHERE", false);
			Intent intent = new Intent(this, EstimateActivity.class);
			intent.putExtras(bundle);
			View v1 = TabBookingGActivity.group
					.getLocalActivityManager()
					.startActivity(
							"Future_reserservation_Estimate",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TabBookingGActivity.group.pushView(v1,
					"Future_reserservation_Estimate");
		} else if (v == ownerProfileLayout) {
			// Requests the owner's profile using the signed-in member id and the owner id; the
			// response opens ProfileActivity in serverResponse.
			GetProfileTask task = new GetProfileTask(this, getParent(), 
					UserSesssionInfo.getInstance().getUserMemberId(getParent()), 
					resDetailsInfo.OwnerId, KeyWord.SHARER);
			task.setApplicationContext(getParent());
			task.execute();
		}
	}

	/**
	 * Runs after the problem types have been parsed, passing the reservation and vehicle ids and
	 * the calling screen's keyword.
	 */
	private void startReportProblemActivity() {
		Bundle bundle = new Bundle();
		bundle.putLong(ReportProblemActivity.RESERVATION_ID_KEY,
				resDetailsInfo.ReservationId);
		bundle.putLong(ReportProblemActivity.MEMBER_ASSET_ID_KEY,
				resDetailsInfo.MemberAssetId);
		bundle.putString(ReportProblemActivity.CALL_FEROM_ID_KEY,
				KeyWord.FUTURE_RESERVATION_DETAIL);
		Intent intent = new Intent(this, ReportProblemActivity.class);
		intent.putExtras(bundle);
		getParent().startActivityForResult(intent, REPORT_PROBLEM_REQUEST_CODE);
	}

	/**
	 * Parses the location response into MapData, centers it on the parked car position and opens
	 * the map screen with this reservation's ID flagged as a reservation ID.
	 */
	private void handleMapShow(String response) {
		MapData mapData = new MapData();
		mapData.parseData(response);
		mapData.setCenterPosition(mapData.carparkingPositionLat,
				mapData.carparkingPositionLon);
		mapData.AssetGroupType = resDetailsInfo.AssetGroupType;

		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
		bundle.putString("PAGE_FROM",
				KeyWord.FUTURE_RESERVATION);
		bundle.putLong("ID", resDetailsInfo.ReservationId);
		bundle.putBoolean("IS_RESERVATION_ID", true);
		Intent intent = new Intent(this, MapScreenActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Every branch runs only when isErrorOccurred reports no error for the validated response; the
	 * branch is then chosen by the response's request ID.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator v = new ResponseValidator();
		ValidateState vs = v.validationResponse(resObj);
		if (!isErrorOccurred(vs, resObj.getTask())) {
			if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
				try {

					// The raw message response is handed to the conversation screen with replies
					// enabled; it is started from the parent so the new message count returns via
					// POST_MESSAGE_REQUEST_CODE.
					Intent intent = new Intent(this, ConversationActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("ReservationDetails",resDetailsInfo);
					b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
					b.putString("MessgeResponse",(String) resObj.getData());
					intent.putExtras(b);					
					getParent().startActivityForResult(intent,POST_MESSAGE_REQUEST_CODE);
					// The list is flagged for refresh only when there were unread messages; the
					// cleared count is written back to the holder so populateUI shows it.
					if (resDetailsInfo.UnreadMessageCount > 0)
						ReservationDataHolder.getInstance()
								.setFutureListRefreshNeeded(true);
					resDetailsInfo.UnreadMessageCount = 0;
					ReservationDataHolder.getInstance().setFutureReservation(resDetailsInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resObj.getRequestID() == CancelReservationTask.CANCEL_RESERVATION_REQUEST) {
				// After a successful cancellation the future list is flagged for refresh, and
				// pressing Ok on the dialog closes this screen.
				ReservationDataHolder.getInstance().setFutureListRefreshNeeded(true);
				new AlertDialog.Builder(getParent())
						.setMessage(
								"You have successfully cancelled this reservation.")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										finishActivity();
									}
								}).show();
			} else if (resObj.getRequestID() == GetProblemTypesTask.PROBLEM_TYPE_REQUEST) {
				// Problem types are parsed into the shared manager before the report screen is
				// opened.
				ProblemTypesManager.getInstance().dataParse(
						(String) resObj.getData());
				startReportProblemActivity();
			}

	if(resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST){
		try {
			// A question-only reservation opens the full vehicle details screen, any other status
			// the mini one; both receive the same raw response and source keyword.
			if (resDetailsInfo.ReservationStatus.equalsIgnoreCase(KeyWord.MESSAGE)) {
				Bundle bundle = new Bundle();
				bundle.putString("com.main.vehicledetails",
						(String) resObj.getData());
				bundle.putString("fromwhere",
						KeyWord.FUTURE_RESERVATION_MINI_DETAIL);

				Intent intent = new Intent(this,
						NewVehicleDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				Bundle bundle = new Bundle();
				bundle.putString("com.main.vehicledetails",
						(String) resObj.getData());
				bundle.putString("fromwhere",
						KeyWord.FUTURE_RESERVATION_MINI_DETAIL);

				Intent intent = new Intent(this,
						MiniVehicleDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else if(resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST){
		try {
			// The profile screen is told the data belongs to a sharer.
			Intent i = new Intent(this, ProfileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(ProfileActivity.PROFILE_DATA_KEY,
					(String) resObj.getData());
			bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
			i.putExtras(bundle);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else if (resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST) {
		handleMapShow((String) resObj.getData());
	}
}
	}

	/**
	 * Called from the anonymous dialog listener to close this activity.
	 */
	private void finishActivity() {
		this.finish();
	}
	
	@Override
	public void customOnResume() {
		super.customOnResume();
		populateUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		populateUI();
	}

	/**
	 * Downloads the static map off the UI thread; the target view is saved in doInBackground so
	 * onPostExecute, which runs on the UI thread, can set the bitmap.
	 */
	private class MapImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			
			try {
				imageView = imageViews[0];
				return download_Image((String) imageView.getTag());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null is returned on any failure, and onPostExecute then sets a null bitmap, leaving
			// the map view without an image.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
			imageView.setImageBitmap(result);
		}

		/**
		 * Opens a connection to the URL passed through UtilMethods.serverUrl and decodes the
		 * stream into a bitmap; the result is null when an exception occurs or BitmapFactory
		 * cannot decode the data.
		 */
		private Bitmap download_Image(String url) {
			
			Bitmap bm = null;
			try {
				URL aURL = new URL(UtilMethods.serverUrl(url));
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bm;
		}
	}

}
