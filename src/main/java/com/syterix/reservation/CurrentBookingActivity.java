/*
 * Shows the live reservation inside a tab-group host and lets the user act on it. onCreate reads a
 * serialized ReservationDetailsInfo from the intent, and populateUI copies its fields into the
 * layout, while an inner AsyncTask downloads a static map image of the parked position. Taps in
 * onClick mostly start request tasks with this activity as ServerResponseListener. serverResponse
 * validates each reply and dispatches on its request ID, either to open a follow-up screen or to
 * update reservationDetailsInfo. Screens started through the parent activity report back in
 * handleActivityResult, and a shared refresh flag in ReservationDataHolder triggers a fresh
 * current-reservation request on resume.
 */
package com.syterix.reservation;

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
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.CurrentReservationTask;
import com.syterix.request.FutureReservationTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProblemTypesTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ManageFavoriteTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.StartReservationTask;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.search.GetLocationManager;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Acts as click handler for every tappable view and as listener for every request task it starts,
 * so both callbacks dispatch by identity: onClick by View reference, serverResponse by request ID.
 */
public class CurrentBookingActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {

	/**
	 * Request codes for screens started with getParent().startActivityForResult; they must stay
	 * distinct so handleActivityResult can tell which screen returned.
	 */
	private static final int REPORT_PROBLEM_REQUEST_CODE = 120;
	private static final int POST_MESSAGE_REQUEST_CODE = 140;
	private static final int StART_BOOKING_REQUEST_CODE = 100;
	private Button backButton, callButton;
	private RelativeLayout locationLayout, estimateLayout,
			ownerProfileLayout, vehicleLayout, chatLayout;
	private LinearLayout reportLayout, callUsLayout, keyLayout;
	private ImageView futureBookingImageView, currentBookingImageView,
			mapImageView, favoriteButton;
	/**
	 * The reservation shown on screen. A refreshed reply replaces it wholesale, while several
	 * handlers change single fields (Favorite, AttendanceStatus, MessageCount, UnreadMessageCount,
	 * ReportedProblem) without redrawing the whole screen.
	 */
	private ReservationDetailsInfo reservationDetailsInfo;
	/**
	 * Extras key for the serialized reservation; its value is this class's fully qualified name.
	 */
	public static final String RESERVATION_DETAILS_KEY = "com.syterix.reservation.CurrentBookingActivity";
	public static final String FROM_LIST = "fromList";
	/**
	 * True when opened from a list. populateUI then shows the back button and hides the title
	 * button row, the current-booking icon does nothing, and resume refreshes fetch this
	 * reservation by its ID instead of the user's current one.
	 */
	private boolean isFromList = false;
	/**
	 * Favorite value sent with the last ManageFavoriteTask; a failed request leaves the local flag
	 * and icon unchanged.
	 */
	private boolean requestedFavorite;

