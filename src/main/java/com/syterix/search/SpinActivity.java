/*
 * Shows a rotatable wheel of twelve vehicle types. A tap on the centre spins it by a random number
 * of 30-degree segments, and dragging the vehicle image turns it by the angle swept around the
 * wheel's centre. Every rotation goes through doRotate, which animates from ROTATE_FROM to
 * ROTATE_TO; once the animation time has passed, it maps the resting angle to a type keyword and
 * sends a spin request. serverResponse fills a tooltip from the first vehicle in that reply, with
 * a price panel that toggles between original and sharer rates, and it also handles vehicle-detail
 * and favourites replies. The angle fields, isFinished, bScroll and bResponseComes are shared by
 * the touch handlers, the delayed callback and the response handler, and the order in which they
 * are set decides when data is requested and when the tooltip appears.
 */
package com.syterix.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.VehicleListInfo;
import com.syterix.main.CustomActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.Messages;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetAllFavoriteVehiclesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.SpinwheelTask;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.MapOverlayActivity;
import com.syterix.tab.TabSearchGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to launch the spin activity
 */
public class SpinActivity extends CustomActivity implements OnClickListener,
		ServerResponseListener {

	private static final int FULL_CIRCLE = 360;
	/**
	 * Number of wheel segments, and the length of vehicleTypeKeyWord; calculateSelectedItem turns
	 * an angle into an index from 0 to TOTAL_ICON - 1.
	 */
	private static final int TOTAL_ICON = 12;
	private static final int MAX_SPEED = 180;
	private static final int FACTOR = 300;
	private static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// for rotating image view
	private int ROTATE_FROM = 0;// start rotate angle
	/**
	 * Target angle of the latest rotation. It is not kept within 0..359 here, and is reduced
	 * modulo 360 into ROTATE_FROM when the next tap or drag step starts.
	 */
	private int ROTATE_TO = 0;// last position of the niddle
	/**
	 * Degrees per segment (360 / 12). Angles are divided by it to find the selected type, and
	 * released drags are rounded to a multiple of it.
	 */
	private int SEGMENT = 30;
	/**
	 * Latest animation. Once it is non-null, each new rotation takes its start angle from the
	 * previous ROTATE_TO instead of from zero.
	 */
	private RotateAnimation r;

	private ImageView spingImageView;
	private ImageView favicon;
	private ImageView btnSearch;
	private ImageView btnMap;
	private ImageView centerIcon;
	private ImageView swipeIcon;
	private ImageView vehicleIcon;
	private ImageView scanImageView;
	
	private RelativeLayout tooltip;

	TextView textView = null;

	// view objects
	LinearLayout titleBar;
	LinearLayout niddleLayout;
	FrameLayout selectedBar;
	FrameLayout spinLayout;

	private Bitmap shareBitmap;
	private Bitmap shareOffBitmap;

	/**
	 * Minimum movement in pixels, on either axis, between the start and end points of a drag step
	 * before the wheel turns.
	 */
	private int limit = 15;
	/**
	 * Duration in ms of the next animation, and the delay before its result is handled; doRotate
	 * sets it back to 4000 after each use.
	 */
	private int interval = 1;
	private int shortInterval = 1;

	/**
	 * False while an animation runs. Centre taps are ignored until the delayed callback in
	 * doRotate sets it back to true.
	 */
	private boolean isFinished = true;

	private GestureDetector gestureDetector;
	private boolean bSwipe;
	/**
	 * True during a drag, so the callback after each small drag step does not send a request for
	 * an angle the wheel only passes through.
	 */
	private boolean bScroll;
	/**
	 * Set when the previous scroll step turned the wheel, so the next step measures from that
	 * step's end point.
	 */
	boolean bCallRotate;
	private int centerX;
	private int centerY;

	private MotionEvent initialPos = null;
	private MotionEvent lastPos = null;
	private boolean bClockWise;

	private TextView perHourTextView = null;
	ImageView shareImageView = null;
	LinearLayout rateRayout = null;

	boolean isSharer = false;

	// for calculating rotation degree of the vehicle image
	PointF stPoint = null;
	/**
	 * Start and end of the current drag step. calculateSelectedItem makes them the same object,
	 * and onScroll reads that as the start of a new drag.
	 */
	PointF endPoint = null;

	/**
	 * Id of the first vehicle in the last spin reply; a tooltip tap asks for its details.
	 */
	private long selectedVehicleId;
	/**
	 * True once a spin reply has arrived for the current angle. showTooltip shows nothing until
	 * then.
	 */
	boolean bResponseComes = false;

	/**
	 * Indexed by the segment number computed in calculateSelectedItem, so the order here is the
	 * order of the icons on the wheel.
	 */
	private String[] vehicleTypeKeyWord = { "POWERBOAT", "MOPED",
			"JETSKIWAVE", "SAILBOAT", "GOLF_CART", "CAR", "MOTORBIKE",
			"DIRTBIKE", "TRUCKMINI", "SUV", "ATVFOUR", "SNOWMOBILE" };

	// flag for login
	private boolean bLogIn = false;

	/** this method is called when activity is first launched */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spin_layout);

		// Dialogs, tasks and unit strings on this screen use the parent activity as their context.
		alertContext = getParent();

		// set onclick listener for button
		favicon = (ImageView) findViewById(R.id.VSL_Favorit_Image);
		favicon.setOnClickListener(this);

		vehicleIcon = (ImageView) findViewById(R.id.spinVehicle);

		bScroll = false;
		// Touches on the vehicle image go to this detector, whose onScroll turns the wheel; the
		// listener below adds press and release handling around it.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Wheel centre used by onScroll to find the direction and by calculateScrool
					// to find the angle. It is read on every press, so it follows the current
					// layout size.
					centerX = spinLayout.getWidth() / 2;
					centerY = spinLayout.getHeight() / 2;
					bClockWise = true;
					bSwipe = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// snap the wheel to the nearest segment
					bScroll = false;
					// Math.round sees the exact quotient: 75/30 is 2.5, rounded to 3,
					// so the wheel rests at 90. interval is 1 ms, so the snap shows at once.
					int temp = Math.round(ROTATE_TO / (float) SEGMENT);
					ROTATE_TO = SEGMENT * temp;
					interval = shortInterval;
					doRotate();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				// Passes on what the detector reports. Its onDown returns true, so the press
				// counts as consumed and the move and up events of the same gesture keep arriving.
				if (gestureDetector.onTouchEvent(event))

					return true;
				else
					return false;

			}
		};

		spingImageView = (ImageView) findViewById(R.id.Spin_Spin_button_Image);
		spingImageView.setOnClickListener(this);

		btnSearch = (ImageView) findViewById(R.id.Spin_Search_button_Image);
		btnSearch.setOnClickListener(this);

		btnMap = (ImageView) findViewById(R.id.VSL_Map_button_Image);
		btnMap.setOnClickListener(this);

		centerIcon = (ImageView) findViewById(R.id.spinCenter);
		centerIcon.setOnClickListener(this);

		vehicleIcon.setOnClickListener(this);
		vehicleIcon.setOnTouchListener(gestureListener);

		tooltip = (RelativeLayout) findViewById(R.id.mainLayout01);
		tooltip.setOnClickListener(this);

		titleBar = (LinearLayout) findViewById(R.id.VSL_TitleLayout);
		selectedBar = (FrameLayout) findViewById(R.id.topBackground);
		niddleLayout = (LinearLayout) findViewById(R.id.rate_layout);
		spinLayout = (FrameLayout) findViewById(R.id.layBackground);

		perHourTextView = (TextView) findViewById(R.id.vl_RatePerHour);

		rateRayout = (LinearLayout) findViewById(R.id.rate_layout);
		shareImageView = (ImageView) findViewById(R.id.VLA_Share_IV);

		shareBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.sharer);
		shareOffBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.sharer_off);

		rateRayout.setOnClickListener(this);
		titleBar.postInvalidate();

	}

	OnTouchListener gestureListener;

	/**
	 * When the target angle differs from the start, shows the spinning centre image, switches the
	 * needle to its text image and removes its click listener. The spin reply restores the centre
	 * image.
	 */
	private void calculateRotation() {
		if (ROTATE_TO != ROTATE_FROM) {
			if (centerIcon != null)
				centerIcon.setImageResource(R.drawable.roulette_spin);
			if (swipeIcon != null) {
				swipeIcon.setImageResource(R.drawable.spin_niddle_text);
				swipeIcon.setOnClickListener(null);
			}
		}
	}

	// event handling
	public void onClick(View v) {
		if (v == centerIcon) {
			// Taps during a running animation are ignored, so a spin cannot be restarted halfway
			// through.
			if (isFinished) {
				findViewById(R.id.spinNoVehiclesText).setVisibility(View.GONE);
				bScroll = false;
				// generating absolute random number
				Random rand = new Random();
				// Picks how many whole segments the wheel turns beyond the half turn.
				int mulFactor = Math.abs(rand.nextInt());
				mulFactor = mulFactor % TOTAL_ICON;

				if (r != null) {
					// Reduces the angle modulo 360 so it does not keep growing across spins; a
					// negative angle from a counter-clockwise drag stays negative.
					ROTATE_FROM = ROTATE_TO % FULL_CIRCLE;
				}
				// Each spin turns half a circle plus whole segments. Starting from 90 with
				// mulFactor 5, the target is 90 + 180 + 150 = 420.
				ROTATE_TO = ROTATE_FROM + (FULL_CIRCLE / 2) + SEGMENT
						* mulFactor;
				interval = 4 * 1000;
				// The request for the target angle goes out before the animation starts; the
				// callback in doRotate sends another for the same angle when the spin ends,
				// because bScroll was cleared above.
				calculateSelectedItem();
				calculateRotation();
				doRotate();
			}
		} else if (v == btnSearch) {
			finish();
		} else if (v == tooltip) {
			// The tooltip shows the first vehicle from the last spin reply, so a tap requests its
			// details.
			handleVehicleDetails(selectedVehicleId);
		} else if (v == favicon) {
			handleFavoriteRequest();
		} else if (v == btnMap) {
			// Closes this screen and pushes the map overlay as a new view in the search tab's
			// activity group.
			finish();
			Intent intent = new Intent(this, MapOverlayActivity.class);
			Window window = TabSearchGActivity.group.getLocalActivityManager()
					.startActivity("Map Overlay from Spin",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			TabSearchGActivity.group.pushView(view, "Map Overlay from Spin");
		} else if (v == scanImageView) {
			// Shows a one-button dialog whose button only closes it.
			new AlertDialog.Builder(getParent())
					.setMessage(Messages.SCAN_NOT_IMPEMENTED_MSG)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	/**
	 * performs vehicle details request
	 * 
	 * @param vehicleID
	 *            id of the selected vehicle
	 */
	private void handleVehicleDetails(long vehicleID) {
		// Both tasks get this activity and the parent. A reply with VEHICLE_DETAILS_REQUEST comes
		// back through serverResponse, which opens the details screen.
		VehicleDetailsTask task = new VehicleDetailsTask(this, getParent(),
				vehicleID, KeyWord.SPIN);
		task.setApplicationContext(getParent());
		task.execute();
	}

	private void calculateScrool() {

		// Compares references: when calculateSelectedItem has made both points the same object, or
		// both are still null, there is no drag step to measure.
		if (stPoint != endPoint) {
			// angle at the wheel center between start and end points (law of cosines)
			double ab = Math.sqrt(Math.pow(centerX - stPoint.x, 2)
					+ Math.pow(centerY - stPoint.y, 2));
			double ac = Math.sqrt(Math.pow(centerX - endPoint.x, 2)
					+ Math.pow(centerY - endPoint.y, 2));
			double bc = Math.sqrt(Math.pow(stPoint.x - endPoint.x, 2)
					+ Math.pow(stPoint.y - endPoint.y, 2));
			double temp = Math.pow(ab, 2) + Math.pow(ac, 2) - Math.pow(bc, 2);
			double temp2 = 2 * ab * ac;
			// acos returns 0 to 180 degrees, so one drag step turns the wheel at most half a
			// circle.
			double angle = (Math.acos(temp / temp2) * 180) / Math.PI;
			float dAngle = (float) angle;
			// The angle itself has no sign; onScroll decides the direction and stores it in
			// bClockWise.
			if (!bClockWise) {
				dAngle *= -1;
			}
			if (r != null) {
				ROTATE_FROM = ROTATE_TO % FULL_CIRCLE;
			}
			// The cast drops fractions of a degree, so the wheel can end a step slightly short of
			// the finger.
			ROTATE_TO = ROTATE_FROM + (int) dAngle;
			calculateRotation();

			// onScroll has set interval to the 1 ms short value, so the wheel follows the finger
			// with no visible animation.
			doRotate();
		}

	}

	/**
	 * Every wheel movement ends here. It hides the tooltip, animates the vehicle image about its
	 * own centre from ROTATE_FROM to ROTATE_TO, and schedules the handling of the result.
	 */
	private void doRotate() {
		if (tooltip != null)
			tooltip.setVisibility(View.INVISIBLE);

		if (swipeIcon != null) {
			swipeIcon.setVisibility(View.VISIBLE);
			findViewById(R.id.spinNoVehiclesText).setVisibility(View.GONE);
		}
		r = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		r.setDuration(interval);
		// Keeps the image at the final angle after the animation ends, so the next rotation
		// starting from that angle does not jump.
		r.setFillAfter(true);
		// Drops any animation still running, so a new drag step replaces the old one instead of
		// waiting for it.
		vehicleIcon.clearAnimation();
		vehicleIcon.startAnimation(r);

		isFinished = false;

		Handler timeoutHandler = new Handler();
		// Runs once the animation time has passed, on the thread that created the handler. It
		// frees the centre button, requests data for the resting angle unless a drag is still
		// going on, and shows the tooltip if the reply is already in.
		timeoutHandler.postDelayed(new Runnable() {
			public void run() {
				isFinished = true;
				if (!bScroll)
					calculateSelectedItem();
				showTooltip();

			}
		}, interval);
		// Callers that need a short rotation must set interval again before each call.
		interval = 4 * 1000;

	}

	private void showTooltip() {
		// If the reply arrives after this call, serverResponse shows the tooltip itself, because
		// isFinished is true by then.
		if (bResponseComes) {
			if (tooltip != null)
				tooltip.setVisibility(View.VISIBLE);
			if (swipeIcon != null) {
				swipeIcon.setVisibility(View.INVISIBLE);
				findViewById(R.id.spinNoVehiclesText).setVisibility(
						View.VISIBLE);
			}
		}
	}

	private void calculateSelectedItem() {

		// Makes the start and end points the same object, so the next onScroll starts a new drag
		// from the touch-down point.
		stPoint = endPoint;
		// Maps the angle to a segment counted the other way round. For 420: 14 % 12 = 2, then 12 -
		// 2 = 10, which is ATVFOUR. For 360: 12 % 12 = 0, which becomes 12, then 12 - 12 = 0,
		// which is POWERBOAT.
		int temp = ROTATE_TO / SEGMENT;
		int index = temp % TOTAL_ICON;

		// Java's % keeps the sign of a negative angle. For -60: -2 % 12 = -2, which becomes 10,
		// then 12 - 10 = 2, which is JETSKIWAVE. After this step the index is always 1..12, so the
		// subtraction below stays within 0..11.
		if (index < 1)
			index += TOTAL_ICON;
		index = TOTAL_ICON - index;

		requestSpinData(vehicleTypeKeyWord[index]);
	}

	/**
	 * perform spin request
	 * 
	 * @param assetType
	 */

	private void requestSpinData(String assetType) {
		// Marks the shown result as out of date until a reply for this type arrives.
		bResponseComes = false;
		if (bResponseComes)
			tooltip.setVisibility(View.INVISIBLE);
		// The reply comes back through serverResponse with SPIN_WHEEL_REQUEST.
		SpinwheelTask task = new SpinwheelTask(this, getParent(), assetType);
		task.setApplicationContext(getParent());
		task.execute();
	}

	/**
	 * handles server response
	 * 
	 * @param resObj
	 *            response data
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator validator = new ResponseValidator();
		ValidateState vs = validator.validationResponse(resObj);
		// When validation reports an error, no branch below runs.
		if (isErrorOccurred(vs, resObj.getTask())) {
			return;
		}
		// Opens the details screen with the raw reply string and KeyWord.SPIN as its origin.
		if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("com.main.vehicledetails",
						(String) resObj.getData());
				bundle.putString("fromwhere", KeyWord.SPIN);
				Intent tempIntent = new Intent(this,
						NewVehicleDetailsActivity.class);
				tempIntent.putExtras(bundle);
				startActivity(tempIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resObj.getRequestID() == GetAllFavoriteVehiclesTask.FAVORITE_REQUEST) {
			try {
				JSONObject jObj = new JSONObject((String) resObj.getData());
				// Stores the registrant type and price flags, using borrower and false when they
				// are missing, then the parsed favourites list, before the list screen opens.
				SearchDataManager.getInstance().setRegistrantType(
						UtilMethods.getStrValue(jObj, JsonKey.RegistrantType,
								KeyWord.BORROWER));
				SearchDataManager.getInstance()
						.setShowOriginalPrice(
								UtilMethods.getBooleanValue(jObj,
										JsonKey.ShowOriginalPrice, false));
				SearchDataManager
						.getInstance()
						.setShowSharerPrice(
								UtilMethods.getBooleanValue(jObj,
										JsonKey.ShowSharerPrice, false));
				JSONArray vlist = jObj.getJSONArray(JsonKey.Vehicles);
				SearchDataManager.getInstance().parseFavoriteVehicleList(vlist);
				startFavoriteVehicle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resObj.getRequestID() == SpinwheelTask.SPIN_WHEEL_REQUEST) {
			// A spin reply for the current angle has arrived, so showTooltip may now show the
			// tooltip.
			bResponseComes = true;
			// The needle text view is first looked up here, so before the first spin reply the
			// handlers that check swipeIcon for null leave it alone.
			swipeIcon = (ImageView) findViewById(R.id.spinNiddleText);
			if (swipeIcon != null) {
				swipeIcon.setVisibility(View.GONE);
			}
			if (centerIcon != null)
				centerIcon.setImageResource(R.drawable.spin_center);
			try {
				JSONObject jObj = new JSONObject((String) resObj.getData());
				JSONArray jArr = jObj.getJSONArray(JsonKey.Vehicles);
				// An empty vehicle array shows the no-vehicles text instead of the tooltip.
				if (jArr.length() > 0) {
					// If the wheel is still turning, the delayed callback in doRotate shows the
					// tooltip when it ends.
					if (isFinished)
						tooltip.setVisibility(View.VISIBLE);
					// Only the first vehicle of the reply is shown and used for details.
					final VehicleListInfo vl = new VehicleListInfo(
							jArr.getJSONObject(0));
					selectedVehicleId = vl.getVehicleId();

					final String registrantType = UtilMethods.getStrValue(jObj,
							JsonKey.RegistrantType, KeyWord.BORROWER);
					final boolean showOriginalPrice = UtilMethods
							.getBooleanValue(jObj, JsonKey.ShowOriginalPrice,
									false);
					final boolean showSharerPrice = UtilMethods
							.getBooleanValue(jObj, JsonKey.ShowSharerPrice,
									false);
					final String assetType = jObj
							.getString(JsonKey.AssetType);

					// A remote image is loaded with the asset type's drawable as placeholder and
					// fallback; without a URL, the type's default image is set directly.
					if (!UtilMethods.isEmpty(vl.getImageUrl())) {
						ImageLoader
								.start(vl.getImageUrl(),
										(ImageView) findViewById(R.id.carImage),
										DrawableImageProvider
												.getVehicleAssetTypeDrawable(
														getParent(),
														assetType),
										DrawableImageProvider
												.getVehicleAssetTypeDrawable(
														getParent(), assetType),
										DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
										DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);

					} else {
						((ImageView) findViewById(R.id.carImage))
								.setImageResource(ImageIdProvider
										.getDefaultVehicleAssetTypeId(assetType));
					}

					((TextView) findViewById(R.id.vl_name)).setText(vl
							.getName());
					((TextView) findViewById(R.id.vl_info)).setText(vl
							.getYear() + " " + vl.getMake() + " "
							+ vl.getModel());
					((TextView) findViewById(R.id.vl_dist)).setText(vl
							.getDistanceFromUser()
							+ UtilMethods.getDistanceUnit(alertContext));

					if (!vl.isRideLinkInstalled()) {
						((ImageView) findViewById(R.id.ridelinkImage))
								.setVisibility(View.GONE);
					}

					// A positive walking time shows the walking icon and time; otherwise the
					// driving time is shown.
					if (vl.getWalkingDuration() > 0) {
						((ImageView) findViewById(R.id.VLA_WalkableIcon_IV))
								.setImageResource(R.drawable.ic_small_walk);
						((TextView) findViewById(R.id.vl_duration))
								.setText(UtilMethods.getDurationWithText(vl
										.getWalkingDuration()));
					} else {
						((ImageView) findViewById(R.id.VLA_WalkableIcon_IV))
								.setImageResource(R.drawable.ic_small_car_drive);
						((TextView) findViewById(R.id.vl_duration))
								.setText(UtilMethods.getDurationWithText(vl
										.getDrivingDuration()));
					}

					((ImageView) findViewById(R.id.VLA_Favorite_IV))
							.setImageResource(vl.isFavourite() ? R.drawable.ic_small_favorite
									: R.drawable.ic_small_favorite_off);

					shareImageView = (ImageView) findViewById(R.id.VLA_Share_IV);

					// Borrowers see the original rates and the sharer icon; any other registrant
					// type sees the sharer rates and the original icon.
					if (registrantType.equalsIgnoreCase(KeyWord.BORROWER)) {
						// The first rate field shows the hourly rate when it is positive, and the
						// half-day rate otherwise.
						if (vl.getHourlyRate() > 0) {
							((TextView) findViewById(R.id.vl_RatePerHour))
									.setText(UtilMethods.getRateWithUnitStr(
											alertContext, vl.getHourlyRate()));
						    ((TextView) findViewById(R.id.vl_perunit))
							.setText("per hour");
						} else {
							((TextView) findViewById(R.id.vl_RatePerHour))
									.setText(UtilMethods.getRateWithUnitStr(
											alertContext, vl.getHalfDayRate()));
							((TextView) findViewById(R.id.vl_perunit))
							.setText("per half day");
					    }
						((TextView) findViewById(R.id.vl_RatePerDay))
								.setText(UtilMethods.getRateWithUnitStr(
										alertContext, vl.getDailyRate())
										+ "/day");
						shareImageView.setImageResource(R.drawable.sharer);
					} else {
						if (vl.getSharerHourlyRate() > 0) {
							((TextView) findViewById(R.id.vl_RatePerHour))
									.setText(UtilMethods.getRateWithUnitStr(
											alertContext,
											vl.getSharerHourlyRate()));
							((TextView) findViewById(R.id.vl_perunit))
							.setText("per hour");
						} else {
							((TextView) findViewById(R.id.vl_RatePerHour))
									.setText(UtilMethods.getRateWithUnitStr(
											alertContext,
											vl.getSharerHalfDayRate()));
							((TextView) findViewById(R.id.vl_perunit))
							.setText("per half day");
						}
						((TextView) findViewById(R.id.vl_RatePerDay))
								.setText(UtilMethods.getRateWithUnitStr(
										alertContext, vl.getSharerDailyRate())
										+ "/day");
						shareImageView.setImageResource(R.drawable.original);
					}

					textView = (TextView) findViewById(R.id.vl_name);

					rateRayout = (LinearLayout) findViewById(R.id.rate_layout);

					// A new holder for each reply, so each vehicle starts with isSharer false,
					// which means the panel shows the registrant's own price.
					final ViewHolder vh = new ViewHolder();

					vh.perHourTextView = (TextView) findViewById(R.id.vl_RatePerHour);
					vh.perHourUnitTextView = (TextView) findViewById(R.id.vl_perunit);
					vh.perDayTextView = (TextView) findViewById(R.id.vl_RatePerDay);
					vh.shareImage = shareImageView;
					vh.isSharer = false;

					rateRayout.setTag(vh);

					// toggles between the original and the sharer price
					rateRayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The toggle state is read from the view's tag; the vehicle and
							// registrantType are the final values captured from this reply.
							ViewHolder vh = (ViewHolder) v.getTag();

							final VehicleListInfo vListInfo = vl;
							if (registrantType
									.equalsIgnoreCase(KeyWord.BORROWER)) {
								// For a borrower, isSharer true means the sharer price is shown,
								// so this switches back to the original rates in black on white.
								if (vh.isSharer) {
									if (vListInfo.getHourlyRate() > 0) {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getHourlyRate()));
										vh.perHourUnitTextView
										.setText("per hour");
									} else {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getHalfDayRate()));
										vh.perHourUnitTextView
										.setText("per half day");
									}
									vh.perHourTextView
											.setTextColor(Color.BLACK);
									vh.perDayTextView
											.setText(UtilMethods.getRateWithUnitStr(
													alertContext,
													vListInfo.getDailyRate())
													+ "/day");
									vh.perDayTextView.setTextColor(Color.BLACK);
									vh.shareImage
											.setImageResource(R.drawable.sharer);
									v.setBackgroundColor(Color.WHITE);
								} else {
									// Switches a borrower to the sharer rates in white on the ash
									// background.
									if (vListInfo.getSharerHourlyRate() > 0) {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getSharerHourlyRate()));
										vh.perHourUnitTextView
										.setText("per hour");
									} else {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getSharerHalfDayRate()));
										vh.perHourUnitTextView
										.setText("per half day");
									}
									vh.perHourTextView
											.setTextColor(Color.WHITE);
									vh.perDayTextView
											.setText(UtilMethods.getRateWithUnitStr(
													alertContext,
													vListInfo
															.getSharerDailyRate())
													+ "/day");
									vh.perDayTextView.setTextColor(Color.WHITE);
									vh.shareImage
											.setImageResource(R.drawable.sharer_off);
									v.setBackgroundColor(getResources().getColor(
											com.syterix.zoom.R.color.ash_color));
								}
							} else {
								// For other registrants, isSharer true means the original price is
								// shown, so this switches back to the sharer rates in black on
								// white.
								if (vh.isSharer) {
									if (vListInfo.getSharerHourlyRate() > 0) {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getSharerHourlyRate()));
										vh.perHourUnitTextView
										.setText("per hour");
									} else {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getSharerHalfDayRate()));
										vh.perHourUnitTextView
										.setText("per half day");
									}
									vh.perDayTextView
											.setText(UtilMethods.getRateWithUnitStr(
													alertContext,
													vListInfo
															.getSharerDailyRate())
													+ "/day");
									vh.perHourTextView.setTextColor(Color.BLACK);
									vh.perDayTextView.setTextColor(Color.BLACK);
									vh.shareImage
											.setImageResource(R.drawable.original);
									v.setBackgroundColor(Color.WHITE);

								} else {
									// Switches to the original rates in white on the ash
									// background.
									if (vListInfo.getHourlyRate() > 0) {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getHourlyRate()));
										vh.perHourUnitTextView
										.setText("per hour");
									} else {
										vh.perHourTextView
												.setText(UtilMethods.getRateWithUnitStr(
														alertContext,
														vListInfo
																.getHalfDayRate()));
										vh.perHourUnitTextView
										.setText("per half day");
									}
									vh.perDayTextView
											.setText(UtilMethods.getRateWithUnitStr(
													alertContext,
													vListInfo.getDailyRate())
													+ "/day");
									vh.perHourTextView
											.setTextColor(Color.WHITE);
									vh.perDayTextView.setTextColor(Color.WHITE);
									vh.shareImage
											.setImageResource(R.drawable.original_off);
									v.setBackgroundColor(getResources().getColor(
											com.syterix.zoom.R.color.ash_color));
								}
							}

							// Flipped only after the views are updated, so each click alternates
							// between the two states.
							vh.isSharer = !vh.isSharer;

						}
					});

					// The toggle is hidden and disabled when there is no other price to show. For
					// example, a borrower whose reply has ShowSharerPrice false, or a SHARER whose
					// reply has ShowOriginalPrice false.
					if ((showOriginalPrice == false && showSharerPrice == false)
							|| (registrantType
									.equalsIgnoreCase(KeyWord.BORROWER)
									&& showSharerPrice == false)
							|| (registrantType
									.equalsIgnoreCase(KeyWord.SHARER) && showOriginalPrice == false)) {
						vh.shareImage.setVisibility(View.GONE);
						rateRayout.setOnClickListener(null);
					}

				} else {
					findViewById(R.id.spinNoVehiclesText).setVisibility(
							View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * To handle Favorite request
	 */
	private void handleFavoriteRequest() {

		// A logged-in user gets the favourites request. Otherwise the login screen is pushed into
		// the search tab group, and bLogIn asks customOnResume to retry.
		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			GetAllFavoriteVehiclesTask task = new GetAllFavoriteVehiclesTask(
					this, getParent());
			task.setApplicationContext(getParent());
			task.execute();
		} else {
			bLogIn = true;

			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(
					LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_CHILD_TAB);
			intent.putExtras(bundleSearchResult);
			Window window = TabSearchGActivity.group.getLocalActivityManager()
					.startActivity("FavoriteVehicleListFromSpin",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			TabSearchGActivity.group.pushView(view,
					"FavoriteVehicleListFromSpin");
		}

	}

	/**
	 * After the login prompt, the favourites request is retried only if the user is now logged in.
	 * Otherwise bLogIn stays set and the check runs again on the next resume.
	 */
	public void customOnResume() {
		super.customOnResume();

		if (bLogIn) {				
		 if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			 bLogIn = false;
			 handleFavoriteRequest();
		 }
		 
		}
	}

	/**
	 * Pushes the favourites list into the search tab group, with "Spin" as its origin value, after
	 * serverResponse has stored the list.
	 */
	public void startFavoriteVehicle() {
		Intent i = new Intent(this, FavoriteVehiclesListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(FavoriteVehiclesListActivity.FAVOURITE_DATA_KEY,
				"Spin");
		i.putExtras(bundle);
		Window window = TabSearchGActivity.group.getLocalActivityManager()
				.startActivity("FavoriteVehicleListFromSearch",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View view = window.getDecorView();
		TabSearchGActivity.group.pushView(view,
				"FavoriteVehicleListFromSearch");

	}

	// gestures
	class MyGestureDetector extends SimpleOnGestureListener {

		/**
		 * Each scroll event hides the result, marks it out of date and may turn the wheel by the
		 * step since the last rotation.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (tooltip != null)
				tooltip.setVisibility(View.INVISIBLE);
			if (swipeIcon != null) {
				swipeIcon.setVisibility(View.VISIBLE);
				findViewById(R.id.spinNoVehiclesText).setVisibility(View.GONE);
			}
			if (centerIcon != null)
				centerIcon.setImageResource(R.drawable.roulette_spin);
			if (swipeIcon != null) {
				swipeIcon.setImageResource(R.drawable.spin_niddle_text);
				swipeIcon.setOnClickListener(null);
			}
			bResponseComes = false;

			// After a step that turned the wheel, the new step starts where that one ended; after
			// a small step below the threshold, the old start is kept so movement adds up. A new
			// drag starts at the touch-down point.
			if (stPoint != endPoint) {
				if (bCallRotate)
					stPoint = new PointF(endPoint.x, endPoint.y);
			} else {
				stPoint = new PointF(e1.getX(), e1.getY());
			}

			bCallRotate = false;

			endPoint = new PointF(e2.getX(), e2.getY());

			// Screen y grows downward. On the right of the centre, moving up turns
			// counter-clockwise; on the left, moving down does.
			bClockWise = true;
			if (stPoint.x >= centerX) {
				if (endPoint.y < stPoint.y) {
					bClockWise = false;
				}
			} else {
				if (endPoint.y > stPoint.y) {
					bClockWise = false;
				}
			}

			interval = shortInterval;

			// With limit 15, a move of 10 px sideways and 5 px down does not turn the wheel, but a
			// later event that reaches 15 px on either axis does.
			if (Math.abs(stPoint.x - endPoint.x) >= limit
					|| Math.abs(stPoint.y - endPoint.y) >= limit) {
				bCallRotate = true;
				calculateScrool();
			}
			// Keeps the delayed callback from requesting data until ACTION_UP clears this flag and
			// snaps the wheel.
			bScroll = true;
			return true;

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		/**
		 * Returning true makes the touch listener consume the press, which the following scroll
		 * events depend on.
		 */
		@Override
		public boolean onDown(MotionEvent arg0) {

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

	}

	/**
	 * Views of the price panel and its toggle state, stored as the panel's tag for the click
	 * listener.
	 */
	private class ViewHolder {
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
		ImageView shareImage;
		boolean isSharer = false;
		int position;
	}

}
