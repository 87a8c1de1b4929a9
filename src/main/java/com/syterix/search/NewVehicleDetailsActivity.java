/*
 * Shows one shared vehicle's details and launches the follow-up actions for it. onCreate parses
 * the vehicle from a string intent extra into VehicleDetailsInfo, then populateUI fills every view
 * once. onClick sends taps either to other activities or to background tasks. Those tasks report
 * back through serverResponse, which branches on the request ID. Actions that need a logged-in
 * user record the tapped view and carry on from onResume or customOnResume. isSharerPrice and
 * currentImageIndex are the only display state that changes after setup; handlePriceRate and
 * handleVehicleImageUI redraw from them.
 */
package com.syterix.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.account.ProfileActivity;
import com.syterix.data.AmenitesInfo;
import com.syterix.data.MapData;
import com.syterix.data.VehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.AssetAmenitiesServiceTask;
import com.syterix.request.AssetAvailabilityTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ManageFavoriteTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.reservation.MapScreenActivity;
import com.syterix.reservation.VehicleAvailabilityActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.MapImageLoader;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own view clicks and for results of the request tasks it starts, passing itself
 * to them as the listener.
 */
public class NewVehicleDetailsActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {

	/**
	 * Extra key for the serialized vehicle string that onCreate hands to
	 * VehicleDetailsInfo.setData.
	 */
	public static final String VEHICLE_DETAILS_KEY = "com.main.vehicledetails";
	/**
	 * Extra key for the caller's page name, kept in pageFrom and passed on to the call handler.
	 */
	public static final String FROM_WHERE_KEY = "fromwhere";

	/**
	 * Stays null when no extras arrive, and onCreate then leaves the screen. Every other method
	 * assumes it was set.
	 */
	private VehicleDetailsInfo vehicleDetailsInfo;

	private Button backButton;
	/**
	 * All three buttons do the same thing in onClick: open VehicleAvailabilityActivity.
	 */
	private Button checkAvailablityButton, checkAvailablityButton2,
			checkAvailablityButton3;
	private Button callToButton;
	private Button sendMessageButton;

	private RelativeLayout calenderLayout;
	private RelativeLayout amenitiesLayout;
	private RelativeLayout locationLayout, profileLayout;
	private LinearLayout rateLayout;

	private ImageView mapImageView;

	/**
	 * Its meaning depends on registrantType. For a borrower, true shows the sharer price. For
	 * anyone else, true shows the original price. false always shows that registrant's default
	 * price.
	 */
	private boolean isSharerPrice = false;
	private final String perHalfDay = "per half-day";
	private final String perHour = "per hour";

	/**
	 * Shared currency formatter used for every rate shown by handlePriceRate.
	 */
	private DecimalFormat df;

	private ImageView favoriteImageView;

	private ImageView vehicleImageView;
	/**
	 * Screen density used to turn dp sizes into pixels, e.g. 150 dp at density 2.0 becomes a 300
	 * px image height.
	 */
	private float densityMultiplier;

	/**
	 * Becomes null if the intent has extras but no FROM_WHERE_KEY entry.
	 */
	private String pageFrom = "";
	private TextView imageNoTextView;
	/**
	 * Set when login is started from this screen, and cleared once a resume finds the user logged
	 * in.
	 */
	private boolean bLogIn = false;

	/**
	 * Built when the field is initialised, so it exists before onCreate attaches the touch
	 * listener that feeds it.
	 */
	private final GestureDetector gdt = new GestureDetector(
			new GestureListener());