	/**
	 * View IDs of the five owner-rating stars in display order; index i stands for star i + 1 in
	 * makeOwnerRatingUI.
	 */
	int[] feedbackStartId = new int[] { R.id.CB_Owner_rate_1,
			R.id.CB_Owner_rate_2, R.id.CB_Owner_rate_3, R.id.CB_Owner_rate_4,
			R.id.CB_Owner_rate_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why the order here
		// matters.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.current_booking_layout);
		// Dialogs and app-settings lookups use the hosting parent activity as context rather than
		// this embedded one.
		this.alertContext = this.getParent();

		// Every view below gets this activity as click listener, and onClick tells them apart by
		// reference, so a new clickable view needs both a field and a branch there.
		this.callButton = (Button) this.findViewById(R.id.CB_Call_Button);
		this.callButton.setOnClickListener(this);

		this.backButton = (Button) this.findViewById(R.id.CB_Back_Button);
		this.backButton.setOnClickListener(this);

		this.futureBookingImageView = (ImageView) this
				.findViewById(R.id.CB_Future_button_Image);
		this.futureBookingImageView.setOnClickListener(this);

		this.currentBookingImageView = (ImageView) this
				.findViewById(R.id.CB_Current_button_Image);
		this.currentBookingImageView.setOnClickListener(this);
		this.mapImageView = (ImageView) this.findViewById(R.id.CB_Map_IV);
		this.mapImageView.setOnClickListener(this);
		this.locationLayout = (RelativeLayout) this
				.findViewById(R.id.CB_LocationRLayout);
		this.locationLayout.setOnClickListener(this);
		this.vehicleLayout = (RelativeLayout) this
				.findViewById(R.id.CB_VehicleInfo_RLayout);
		this.vehicleLayout.setOnClickListener(this);
		this.ownerProfileLayout = (RelativeLayout) this
				.findViewById(R.id.CB_OwnerProfile_Rlayout);
		this.ownerProfileLayout.setOnClickListener(this);
		this.estimateLayout = (RelativeLayout) this
				.findViewById(R.id.CB_Estimate_RLayout);
		this.estimateLayout.setOnClickListener(this);

		this.reportLayout = (LinearLayout) findViewById(R.id.CB_ReportLayout);
		this.reportLayout.setOnClickListener(this);

		this.callUsLayout = (LinearLayout) findViewById(R.id.CB_callusLayout);
		this.callUsLayout.setOnClickListener(this);

		this.chatLayout = (RelativeLayout) findViewById(R.id.CB_Messages_RLayout);
		this.chatLayout.setOnClickListener(this);

		this.keyLayout = (LinearLayout) findViewById(R.id.CB_Key_Layout);
		this.keyLayout.setOnClickListener(this);
		this.favoriteButton = (ImageView) this.findViewById(R.id.CB_Favorite_IV);
		this.favoriteButton.setOnClickListener(this);

		// The extras must carry a ReservationDetailsInfo under RESERVATION_DETAILS_KEY. populateUI
		// reads its fields with no null check. The extras are kept on recreation, so they are
		// read every time.
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				this.reservationDetailsInfo = new ReservationDetailsInfo();
				this.reservationDetailsInfo = (ReservationDetailsInfo) extras
						.getSerializable(RESERVATION_DETAILS_KEY);
				// getBoolean returns false when the key is absent, so a caller that omits
				// FROM_LIST gets the tab-root layout.
				this.isFromList = extras.getBoolean(FROM_LIST);
			}
		}
		// The same method redraws the screen after a refresh in reMakeCurrentReservationUI.
		this.populateUI();
	}

	/**
	 * Copies reservationDetailsInfo into the layout, choosing texts, colors and visibility from
	 * its fields, and starts the map download and the remote vehicle and owner image loads. String
	 * fields such as AttendanceStatus, LateStatus and ParticipantType have equalsIgnoreCase called
	 * on them, so they must be non-null.
	 */
	private void populateUI() {
		// Static map URL centered on the parked latitude and longitude; the coordinates are
		// concatenated as given, with no encoding.
		String URL = "http://maps.google.com/maps/api/staticmap?center="
				+ this.reservationDetailsInfo.ParkedLatitude + ","
				+ this.reservationDetailsInfo.ParkedLongitude
				+ "&zoom=15&size=100x100&sensor=false";

		// The URL reaches MapImageLoader as the view's tag, which doInBackground reads back.
		this.mapImageView.setTag(URL);
		new MapImageLoader().execute(this.mapImageView);
		if (this.isFromList) {
			this.backButton.setVisibility(View.VISIBLE);
			LinearLayout temp = (LinearLayout) findViewById(R.id.CB_Title_button_Layout);			
			temp.setVisibility(View.GONE);
		}
		// NO_SHOW drives both this prompt and the key branch in onClick, where it opens
		// StartBookingDialogActivity first instead of going straight to BookingVehicleActivity.
		if (this.reservationDetailsInfo.AttendanceStatus.equalsIgnoreCase(KeyWord.NO_SHOW)) {
			((TextView) findViewById(R.id.CB_BookingStatus_TV)).setText("Click on key to begin reservation");
		} else {
			((TextView) findViewById(R.id.CB_BookingStatus_TV)).setText("Reservation is Live");
		}
		
		// The returned array holds red, green and blue at indexes 0, 1 and 2, which Color.rgb
		// combines; the same pattern repeats for each color below.
		int[] rgb = AppSettings.getInstance().getBaseTextColor(this.alertContext);
		((TextView) this.findViewById(R.id.CB_BookingStatus_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

		((TextView) this.findViewById(R.id.CB_MonthTime_TV)).setText("Due: "
				+ UtilMethods.getMonthTimeWithText(this.reservationDetailsInfo.EndDate));
		
		// Formatted once and reused by all four branches below.
		String daysHoursMinutes = UtilMethods.getDayHourMinWithText(this.reservationDetailsInfo.TotalDaysLeft,
				this.reservationDetailsInfo.TotalHoursLeft,
				this.reservationDetailsInfo.TotalMinutesLeft);
		// With X the formatted time: BEFORE_LATE gives yellow "Only X remain", LATE gives red
		// "Grace Period: X", VERY_LATE gives red "Overdue: X", and any other status gives "X
		// remain" without setting a color.
		if(this.reservationDetailsInfo.LateStatus.equalsIgnoreCase("BEFORE_LATE")){	
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setTextColor(Color.YELLOW);
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setText("Only "+ daysHoursMinutes+" remain");
		}
		else if (this.reservationDetailsInfo.LateStatus.equalsIgnoreCase("LATE")) {		
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setTextColor(Color.RED);
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setText("Grace Period: "+ daysHoursMinutes);
		} else if (this.reservationDetailsInfo.LateStatus.equalsIgnoreCase("VERY_LATE")) {			
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setTextColor(Color.RED);
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setText("Overdue: "+ daysHoursMinutes);
		} else {
			((TextView) this.findViewById(R.id.CB_DayHourMin_TV)).setText(daysHoursMinutes + " remain");
		}

		((TextView) this.findViewById(R.id.CB_Vehicle_Name_TV)).setText(this.reservationDetailsInfo.VehicleName);
		rgb = AppSettings.getInstance().getSearchNameVehicleColor(this.alertContext);
		((TextView) this.findViewById(R.id.CB_Vehicle_Name_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		
		((TextView) this.findViewById(R.id.CB_Vehicle_Model_Name_TV))
				.setText(this.reservationDetailsInfo.VehicleYear + " "
						+ this.reservationDetailsInfo.VehicleMake + " "
						+ this.reservationDetailsInfo.VehicleModel);

		// With a vehicle image URL, an asynchronous load starts at the list vehicle dimensions,
		// with the asset-type drawable passed in both drawable slots. Without a URL, the asset
		// type's default resource is set directly.
		if (!UtilMethods.isEmpty(this.reservationDetailsInfo.VehicleImage)) {
			
			ImageLoader.start(
					this.reservationDetailsInfo.VehicleImage,		
					(ImageView) findViewById(R.id.CB_Vehicle_IV),		
					DrawableImageProvider.getVehicleAssetTypeDrawable(this.getParent(),
							this.reservationDetailsInfo.AssetGroupType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(this.getParent(),
							this.reservationDetailsInfo.AssetGroupType),
						DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
						DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		} else {
			((ImageView) findViewById(R.id.CB_Vehicle_IV)).setImageResource(ImageIdProvider
					.getDefaultVehicleAssetTypeId(this.reservationDetailsInfo.AssetGroupType));
		}
		
		// The ride-link badge is only ever hidden here, so when RideLinkInstalled is true it
		// relies on the layout's default visibility.
		if(!this.reservationDetailsInfo.RideLinkInstalled){
			((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
		}

		// The same on/off choice is repeated in serverResponse once a favorite change is accepted.
		this.favoriteButton.setImageResource(this.reservationDetailsInfo.Favorite ? R.drawable.ic_vehicle_favorite_on
						: R.drawable.ic_vehicle_favorite_off);

		((TextView) this.findViewById(R.id.CB_MessagesNo_TV))
				.setText(UtilMethods.getMessageCountText(
						this.reservationDetailsInfo.MessageCount,
						this.reservationDetailsInfo.UnreadMessageCount));

		
		// Borrowers see TotalPaid; every other participant type sees TotalPaidSharerPricing.
		if (this.reservationDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER)) {
			((TextView) this.findViewById(R.id.CB_EstimateTotal_TV))
					.setText(UtilMethods.getRateWithUnitStr(this.alertContext,
							this.reservationDetailsInfo.TotalPaid));
		} else {
			((TextView) this.findViewById(R.id.CB_EstimateTotal_TV)).setText(UtilMethods
                    .getRateWithUnitStr(this.alertContext,this.reservationDetailsInfo.TotalPaidSharerPricing));
		}

		// The mileage field is controlled by an app-wide setting, not by the reservation.
		if (!AppSettings.getInstance().isMileageshow()) {
			((TextView) this.findViewById(R.id.CB_Mileage_TV)).setVisibility(View.GONE);
		}

		// mDisplayDeductible chooses between text built from the total deductible cost and the
		// deductible amount, or hiding the field.
		if (this.reservationDetailsInfo.mDisplayDeductible) {
			((TextView) this.findViewById(R.id.CB_Diductable_TV))
					.setText(UtilMethods.getDeductableStr(this.reservationDetailsInfo.TotalDeductibleCost,
							this.reservationDetailsInfo.Deductible,alertContext));
		} else {
			((TextView) this.findViewById(R.id.CB_Diductable_TV))
					.setVisibility(View.GONE);
		}
		
		((TextView) this.findViewById(R.id.CB_LocationAccuracy_TV)).setText(this.reservationDetailsInfo.LocationAccuracy);
		rgb = AppSettings.getInstance().getBaseTextColor(this.alertContext);
		((TextView) this.findViewById(R.id.CB_LocationAccuracy_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		((TextView) this.findViewById(R.id.CB_LocationName_TV)).setText(this.reservationDetailsInfo.Location);

		((TextView) this.findViewById(R.id.CB_Parked_TV)).setText(this.reservationDetailsInfo.ParkedText);
		((TextView) this.findViewById(R.id.CB_KeySystem_TV)).setText(UtilMethods.getKeyHandOffStr(this.reservationDetailsInfo.KeyHandOff));
		((ImageView) this.findViewById(R.id.CB_Map_Pointer_IV)).setImageResource(ImageIdProvider.getMapPointerDarkBlueId(this.reservationDetailsInfo.AssetGroupType));
		((TextView) this.findViewById(R.id.CB_OwnerName_TV)).setText(this.reservationDetailsInfo.OwnerName);
		
		// Draws the five rating stars from OwnerRating.
		this.makeOwnerRatingUI();
		
		((TextView) this.findViewById(R.id.CB_OwnerReply_Time_TV))
				.setText(UtilMethods
						.getDurationWithText(this.reservationDetailsInfo.OwnerAvgReplayTime));
		((TextView) this.findViewById(R.id.CB_OWner_Rate_TV))
				.setText("("+ this.reservationDetailsInfo.OwnerRatingCount + ")");
		((TextView) this.findViewById(R.id.CB_OwnerResponse_Time_TV))
				.setText(UtilMethods
						.getProfileResponseRateText(this.reservationDetailsInfo.OwnerResponseRate));

		// Only an owner image URL triggers this block; otherwise the photo view keeps its layout
		// defaults.
		if (!UtilMethods.isEmpty(this.reservationDetailsInfo.OwnerImage)) {
			float scale = this.getResources().getDisplayMetrics().density;

			ImageView ownerImage = ((ImageView) this.findViewById(R.id.OwnerPhoto_IV));
			// The view and the load are both sized to 60 density-independent pixels, converted
			// with the display density; at density 2.0 both are 120 pixels.
			ownerImage.getLayoutParams().height = (int) (60 * scale);
			ownerImage.getLayoutParams().width = (int) (60 * scale);

			ImageLoader.start(
					this.reservationDetailsInfo.OwnerImage,
					ownerImage,
					DrawableImageProvider.getDefaultProfileDrawable(this.getParent()),
					DrawableImageProvider.getDefaultProfileDrawable(this.getParent()),
					(int) (60 * scale),
					(int) (60 * scale));
		}

		// An empty plate hides its text view; otherwise the text is prefixed with "License Plate:
		// ".
		if (UtilMethods.isEmpty(this.reservationDetailsInfo.LicensePlate)) {
			((TextView) this.findViewById(R.id.CB_LicenseNumber_TV)).setVisibility(View.GONE);
		} else {
			((TextView) this.findViewById(R.id.CB_LicenseNumber_TV)).setText("License Plate: "
					+ this.reservationDetailsInfo.LicensePlate);
		}
		// Recolored even when the license view was just hidden.
		rgb = AppSettings.getInstance().getBaseTextColor(this.alertContext);
		((TextView) this.findViewById(R.id.CB_LicenseNumber_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		((TextView) this.findViewById(R.id.CB_PreExistingDamageText_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));		
		
		if (UtilMethods.isEmpty(this.reservationDetailsInfo.ParkingNotes)) {
			((TextView) this.findViewById(R.id.CB_ParkingNote_TV)).setVisibility(View.GONE);
		} else {
			((TextView) this.findViewById(R.id.CB_ParkingNote_TV)).setText(this.reservationDetailsInfo.ParkingNotes);
		}

		// The container is hidden only when both of its texts are empty; if just one is empty,
		// only that view was hidden above.
		if (UtilMethods.isEmpty(this.reservationDetailsInfo.LicensePlate)
				&& UtilMethods.isEmpty(this.reservationDetailsInfo.ParkingNotes)) {
			((LinearLayout) this.findViewById(R.id.CB_Vehicle_Text_Layout)).setVisibility(View.GONE);
		}

		// With no damage report, both the damage section and its separator are hidden.
		if (!UtilMethods.isEmpty(this.reservationDetailsInfo.PreExistingDamageReport)) {
			((TextView) this.findViewById(R.id.CB_PreExitingDamage_TV))
					.setText(this.reservationDetailsInfo.PreExistingDamageReport);
		} else {
			((LinearLayout) this.findViewById(R.id.CB_Separator_04)).setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.CB_PreExitingDamage_Layout))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Star i + 1 is on when it is at or below the rating, half when the rating falls strictly
	 * between i and i + 1, and off otherwise. A rating of 3.5 gives on, on, on, half, off; a
	 * rating of 0 leaves all five off.
	 */
	private void makeOwnerRatingUI() {

		for (int i = 0; i < this.feedbackStartId.length; i++) {
			if ((i + 1) <= this.reservationDetailsInfo.OwnerRating) {
				((ImageView) this.findViewById(this.feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_on);
			} else if ((i + 1) > this.reservationDetailsInfo.OwnerRating && i < this.reservationDetailsInfo.OwnerRating) {
				((ImageView) this.findViewById(this.feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_half);
			} else {
				((ImageView) this.findViewById(this.feedbackStartId[i]))	
						.setImageResource(R.drawable.ic_vehicle_stars_off);
			}
		}
	}

	/**
	 * Receives results for screens this class starts through getParent().startActivityForResult,
	 * matched by the three request codes; any other code is ignored.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK from the start dialog sends StartReservationTask, whose reply in
		// serverResponse marks the reservation ARRIVED and opens BookingVehicleActivity. Any other
		// result leaves the reservation untouched.
		if (requestCode == StART_BOOKING_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				StartReservationTask task = new StartReservationTask(this, this.getParent(),
								this.reservationDetailsInfo.ReservationId);
				task.setApplicationContext(this.getParent());
				task.execute();
			}

		} else if (requestCode == REPORT_PROBLEM_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Only the local flag is set; nothing is redrawn.
				this.reservationDetailsInfo.ReportedProblem = true;
			}
		} else if (requestCode == POST_MESSAGE_REQUEST_CODE) {
			// The conversation screen's MessageCount updates the counter, and getInt yields 0 if
			// that key is missing. UnreadMessageCount was already zeroed when the conversation
			// opened.
			if (resultCode == RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					this.reservationDetailsInfo.MessageCount = b.getInt("MessageCount");
					((TextView) this.findViewById(R.id.CB_MessagesNo_TV))
							.setText(UtilMethods.getMessageCountText(this.reservationDetailsInfo.MessageCount,
									this.reservationDetailsInfo.UnreadMessageCount));
				}
			}
		}
	}
	/**
	 * Handles the current-reservation reply. It stores the raw JSON in the session and the
	 * checkout message (empty if absent) in ReservationDataHolder, then either redraws this screen
	 * or leaves for the booking tab. A parse error is printed and swallowed, the screen stays as
	 * it was, and anything stored before the error stays stored.
	 */
	private void reMakeCurrentReservationUI(String reponse) {
		try {
			JSONObject jObj = new JSONObject(reponse);

			UserSesssionInfo.getInstance().setcurReservationResponse(reponse);

			ReservationDataHolder.getInstance().setCheckoutMessage(UtilMethods.getStrValue(jObj,JsonKey.CheckoutMessage, ""));

			// The details key can hold a JSON null, which getString reports as the text "null", so
			// both checks are needed before parsing.
			if (jObj.has(JsonKey.ReservationDetails)&& !jObj.getString(JsonKey.ReservationDetails).equalsIgnoreCase("null")) {

				ReservationDetailsInfo rdi = new ReservationDetailsInfo();
				rdi.parseData(jObj
							.getJSONObject(JsonKey.ReservationDetails));

				// A completed reservation and a reply without details lead to the same place: the
				// tab activity, with CLEAR_TOP and NEW_TASK and the "Booking" tab selected.
				if ((rdi.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED))) {

					Intent intent = new Intent(this,JSIDynamicTabActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Booking");
						intent.putExtras(b);
						this.startActivity(intent);
				} else {
						// Otherwise the parsed reservation replaces the shown one, and the whole
						// screen is redrawn.
						this.reservationDetailsInfo = rdi;
					this.populateUI();

				}
			} else {
					UserSesssionInfo.getInstance().setcurReservationResponse(reponse);
				Intent intent = new Intent(this,JSIDynamicTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Booking");
				intent.putExtras(b);
				this.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		if (view == this.backButton) {
			this.finish();
		} else if (view == this.futureBookingImageView) {
			FutureReservationTask task = new FutureReservationTask(this, this.getParent());
			task.setApplicationContext(this.getParent());
			task.execute();
		} else if (view == this.currentBookingImageView) {
			// Ignored when the screen was opened from a list.
			if (!this.isFromList) {

				CurrentReservationTask task = new CurrentReservationTask(this,this.getParent());
				task.setApplicationContext(this.getParent());
				task.execute();
			}
		} else if (view == this.locationLayout) {
			// Location lookup for this reservation; a GET_LOCATION_REQUEST reply is handled by
			// handleMapShow.
			GetLocationManager locManager = new GetLocationManager(this, this,
					this.getParent(), this.reservationDetailsInfo.ReservationId, KeyWord.CURRENT_RESERVATION);
			locManager.startGPS();
		} else if (view == this.favoriteButton) {
			// Requests the opposite of the current flag.
			this.requestedFavorite = !this.reservationDetailsInfo.Favorite;
			ManageFavoriteTask task = new ManageFavoriteTask(this, this
					.getParent(), this.reservationDetailsInfo.ReservationId,
					this.requestedFavorite);
			task.setApplicationContext(this.getParent());
			task.execute();
		} else if (view == this.vehicleLayout) {
			VehicleDetailsTask task = new VehicleDetailsTask(this, this
					.getParent(), this.reservationDetailsInfo.MemberAssetId,
					KeyWord.CURRENT_RESERVATION);
			task.setApplicationContext(this.getParent());
			task.execute();
		} else if (view == this.ownerProfileLayout) {
			// Fetches the owner's profile for the signed-in member with the SHARER user type; the
			// reply opens ProfileActivity.
			GetProfileTask task = new GetProfileTask(
					this,
					this.getParent(),
					UserSesssionInfo.getInstance().getUserMemberId(
							this.getParent()),
							this.reservationDetailsInfo.OwnerId, KeyWord.SHARER);
			task.setApplicationContext(this.getParent());
			task.execute();
		} else if (view == this.callButton) {

			// The title call button and the call-us row dial the same call-center number and
			// differ only in the last tag argument.
			TabButtonHandler.getInstance().handleCallToUs(this.getParent(),
					AppSettings.getInstance().getCallCenterNumber(this.getParent()),
						KeyWord.CURRENT_RESERVATION_DETAILS, KeyWord.CUSTOMER_SERVICE);

		} else if (view == this.callUsLayout) {
				TabButtonHandler.getInstance().handleCallToUs(this.getParent(),
						AppSettings.getInstance().getCallCenterNumber(this.getParent()),
						KeyWord.CURRENT_RESERVATION_DETAILS, KeyWord.CALL_US);
		} else if (view == this.reportLayout) {
			// When problem types are not loaded yet, the report screen opens only after the
			// GetProblemTypesTask reply has been parsed in serverResponse.
			if (ProblemTypesManager.isProblemTypeLoaded) {
				this.startReportProblemActivity();
			} else {

				GetProblemTypesTask task = new GetProblemTypesTask(this, this.getParent());
				task.setApplicationContext(this.getParent());
				task.execute();
			}
		} else if (view == this.chatLayout) {

				GetMessageTask task = new GetMessageTask(this, this.getParent(),this.reservationDetailsInfo.ReservationId);
			task.setApplicationContext(this.getParent());
			task.execute();
		} else if (view == this.estimateLayout) {
			// The estimate screen is started through the booking tab group's local activity
			// manager, and its decor view is pushed onto the group under the same id. It receives
			// the reservation and FROM_WHERE set to true.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ReservationDetails",this.reservationDetailsInfo);
			bundle.putBoolean("FROM_WHERE", true);

			Intent intent = new Intent(this, EstimateActivity.class);
			intent.putExtras(bundle);

			View v = TabBookingGActivity.group
					.getLocalActivityManager()
					.startActivity("Current_reserservation_Estimate",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TabBookingGActivity.group.pushView(v,
					"Current_reserservation_Estimate");
		} else if (view == keyLayout) {
			// Key tap checks in order. A disabled key shows the late-return message, and an unpaid
			// reservation shows the unpaid message with the call-center number. A NO_SHOW
			// reservation opens the start dialog for a result, and any other status opens
			// BookingVehicleActivity directly.
			if (!this.reservationDetailsInfo.DisableKey) {
					if (!this.reservationDetailsInfo.NotPaidReservation) {
						if (this.reservationDetailsInfo.AttendanceStatus
								.equalsIgnoreCase(KeyWord.NO_SHOW)) {
						this.getParent().startActivityForResult(new Intent(this, StartBookingDialogActivity.class), StART_BOOKING_REQUEST_CODE);
					} else {
							this.startBookingVehicleActivity();
					}
				} else {
						this.showAlertDialog("", Messages.NOT_PAID_RESERVATION_MSG+ AppSettings.getInstance().getCallCenterNumber(this.getParent()));
				}
			} else {
				this.showAlertDialog("",Messages.PREVIOUS_RENTAL_RETURNING_LATE_MSG);
			}
		}
	}

	/**
	 * Routes the future-reservations reply. A JSON-null Reservations value with non-null
	 * ReservationDetails is treated as a single booking and opened in FutureBookingActivity; any
	 * other combination passes the raw reply to FutureReservationListActivity. A missing key makes
	 * getString throw, which is printed, and nothing opens.
	 */
	private void startFutureBooking(String resposne) {

		try {
			JSONObject jObj = new JSONObject(resposne);
			String Reservations = jObj.getString(JsonKey.Reservations);
			String reservationDeatils = jObj.getString(JsonKey.ReservationDetails);
			if (Reservations.equalsIgnoreCase("null")&& !reservationDeatils.equalsIgnoreCase("null")) {
				// start future reservation details
				ReservationDetailsInfo rdi = new ReservationDetailsInfo();
				rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
				this.startFutureReservationDetails(rdi);
			} else {
				Intent i = new Intent(this,	FutureReservationListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(					FutureReservationListActivity.RESPONSE_KEY,					resposne);
				i.putExtras(bundle);

				View v = TabBookingGActivity.group.getLocalActivityManager().startActivity("Current_reserservation", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				TabBookingGActivity.group.pushView(v, "Current_reserservation");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes FutureBookingActivity into the booking tab group with the reservation under its
	 * class-name key and fromList false, the same extras shape this class reads in onCreate.
	 */
	private void startFutureReservationDetails(ReservationDetailsInfo rd) {
		Intent i = new Intent(this, FutureBookingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.FutureBookingActivity",rd);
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
	 * Opens the problem report for this reservation and vehicle through the parent, so its
	 * RESULT_OK sets ReportedProblem in handleActivityResult.
	 */
	private void startReportProblemActivity() {
		Bundle bundle = new Bundle();
		bundle.putLong(ReportProblemActivity.RESERVATION_ID_KEY,
				this.reservationDetailsInfo.ReservationId);
		bundle.putLong(ReportProblemActivity.MEMBER_ASSET_ID_KEY,
				this.reservationDetailsInfo.MemberAssetId);
		bundle.putString(ReportProblemActivity.CALL_FEROM_ID_KEY,
				KeyWord.CURRENT_RESERVATION_PROBLEM_LIST);
		Intent intent = new Intent(this, ReportProblemActivity.class);
		intent.putExtras(bundle);

		this.getParent().startActivityForResult(intent,
				REPORT_PROBLEM_REQUEST_CODE);
	}

	/**
	 * Sends the current reservation object, including any AttendanceStatus change made just before
	 * the call.
	 */
	private void startBookingVehicleActivity() {
		Intent intend = new Intent(this, BookingVehicleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(BookingVehicleActivity.RESERVATION_DETAILS_KEY,
				this.reservationDetailsInfo);
		intend.putExtras(b);
		this.startActivity(intend);
	}

	/**
	 * Builds the map screen from the location reply. MapData is centered on the parked coordinates
	 * parsed from the reply, takes its asset group type from the reservation, and is sent with the
	 * reservation ID flagged as a reservation ID.
	 */
	private void handleMapShow(String response) {

		MapData mapData = new MapData();
		mapData.parseData(response);
		mapData.setCenterPosition(mapData.carparkingPositionLat,mapData.carparkingPositionLon);
		mapData.AssetGroupType = this.reservationDetailsInfo.AssetGroupType;

		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
		bundle.putString("PAGE_FROM", KeyWord.CURRENT_RESERVATION);
		bundle.putLong("ID", this.reservationDetailsInfo.ReservationId);
		bundle.putBoolean("IS_RESERVATION_ID", true);

		Intent intent = new Intent(this, MapScreenActivity.class);
		intent.putExtras(bundle);

		this.startActivity(intent);
	}

	/**
	 * Every reply passes ResponseValidator first; when isErrorOccurred reports an error, the
	 * method returns without touching state. Only the vehicle-details branch also checks
	 * getStatus, and replies with an unlisted request ID are ignored.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {

		ValidateState vs = new ResponseValidator().validationResponse(resObj);

		if (this.isErrorOccurred(vs, resObj.getTask())) {

			return;
		}

		if (resObj.getRequestID() == ManageFavoriteTask.MANAGEFAVORITE_REQUEST) {

			// The favorite flag is set locally only after the server accepts the change, to the
			// value that was sent.
			this.reservationDetailsInfo.Favorite = this.requestedFavorite;

			this.favoriteButton
					.setImageResource(this.reservationDetailsInfo.Favorite ? R.drawable.ic_vehicle_favorite_on
							: R.drawable.ic_vehicle_favorite_off);
		}

		else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
			if (resObj.getStatus()) {
				try {
					Bundle bundle = new Bundle();
					// The raw vehicle-details reply is handed as text to the mini details screen,
					// tagged with the current-reservation origin.
					bundle.putString("com.main.vehicledetails",	(String) resObj.getData());
					bundle.putString("fromwhere",KeyWord.CURRENT_RESERVATION_MINI_DETAIL);

					Intent intent = new Intent(this,MiniVehicleDetailsActivity.class);
					intent.putExtras(bundle);
					this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
			try {
				Intent intent = new Intent(this, ConversationActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("ReservationDetails",
						this.reservationDetailsInfo);
				b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
				// The conversation screen gets the reservation, replies enabled and the raw
				// message reply.
				b.putString("MessgeResponse", (String) resObj.getData());

				intent.putExtras(b);

				this.getParent().startActivityForResult(intent,POST_MESSAGE_REQUEST_CODE);
				// The unread count is cleared as soon as the conversation opens, while the total
				// count comes back through POST_MESSAGE_REQUEST_CODE.
				this.reservationDetailsInfo.UnreadMessageCount = 0;

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resObj.getRequestID() == StartReservationTask.START_RESERVATION_REQUEST) {

			// Local status change only; it is followed by the same vehicle screen that a key tap
			// opens for a reservation whose status is not NO_SHOW.
			this.reservationDetailsInfo.AttendanceStatus = KeyWord.ARRIVED;
			this.startBookingVehicleActivity();
		} else if (resObj.getRequestID() == GetProblemTypesTask.PROBLEM_TYPE_REQUEST) {
			// Parsed into the shared manager before the report screen opens.
			ProblemTypesManager.getInstance().dataParse(
					(String) resObj.getData());
			this.startReportProblemActivity();

		} else if (resObj.getRequestID() == FutureReservationTask.GET_FUTURE_REQUEST) {
			this.startFutureBooking((String) resObj.getData());

		} else if (resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST) {
			try {
				Intent i = new Intent(this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(ProfileActivity.PROFILE_DATA_KEY,
						(String) resObj.getData());
				bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
				i.putExtras(bundle);
				this.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST) {
			this.handleMapShow((String) resObj.getData());
		} else if (resObj.getRequestID() == CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST) {
			// Both the current-booking icon and the resume refreshes lead here.
			this.reMakeCurrentReservationUI((String) resObj.getData());
		}
	}
	/**
	 * Refreshes when another screen has set the shared refresh flag. A screen opened from a list
	 * reloads its own reservation by ID without a progress dialog; otherwise the user's current
	 * reservation is requested with the task's default dialog. The flag is cleared right after the
	 * request starts, so for a given flag only one of this method and onResume sends a request.
	 */
	@Override
	public void customOnResume() {
		super.customOnResume();

		if (ReservationDataHolder.getInstance().isCurrentReservationRefreshNeeded()) {

			if (this.isFromList) {
				CurrentReservationTask task = new CurrentReservationTask(this, this.getParent(),
								this.reservationDetailsInfo.ReservationId, CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST);
				task.setApplicationContext(this.getParent());
				task.setDialogShow(false);
				task.execute();

				ReservationDataHolder.getInstance()
						.setCurrentReservationRefreshNeeded(false);

			} else {

				CurrentReservationTask task = new CurrentReservationTask(this,this.getParent());
				task.setApplicationContext(this.getParent());
				task.execute();

				ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(false);
			}
		}
	}
	/**
	 * Same refresh check as customOnResume; whichever runs first clears the flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ReservationDataHolder.getInstance().isCurrentReservationRefreshNeeded()) {

			if (this.isFromList) {
				CurrentReservationTask task = new CurrentReservationTask(this, this.getParent(),
								this.reservationDetailsInfo.ReservationId, CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST);
				task.setApplicationContext(this.getParent());
				task.setDialogShow(false);
				task.execute();

				ReservationDataHolder.getInstance()
						.setCurrentReservationRefreshNeeded(false);

			} else {

				CurrentReservationTask task = new CurrentReservationTask(this,this.getParent());
				task.setApplicationContext(this.getParent());
				task.execute();

				ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(false);
			}
		}
	}
	/**
	 * Downloads the static map off the main thread. doInBackground reads the URL from the view's
	 * tag and decodes the bitmap, and onPostExecute sets it on the view on the UI thread. Any
	 * failure yields a null bitmap, which clears the view's image.
	 */
	private class MapImageLoader extends AsyncTask<ImageView, Void, Bitmap> {

		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			Bitmap bitmap = null;
			try {

				// The view is kept in a field so onPostExecute can reach it; only the first view
				// passed is used.
				this.imageView = imageViews[0];
				bitmap = this.download_Image((String) this.imageView.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			this.imageView.setImageBitmap(result);
		}

		private Bitmap download_Image(String url) {

			Bitmap bm = null;
			try {
				// The URL goes through UtilMethods.serverUrl before opening. BitmapFactory decodes
				// the response in one pass and returns null for data it cannot decode.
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