	/**
	 * Raw pixel distance a fling must cover on one axis, not scaled by density.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Minimum fling speed in pixels per second on the same axis.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_vehicle_details_layout);

		df = UtilMethods.CURRENCY_DATA_FORMAT;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		densityMultiplier = dm.density;

		backButton = (Button) findViewById(R.id.NVD_Back_Button);
		backButton.setOnClickListener(this);
		callToButton = (Button) findViewById(R.id.NVD_CallToBook_Button);
		callToButton.setOnClickListener(this);

		// For Message
		sendMessageButton = (Button) findViewById(R.id.NVD_SendMsg_Button);
		sendMessageButton.setOnClickListener(this);

		checkAvailablityButton = (Button) findViewById(R.id.NVD_CheckAvailablity_Button);
		checkAvailablityButton.setOnClickListener(this);

		checkAvailablityButton2 = (Button) findViewById(R.id.NVD_CheckAvailablity_Button2);
		checkAvailablityButton2.setOnClickListener(this);

		checkAvailablityButton3 = (Button) findViewById(R.id.NVD_CheckAvailablity_Button3);
		checkAvailablityButton3.setOnClickListener(this);

		favoriteImageView = (ImageView) findViewById(R.id.NVD_FavoriteImageView);
		favoriteImageView.setOnClickListener(this);

		locationLayout = (RelativeLayout) findViewById(R.id.NVD_LocationRLayout);
		locationLayout.setOnClickListener(this);

		amenitiesLayout = (RelativeLayout) findViewById(R.id.NVD_Amenities_RLayout);

		calenderLayout = (RelativeLayout) findViewById(R.id.NVD_Calander_RLayout);
		calenderLayout.setOnClickListener(this);

		profileLayout = (RelativeLayout) findViewById(R.id.NVD_ProfileRlayout);
		profileLayout.setOnClickListener(this);

		imageNoTextView = (TextView) findViewById(R.id.NVD_ImageNo_TV);
		imageNoTextView.setOnClickListener(this);

		vehicleImageView = (ImageView) findViewById(R.id.NVD_Vehicle_Big_Image);
		// Returning true consumes every touch, including the initial down event. Without that, the
		// detector would never see the rest of the gesture and onFling would not fire.
		vehicleImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				gdt.onTouchEvent(arg1);
				return true;
			}
		});

		mapImageView = (ImageView) findViewById(R.id.NVD_Map_IV);
		mapImageView.setOnClickListener(this);

		rateLayout = (LinearLayout) findViewById(R.id.NVD_SharerTextLyout);

		// Extras are read on a fresh start and also when the activity is recreated from saved
		// state while the intent still carries them.
		if (savedInstanceState == null || getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				vehicleDetailsInfo = new VehicleDetailsInfo();
				// setData parses the string extra into the public fields read throughout this
				// class.
				vehicleDetailsInfo.setData(extras.getString(VEHICLE_DETAILS_KEY));
				pageFrom = extras.getString(FROM_WHERE_KEY);
			}
		}

		// With no vehicle data, nothing can be shown, so the user is sent to the search tab and
		// this screen closes.
		if (vehicleDetailsInfo != null) {
			populateUI();
		} else {
			switchScreen();
			finish();
		}
	}

	/**
	 * Opens the tab host on its search tab. It is used when the screen has no vehicle to show.
	 */
	private void switchScreen() {
		Intent intent = new Intent(NewVehicleDetailsActivity.this,
				JSIDynamicTabActivity.class);
		// Clear activities above the tab host and start it in a new task
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		// The tab host reads this extra to choose which tab to select.
		b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Fills every view from vehicleDetailsInfo in one pass. It also attaches the click listeners
	 * that depend on the data: price switching and amenities. It runs once from onCreate.
	 */
	private void populateUI() {

		// The map thumbnail loads in the background from the vehicle's coordinates, while the rest
		// of the UI is filled.
		MapImageLoader mpTask = new MapImageLoader(
				vehicleDetailsInfo.latitude, vehicleDetailsInfo.longitude);
		mpTask.execute(mapImageView);

		// The size is fixed before handleVehicleImageUI so the loaded image fits a 200 by 150 dp
		// frame.
		vehicleImageView.getLayoutParams().height = (int) (150 * densityMultiplier);
		vehicleImageView.getLayoutParams().width = (int) (200 * densityMultiplier);
		handleVehicleImageUI();

		// Vehicle Name
		((TextView) findViewById(R.id.NVD_Vehicle_Name_TV))
				.setText(vehicleDetailsInfo.vehicleName);

		// Title
		((TextView) findViewById(R.id.NVD_Title_TV))
				.setText(vehicleDetailsInfo.vehicleName);

		// Vehicle Model Name
		String vehicleModel = vehicleDetailsInfo.year + " "
				+ vehicleDetailsInfo.make + " " + vehicleDetailsInfo.model;
		((TextView) findViewById(R.id.NVD_Model_TV)).setText(vehicleModel);

		// The colour comes back as three components, red, green and blue, each passed to
		// Color.rgb.
		int[] rgb = AppSettings.getInstance().getSearchNameVehicleColor(this);
		((TextView) findViewById(R.id.NVD_Model_TV)).setTextColor(Color.rgb(
				rgb[0], rgb[1], rgb[2]));

		// Trasmission Type
		((TextView) findViewById(R.id.NVD_TransmissionType_TV))
				.setText(vehicleDetailsInfo.transmissionType);

		// Fuel Type Image Set
		((ImageView) findViewById(R.id.NVD_FuelType_IV))
				.setImageResource(ImageIdProvider.getFuelTypeId(
						vehicleDetailsInfo.fuelType,
						vehicleDetailsInfo.fuelIncluded));

		// If ShowSharerInfo true
		if (vehicleDetailsInfo.displaySharerInfo) {
			// The owner photo is fetched only when a URL exists. Otherwise the layout's own image
			// stays.
			if (!UtilMethods.isEmpty(vehicleDetailsInfo.sharerImage)) {
				ImageView ownerProfileImage = (ImageView) findViewById(R.id.OwnerPhoto_IV);
				ownerProfileImage.getLayoutParams().height = (int) (60 * densityMultiplier);
				ownerProfileImage.getLayoutParams().width = (int) (60 * densityMultiplier);

				// The same default profile drawable is passed in both drawable argument positions,
				// at a 60 dp square size.
				ImageLoader.start(vehicleDetailsInfo.sharerImage,
						ownerProfileImage,
						DrawableImageProvider
								.getDefaultProfileDrawable(this),
						DrawableImageProvider
								.getDefaultProfileDrawable(this),
						(int) (60 * densityMultiplier),
						(int) (60 * densityMultiplier));
			}

			// Owner Name
			((TextView) findViewById(R.id.OwnerName))
					.setText(vehicleDetailsInfo.sharerName);

			// Total Ratings
			((TextView) findViewById(R.id.NVD_Total_Rating_TV))
					.setText("("
							+ (vehicleDetailsInfo.totalRatingCount > 0 ? ""
									+ vehicleDetailsInfo.totalRatingCount
									: Messages.NO_REVIEW) + ")");

			// Reply Time
			((TextView) findViewById(R.id.NVD_Reply_Time_TV))
					.setText(UtilMethods
							.getDurationWithText(vehicleDetailsInfo.avgReplyTime));

			// Response Rate
			((TextView) findViewById(R.id.NVD_Response_Time_TV))
					.setText(UtilMethods
							.getProfileResponseRateText(vehicleDetailsInfo.responseRate));

			// Populate Sharer Ratings
			makeSharerRatingUI();
		} else {
			((LinearLayout) findViewById(R.id.sharer_divider_layout))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.NVD_ProfileRlayout))
					.setVisibility(View.GONE);
		}

		// Distance
		((TextView) findViewById(R.id.NVD_Distance_TV))
				.setText(vehicleDetailsInfo.distance + " "
						+ UtilMethods.getDistanceUnit(this));

		// Walking time is preferred when positive. Otherwise the driving icon and driving duration
		// are shown instead, e.g. walkingDuration 0 and drivingDuration 600 show the car icon with
		// the driving text.
		if (vehicleDetailsInfo.walkingDuration > 0) {
			// Walking Icon Set
			((ImageView) findViewById(R.id.NVD_walking_icon_IV))
					.setImageResource(R.drawable.ic_small_walk);

			((TextView) findViewById(R.id.NVD_Travel_Time_TV))
					.setText(UtilMethods
							.getDurationWithText(vehicleDetailsInfo.walkingDuration));
		} else {
			((ImageView) findViewById(R.id.NVD_walking_icon_IV))
					.setImageResource(R.drawable.ic_small_car_drive);

			((TextView) findViewById(R.id.NVD_Travel_Time_TV))
					.setText(UtilMethods
							.getDurationWithText(vehicleDetailsInfo.drivingDuration));
		}

		// Location Name
		((TextView) findViewById(R.id.NVD_LocationName_TV))
				.setText(vehicleDetailsInfo.vehicleLocation);

		// Parked Time
		((TextView) findViewById(R.id.NVD_Parked_TV))
				.setText(vehicleDetailsInfo.parkedText);

		// Keys off type
		String keysOffStr = UtilMethods
				.getKeyHandOffStr(vehicleDetailsInfo.keysOff);
		((TextView) findViewById(R.id.NVD_KeySystem_TV)).setText(keysOffStr);

		// Note From Owner
		((TextView) findViewById(R.id.NVD_From_Owner_TV))
				.setText(vehicleDetailsInfo.sharerNote);

		// Latest Review
		((TextView) findViewById(R.id.NVD_Review_TV))
				.setText(vehicleDetailsInfo.reviewText);

		// Reviewer Photo
		if (!UtilMethods.isEmpty(vehicleDetailsInfo.reviewerImage)) {
			// Same pattern as the owner photo: the reviewer image loads only when a URL is
			// present.
			ImageView reviewImage = (ImageView) findViewById(R.id.NVD_Reviewer_Photo_IV);
			reviewImage.getLayoutParams().height = (int) (60 * densityMultiplier);
			reviewImage.getLayoutParams().width = (int) (60 * densityMultiplier);

			ImageLoader.start(vehicleDetailsInfo.reviewerImage, reviewImage,
					DrawableImageProvider
							.getDefaultProfileDrawable(this),
					DrawableImageProvider
							.getDefaultProfileDrawable(this),
					(int) (60 * densityMultiplier), (int) (60 * densityMultiplier));
		}

		// Reviewer Name
		((TextView) findViewById(R.id.NVD_ReviewerName_TV))
				.setText(vehicleDetailsInfo.reviewerName);

		// Show Prices
		handlePriceRate();

		// By default handlePriceRate shows the original price to borrowers and the sharer price to
		// everyone else. Toggling therefore only makes sense when the other price may be shown.
		// The label becomes a plain PRICE and the arrows are hidden when neither price is allowed,
		// or when a borrower may not see the sharer price, or when a sharer may not see the
		// original price. registrantType and, below, amenities and reviewText are dereferenced
		// directly, so they must be non-null.
		if ((!vehicleDetailsInfo.showOriginalPrice
				&& !vehicleDetailsInfo.showSharerPrice)
				|| (vehicleDetailsInfo.registrantType
						.equalsIgnoreCase(KeyWord.BORROWER)
						&& !vehicleDetailsInfo.showSharerPrice)
				|| (vehicleDetailsInfo.registrantType
						.equalsIgnoreCase(KeyWord.SHARER)
						&& !vehicleDetailsInfo.showOriginalPrice)) {
			// Only one price can be shown, no switching
			((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("PRICE");
			((ImageView) findViewById(R.id.NVD_Right_Down_Arrow_IV))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.NVD_Left_Down_Arrow_IV))
					.setVisibility(View.GONE);
		} else {
			// Clicking switches between sharer and original price
			rateLayout.setOnClickListener(this);
		}

		// Vehicle Type
		((ImageView) findViewById(R.id.NVD_Vehicle_Type_IV))
				.setImageResource(ImageIdProvider
						.getWishlistVehicleAssetTypeId(vehicleDetailsInfo.assetGroupType));

		// Favorite Icons
		favoriteImageView
				.setImageResource(vehicleDetailsInfo.isFavorite ? R.drawable.ic_vehicle_favorite_on
						: R.drawable.ic_vehicle_favorite_off);

		// Map pointer
		((ImageView) findViewById(R.id.NVD_Map_Pointer_IV))
				.setImageResource(ImageIdProvider
						.getMapPointerDarkBlueId(vehicleDetailsInfo.assetGroupType));

		// ParkingDistanceOption
		((TextView) findViewById(R.id.NVD_ParkingDistOpt_TV))
				.setText(vehicleDetailsInfo.parkingDistanceOption);
		// Base text color
		rgb = AppSettings.getInstance().getBaseTextColor(this);
		((TextView) findViewById(R.id.NVD_ParkingDistOpt_TV)).setTextColor(Color
				.rgb(rgb[0], rgb[1], rgb[2]));

		// Seating Capacity
		((TextView) findViewById(R.id.NVD_Seating_TV))
				.setText("( Seating: " + vehicleDetailsInfo.seatingCapacity
						+ " )");

		// Amenities
		if (vehicleDetailsInfo.amenities.trim().equalsIgnoreCase("")) {
			((ImageView) findViewById(R.id.NVD_Amenities_Arrow_IV))
					.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.NVD_Amenities_TV))
					.setText(vehicleDetailsInfo.amenities);
			// The amenities row becomes tappable only when there is amenity text.
			amenitiesLayout.setOnClickListener(this);
		}

		// Hide Review Section
		if (vehicleDetailsInfo.reviewText.trim().equalsIgnoreCase("")) {
			((RelativeLayout) findViewById(R.id.NVD_LatestReviewLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.NVD_NoReviewTextLayout))
					.setVisibility(View.VISIBLE);
		}

		// hideButtons hides the call/book rows and also the favourite star. A merely non-bookable
		// vehicle loses the call/book rows but keeps the star.
		if (vehicleDetailsInfo.hideButtons) {
			((LinearLayout) findViewById(R.id.NVD_CALL_BOOK_LAYOUT))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.NVD_CALL_BOOK_2_LAYOUT))
					.setVisibility(View.GONE);
			favoriteImageView.setVisibility(View.GONE);
		} else if (!vehicleDetailsInfo.bookable) {
			((LinearLayout) findViewById(R.id.NVD_CALL_BOOK_LAYOUT))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.NVD_CALL_BOOK_2_LAYOUT))
					.setVisibility(View.GONE);
		}

		// The send-message button is shown only when the data allows questions.
		if (!vehicleDetailsInfo.showQuestion) {
			sendMessageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * First shows the asset-type placeholder, then loads the image at currentImageIndex over it.
	 * The counter reads index plus one, e.g. index 1 of 5 images shows "2 of 5". With one image
	 * the counter is hidden. With none, only the placeholder remains.
	 */
	private void handleVehicleImageUI() {
		vehicleImageView.setImageResource(ImageIdProvider
				.getBigVehicleAssetTypeId(vehicleDetailsInfo.assetGroupType));
		// Images must be non-null. An empty list leaves the placeholder and hides the counter.
		if (vehicleDetailsInfo.Images.size() > 0) {
			if (vehicleDetailsInfo.Images.size() == 1) {
				imageNoTextView.setVisibility(View.GONE);
			} else {
				imageNoTextView.setText((currentImageIndex + 1) + " of "
						+ vehicleDetailsInfo.Images.size());
			}
			ImageLoader
					.start(vehicleDetailsInfo.Images.get(currentImageIndex),
							vehicleImageView, (int) (200 * densityMultiplier),
							(int) (150 * densityMultiplier));
		} else {
			imageNoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Index into Images of the picture being shown. imageSwitcher keeps it in range 0 to size
	 * minus one.
	 */
	int currentImageIndex = 0;

	/**
	 * Does nothing unless there are at least two images. Forward wraps with modulo, e.g. index 4
	 * of 5 becomes 5 % 5 = 0. Backward from 0 wraps to the last index, 4.
	 */
	private void imageSwitcher(boolean bForward) {
		if (vehicleDetailsInfo.Images.size() > 1) {
			if (bForward) {
				currentImageIndex++;
				currentImageIndex = currentImageIndex
						% vehicleDetailsInfo.Images.size();
			} else {
				if (currentImageIndex == 0) {
					currentImageIndex = vehicleDetailsInfo.Images.size() - 1;
				} else {
					currentImageIndex--;
				}
			}

			// Redraws both the image and the counter for the new index.
			handleVehicleImageUI();
		}
	}

	/**
	 * Redraws the price panel from isSharerPrice and registrantType. The alternate price, shown
	 * when isSharerPrice is true, gets a grey background with white text. The default price gets a
	 * white background with black text. In each panel the hourly rate is shown with "per hour"
	 * only when it is above 0.0. Otherwise the half-day rate is shown with "per half-day". The
	 * daily rate is always shown.
	 */
	private void handlePriceRate() {
		if (vehicleDetailsInfo.registrantType.equalsIgnoreCase(KeyWord.BORROWER)) {
			if (isSharerPrice) {
				// SharerPrice Layout
				((TextView) findViewById(R.id.NVD_SharerText_TV))
						.setText("SHARER PRICE");
				// For example, a sharerHourlyRate of 0.0 falls through to the sharer half-day rate
				// and the "per half-day" label.
				if (vehicleDetailsInfo.sharerHourlyRate > 0.0) {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.sharerHourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHour);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.WHITE);
				} else {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.sharerHalfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHalfDay);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.WHITE);
				}

				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setText(UtilMethods.getRateUnit(this)
								+ df.format(vehicleDetailsInfo.sharerDailyRate));

				((LinearLayout) findViewById(R.id.RateLayout))
						.setBackgroundColor(0xffb9b9b9);

				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setTextColor(Color.WHITE);
			} else {
				// Original Price Layout
				((TextView) findViewById(R.id.NVD_SharerText_TV))
						.setText("ORIGINAL PRICE");
				// Borrower default view: the original rates, with the same hourly-or-half-day
				// choice.
				if (vehicleDetailsInfo.hourlyRate > 0.0) {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.hourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHour);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.BLACK);
				} else {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.halfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHalfDay);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.BLACK);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setText(UtilMethods.getRateUnit(this)
								+ df.format(vehicleDetailsInfo.dailyRate));

				((LinearLayout) findViewById(R.id.RateLayout))
						.setBackgroundColor(0xffffffff);

				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setTextColor(Color.BLACK);
			}
		} else {
			// Non-borrower branch: the mapping is reversed, so true shows the original price here.
			if (isSharerPrice) {
				// Original Price Layout
				((TextView) findViewById(R.id.NVD_SharerText_TV))
						.setText("ORIGINAL PRICE");
				if (vehicleDetailsInfo.hourlyRate > 0.0) {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.hourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHour);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.WHITE);
				} else {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.halfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHalfDay);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.WHITE);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setText(UtilMethods.getRateUnit(this)
								+ df.format(vehicleDetailsInfo.dailyRate));

				((LinearLayout) findViewById(R.id.RateLayout))
						.setBackgroundColor(0xffb9b9b9);

				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setTextColor(Color.WHITE);

			} else {
				// SharerPrice Layout
				((TextView) findViewById(R.id.NVD_SharerText_TV))
						.setText("SHARER PRICE");
				// Non-borrower default view: the sharer rates, drawn black on white.
				if (vehicleDetailsInfo.sharerHourlyRate > 0.0) {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.sharerHourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHour);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.BLACK);

				} else {
					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setText(UtilMethods.getRateUnit(this)
									+ df.format(vehicleDetailsInfo.sharerHalfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV))
							.setText(perHalfDay);

					((TextView) findViewById(R.id.NVD_RatePerHour_TV))
							.setTextColor(Color.BLACK);

				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setText(UtilMethods.getRateUnit(this)
								+ df.format(vehicleDetailsInfo.sharerDailyRate));

				((LinearLayout) findViewById(R.id.RateLayout))
						.setBackgroundColor(0xffffffff);

				((TextView) findViewById(R.id.NVD_RatePerDay_TV))
						.setTextColor(Color.BLACK);

			}
		}

	}

	/**
	 * Star i is full when i+1 is within the rating, half when the rating falls strictly between i
	 * and i+1, and empty otherwise. For a rating of 3.5, stars 1 to 3 are on, star 4 is half and
	 * star 5 is off. A rating of 0 leaves all off, and 5 or more turns all on.
	 */
	private void makeSharerRatingUI() {

		for (int i = 0; i < feedbackStartId.length; i++) {
			if (i + 1 <= vehicleDetailsInfo.sharerRating) {
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_on);
			} else if (i + 1 > vehicleDetailsInfo.sharerRating
					&& i < vehicleDetailsInfo.sharerRating) {
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_half);
			} else
				((ImageView) findViewById(feedbackStartId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_off);
		}
	}

	/**
	 * Instance field initialisers run at construction, before onCreate, so this array is filled
	 * even though it is declared below its use.
	 */
	int[] feedbackStartId = {

	R.id.NVD_Owner_rate_1, R.id.NVD_Owner_rate_2, R.id.NVD_Owner_rate_3,
			R.id.NVD_Owner_rate_4, R.id.NVD_Owner_rate_5

	};

	/**
	 * Views are matched by identity against the stored fields, and only the first matching branch
	 * runs.
	 */
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == callToButton) {
			// Passes the call-centre number along with pageFrom to the shared call handler.
			TabButtonHandler.getInstance().handleCallToUs(
					NewVehicleDetailsActivity.this,
					AppSettings.getInstance()
							.getCallCenterNumber(NewVehicleDetailsActivity.this),
					pageFrom, KeyWord.CUSTOMER_SERVICE);
		} else if (v == checkAvailablityButton
				|| v == checkAvailablityButton2
				|| v == checkAvailablityButton3) {
			if (vehicleDetailsInfo != null) {
				Intent i = new Intent(NewVehicleDetailsActivity.this,
						VehicleAvailabilityActivity.class);
				Bundle bundle = new Bundle();
				// The receiving screen reads these keys by name, so they must match there exactly.
				bundle.putSerializable("VEHICLE_NAME_KEY",
						vehicleDetailsInfo.vehicleName);
				bundle.putSerializable("VEHICLE_DESCRIPTION_KEY",
						vehicleDetailsInfo.year + " "
								+ vehicleDetailsInfo.make + " "
								+ vehicleDetailsInfo.model);
				bundle.putSerializable("VEHICLE_SHARER_NAME_KEY",
						vehicleDetailsInfo.sharerName);
				bundle.putSerializable("VEHICLE_ID_KEY",
						vehicleDetailsInfo.memberAssetId);
				bundle.putSerializable("VEHICLE_ASSET_TYPE",
						vehicleDetailsInfo.assetGroupType);

				// The first image URL is sent, or an empty string when there are no images.
				bundle.putSerializable(
						"VEHICLE_IMAGE_URL",
						vehicleDetailsInfo.Images.size() > 0 ? vehicleDetailsInfo.Images
								.get(0) : "");

				bundle.putBoolean(
						"VEHICLE_RIDE_LINK",
						vehicleDetailsInfo.rideLinkInstalled);

				bundle.putBoolean(
						"CHECK_AVAILABLITY_FILTER",
						vehicleDetailsInfo.showCheckAvailabilityFilters);

				// Send Objects also
				bundle.putSerializable("VEHICLE_DETAILS_OBJECT", vehicleDetailsInfo);

				i.putExtras(bundle);
				startActivity(i);
			}
		} else if (v == favoriteImageView) {
			// Favouriting needs a login. Otherwise the star is remembered as loginFor, and the
			// prompt appears after login.
			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				favoritePormptMessage(vehicleDetailsInfo.isFavorite);
			} else {
				callLoginActivity(v);
			}

		} else if (v == mapImageView || v == locationLayout) {
			// Starts a location lookup for this vehicle. A GET_LOCATION_REQUEST result reaching
			// serverResponse opens the map through handleMapShow.
			GetLocationManager locManager = new GetLocationManager(this, this,
					NewVehicleDetailsActivity.this, KeyWord.SEARCH,
					vehicleDetailsInfo.memberAssetId);
			locManager.startGPS();
		} else if (v == amenitiesLayout) {
			// The amenity list is fetched only once. serverResponse fills AssetAmenities, so later
			// taps open the list straight away.
			if (vehicleDetailsInfo.AssetAmenities.size() > 0) {
				startAmenitiesActicity();
			} else {
				AssetAmenitiesServiceTask aast = new AssetAmenitiesServiceTask(
						this, this, vehicleDetailsInfo.memberAssetId);
				aast.setApplicationContext(this);
				aast.execute();

			}
		} else if (v == rateLayout) {
			// Flips which price panel is shown and redraws it in place.
			isSharerPrice = isSharerPrice ? false : true;
			handlePriceRate();
		} else if (v == sendMessageButton) {
			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				Intent i = new Intent(NewVehicleDetailsActivity.this,
						SendMessageActivity.class);
				Bundle b = new Bundle();
				b.putLong(SendMessageActivity.ASSERT_ID_KEY,
						vehicleDetailsInfo.memberAssetId);
				i.putExtras(b);
				// The request code lets onActivityResult recognise the send-message screen's
				// result.
				startActivityForResult(i, SEND_MSG_CODE);
			} else {
				callLoginActivity(v);

			}
		} else if (v == calenderLayout) {
			// The availability response is handled in serverResponse, which forwards the raw
			// response to AssetAvailabilityActivity.
			AssetAvailabilityTask aavt = new AssetAvailabilityTask(this, this,
					vehicleDetailsInfo.memberAssetId);
			aavt.setApplicationContext(this);
			aavt.execute();
		} else if (v == profileLayout) {
			// Fetches the owner's profile as seen by the current member. The response opens
			// ProfileActivity.
			GetProfileTask gpt = new GetProfileTask(this, this,
					UserSesssionInfo.getInstance()
							.getUserMemberId(this),
					vehicleDetailsInfo.ownerId, KeyWord.SHARER);
			gpt.setApplicationContext(this);
			gpt.execute();
		} else if (v == imageNoTextView) {
			imageSwitcher(true);
		}

	}

	/**
	 * Request code matched in onActivityResult for the send-message screen.
	 */
	private int SEND_MSG_CODE = 1255;

	/**
	 * The button that opened login: after login, Send Message goes on to the message screen and the
	 * star to the favorite prompt.
	 */
	private View loginFor;

	/**
	 * Resumes the action that needed login. Any view other than the send-message button is treated
	 * as the favourite star.
	 */
	private void afterLogIn() {
		if (loginFor == sendMessageButton) {
			onClick(sendMessageButton);
		} else {
			favoritePormptMessage(vehicleDetailsInfo.isFavorite);
		}
	}

	/**
	 * bLogIn records that login was opened from this screen. When the screen resumes with the user
	 * logged in, afterLogIn carries on with the tapped button.
	 */
	private void callLoginActivity(View loginFor) {
		// The flag must be set before leaving, so the next resume knows to look for a completed
		// login.
		bLogIn = true;
		this.loginFor = loginFor;
		Intent intent = new Intent(NewVehicleDetailsActivity.this,
				LoginActivity.class);
		Bundle bundleSearchResult = new Bundle();
		bundleSearchResult.putSerializable(
				LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_CHILD_TAB);
		intent.putExtras(bundleSearchResult);
		startActivity(intent);
	}

	/**
	 * Both resume hooks run the same check. bLogIn is cleared before afterLogIn, so whichever runs
	 * first handles the pending action and the other finds nothing to do. If the user returns
	 * without logging in, the flag stays set and a later resume may still carry on.
	 */
	@Override
	public void customOnResume() {
		super.customOnResume();
		if (bLogIn) {
			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				bLogIn = false;
				afterLogIn();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bLogIn) {
			if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
				bLogIn = false;
				afterLogIn();
			}
		}
	}

	/**
	 * Asks to confirm before the favourite state changes. The message depends on whether the
	 * vehicle is already a favourite, and only Yes sends the request.
	 */
	private void favoritePormptMessage(boolean isFavorite) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NewVehicleDetailsActivity.this);
		builder.setMessage(
				isFavorite ? Messages.REMOVE_FAVARITE_VEHICLE_MSG
						: Messages.ADD_FAVARITE_VEHICLE_MSG)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								requestFavorite();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * Requests the opposite of the current state. isFavorite and the star change only when the
	 * server's answer arrives in serverResponse.
	 */
	private void requestFavorite() {
		ManageFavoriteTask mft = new ManageFavoriteTask(this, this,
				!vehicleDetailsInfo.isFavorite,
				vehicleDetailsInfo.memberAssetId);
		mft.setApplicationContext(this);
		mft.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the send-message screen shows the confirmation. Cancelled
		// or other results are ignored.
		if (requestCode == SEND_MSG_CODE && resultCode == Activity.RESULT_OK) {
			showAlertDialog("Success", "You message has been sent.");
		}
	};

	/**
	 * Hands the whole vehicle, including any loaded AssetAmenities, to AmenitiesActivity under its
	 * own extra key.
	 */
	private void startAmenitiesActicity() {
		Intent i = new Intent(NewVehicleDetailsActivity.this,
				AmenitiesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.main.amenitiesactivity",
				vehicleDetailsInfo);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Parses the location response and centres the map on the parked position. It copies the asset
	 * group type so the map can pick the matching pointer, then opens MapScreenActivity for this
	 * asset.
	 */
	private void handleMapShow(String responseString) {
		MapData mapData = new MapData();
		mapData.parseData(responseString);
		mapData.setCenterPosition(mapData.carparkingPositionLat,
				mapData.carparkingPositionLon);

		mapData.AssetGroupType = vehicleDetailsInfo.assetGroupType;

		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);

		// Page info with id
		bundle.putString("PAGE_FROM", KeyWord.SEARCH);
		bundle.putLong(
				"ID", vehicleDetailsInfo.memberAssetId);
		// false tells the map screen that ID is an asset ID.
		bundle.putBoolean(
				"IS_RESERVATION_ID", false);

		Intent intent = new Intent(NewVehicleDetailsActivity.this,
				MapScreenActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Every task started here reports through this method. The response is validated first, and
	 * nothing runs if isErrorOccurred reports an error. Each branch then matches one request ID.
	 */
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator rValiditor = new ResponseValidator();
		ValidateState vs = rValiditor.validationResponse(resObj);

		if (!isErrorOccurred(vs, resObj.getTask())) {
			if (resObj.getRequestID() == ManageFavoriteTask.MANAGEFAVORITE_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					// The server's Favorite flag, defaulting to false if missing, becomes the new
					// state, so the star reflects the server rather than the requested value.
					vehicleDetailsInfo.isFavorite = UtilMethods
							.getBooleanValue(jObj, JsonKey.Favorite, false);
					favoriteImageView
							.setImageResource(vehicleDetailsInfo.isFavorite ? R.drawable.ic_vehicle_favorite_on
									: R.drawable.ic_vehicle_favorite_off);
					// Marks the search results as stale so they are fetched again with the changed
					// favourite.
					SearchDataManager.getInstance().setRefetchNeeded(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resObj.getRequestID() == AssetAmenitiesServiceTask.AMENNITIES_SERVICE_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					JSONArray jArr = jObj.getJSONArray(JsonKey.AmenitiesList);
					// Each element of the amenities array becomes one AmenitesInfo appended to the
					// vehicle's list.
					for (int i = 0; i < jArr.length(); i++) {
						AmenitesInfo ai = new AmenitesInfo(
								jArr.getJSONObject(i));
						vehicleDetailsInfo.AssetAmenities.add(ai);
					}
					startAmenitiesActicity();
				} catch (Exception e) {
					e.printStackTrace();
					// On any parse failure the partly filled list is cleared, so the size check in
					// onClick fetches again on the next tap.
					vehicleDetailsInfo.AssetAmenities.clear();
					showAlertDialog("Error", "Unable to load amenities.");
				}
			} else if (resObj.getRequestID() == AssetAvailabilityTask.ASSERT_AVAILABILITY_REQUEST) {

				Bundle bundle = new Bundle();
				// The raw availability response and the vehicle are both passed to
				// AssetAvailabilityActivity.
				bundle.putString(AssetAvailabilityActivity.RESPONSE_KEY, (String) resObj.getData());
				bundle.putSerializable(AssetAvailabilityActivity.VEHICLE_DETAILS_KEY, vehicleDetailsInfo);

				Intent intent = new Intent(NewVehicleDetailsActivity.this,
						AssetAvailabilityActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST) {
				handleMapShow((String) resObj.getData());
			} else if (resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST) {
				try {
					Intent i = new Intent(NewVehicleDetailsActivity.this,
							ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(ProfileActivity.PROFILE_DATA_KEY,
							(String) resObj.getData());
					bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
					i.putExtras(bundle);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only horizontal flings change the image. A finger moving left by more than
	 * SWIPE_MIN_DISTANCE steps back, and moving right steps forward. Both must exceed the velocity
	 * threshold. For example, down at x=400 and up at x=250 gives 150 > 120, so at 500 px/s it
	 * calls imageSwitcher(false). Vertical or weaker flings return false.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				imageSwitcher(false);
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				imageSwitcher(true);
				return true;
			}
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				return false;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				return false;
			}
			return false;
		}
	}

}
