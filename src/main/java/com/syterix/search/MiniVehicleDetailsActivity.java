/*
 * Shows a compact detail screen for one vehicle, built from a serialized string passed in the
 * launching intent's extras. Without extras it sends the user to the Search tab and closes.
 * onCreate wires the views and populateUI fills them in; a horizontal fling, or a tap on the image
 * counter, cycles the vehicle photos through currentImageIndex. Tapping the price area flips
 * isSharerPrice and redraws through handlePriceRate. Favorite changes need a login: bLogIn marks a
 * pending login so the confirm prompt reappears on resume, and favorite and amenity requests run
 * as tasks whose results return through serverResponse.
 */
package com.syterix.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.syterix.data.AmenitesInfo;
import com.syterix.data.VehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.AssetAmenitiesServiceTask;
import com.syterix.request.ManageFavoriteTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniVehicleDetailsActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener
{
	/**
	 * Extra holding the vehicle details data string that VehicleDetailsInfo.setData parses.
	 */
	public static final String VEHICLE_DETAILS_KEY = "com.main.vehicledetails";
	/**
	 * Extra naming the screen this one was opened from; kept in pageFrom and passed along with
	 * call-to-book. Bundle.getString gives null when the key is absent.
	 */
	public static final String FROM_WHERE_KEY      = "fromwhere";

	/**
	 * False shows the default price for the registrant type (original for borrowers, sharer price
	 * otherwise); true shows the other one. Only rateLayout taps flip it, and only if populateUI
	 * gave rateLayout a listener.
	 */
	private boolean isSharerPrice   = false;
	private final String perHalfDay = "per half-day";
	private final String perHour    = "per hour";

	/**
	 * Currency format applied to every rate shown by handlePriceRate.
	 */
	private DecimalFormat df;
	
	private Button backButton;
	private Button callToButton;
	private ImageView favoriteImageView;
	private RelativeLayout amenitiesLayout;
	private LinearLayout rateLayout;

	private TextView imageNoTextView;
	private ImageView vehicleImageView;
	private VehicleDetailsInfo vehicleDetailsInfo;

	private String pageFrom = "";

	/**
	 * Set when a favorite tap had to start LoginActivity. It is cleared on the first resume that
	 * finds the user logged in, so the favorite prompt reappears once per login.
	 */
	private boolean bLogIn = false;

	// Swap images
	private final GestureDetector gdt = new GestureDetector(
			new GestureListener());

	/**
	 * Swipes across the big image change the photo. A fling must travel more than
	 * SWIPE_MIN_DISTANCE horizontally and exceed SWIPE_THRESHOLD_VELOCITY. Finger moving left
	 * (start x 400, end x 250, 150 > 120) steps back; moving right steps forward. Vertical flings
	 * are ignored and return false.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{

			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				imageSwitcher(false);
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				imageSwitcher(true);
				return true;
			}

			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				return false;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				return false;
			}
			return false;
		}
	}

	/**
	 * Compared against raw MotionEvent coordinates and velocities, so these are pixels and pixels
	 * per second, not scaled by density.
	 */
	private static final int SWIPE_MIN_DISTANCE         = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY   = 200;
	/**
	 * Index into vehicleDetailsInfo.Images; imageSwitcher keeps it between 0 and size minus 1.
	 */
	int currentImageIndex                               = 0;
	/**
	 * Display density used to turn dp sizes into pixels, e.g. density 2.0 makes the 200 dp image
	 * width 400 px.
	 */
	float densityMultiplier;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini_vehicle_details_layout);
		df = UtilMethods.CURRENCY_DATA_FORMAT;
		densityMultiplier = getResources().getDisplayMetrics().density;
		backButton = (Button) findViewById(R.id.NVD_Back_Button);
		backButton.setOnClickListener(this);

		callToButton = (Button) findViewById(R.id.NVD_CallToBook_Button);
		callToButton.setOnClickListener(this);

		favoriteImageView = (ImageView) findViewById(R.id.NVD_FavoriteImageView);
		favoriteImageView.setOnClickListener(this);

		amenitiesLayout = (RelativeLayout) findViewById(R.id.NVD_Amenities_RLayout);
		imageNoTextView = (TextView) findViewById(R.id.NVD_ImageNo_TV);
		imageNoTextView.setOnClickListener(this);
		vehicleImageView = (ImageView) findViewById(R.id.NVD_Vehicle_Big_Image);
		// Returning true makes the image consume every touch event. That lets the gesture detector
		// see the whole gesture from down to up, which onFling needs.
		vehicleImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				gdt.onTouchEvent(event);
				return true;
			}
		});

		rateLayout = (LinearLayout) findViewById(R.id.NVD_SharerTextLyout);

		// Info is read on every creation. With no extras, vehicleDetailsInfo stays null and
		// the screen hands off to the Search tab.
		{
			// The data comes only from the intent, so it is parsed again on each creation. No
			// saved state is used.
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				vehicleDetailsInfo = new VehicleDetailsInfo();
				vehicleDetailsInfo.setData(extras.getString(VEHICLE_DETAILS_KEY));
				pageFrom = extras.getString(FROM_WHERE_KEY);
			}
		}

		if(vehicleDetailsInfo!=null)
		{
			populateUI();
		}
		else
		{
			// Nothing can be shown without vehicle data, so control passes to the tab host and
			// this activity finishes.
			switchScreen();
			finish();
		}

	}

	/**
	 * Opens the tab host with the "Search" tab selected. CLEAR_TOP removes activities above an
	 * existing tab host instance instead of stacking a new one.
	 */
	private void switchScreen()
	{
		Intent intent = new Intent(this, JSIDynamicTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putString(JSIDynamicTabActivity.SELECTED_INDEX,
				"Search");
		intent.putExtras(b);
		startActivity(intent);
	}
	
	

	/**
	 * Fills every view from vehicleDetailsInfo. registrantType, amenities and reviewText are
	 * dereferenced here, so they must be non-null. The image is sized to 200 by 150 dp before
	 * loading so that it matches the sizes handleVehicleImageUI requests.
	 */
	private void populateUI()
	{
		// Contents of vehicle details activity
		vehicleImageView.getLayoutParams().height = (int) (150 * densityMultiplier);
		vehicleImageView.getLayoutParams().width = (int) (200 * densityMultiplier);
		handleVehicleImageUI();

		((TextView) findViewById(R.id.NVD_Vehicle_Name_TV)).setText(vehicleDetailsInfo.vehicleName);
		((TextView) findViewById(R.id.NVD_Title_TV)).setText(vehicleDetailsInfo.vehicleName);
		((TextView) findViewById(R.id.NVD_Model_TV)).setText(vehicleDetailsInfo.year
																+ " "
																+ vehicleDetailsInfo.make
																+ " "
																+ vehicleDetailsInfo.model);

		// Three RGB components from settings, used to color the model line.
		final int vehicleColor[] = AppSettings.getInstance().getSearchNameVehicleColor(this);
		((TextView) findViewById(R.id.NVD_Model_TV)).setTextColor(Color.rgb(vehicleColor[0], vehicleColor[1], vehicleColor[2]));
		((TextView) findViewById(R.id.NVD_TransmissionType_TV)).setText(vehicleDetailsInfo.transmissionType);
		((ImageView) findViewById(R.id.NVD_FuelType_IV)).setImageResource(ImageIdProvider.getFuelTypeId(vehicleDetailsInfo.fuelType,vehicleDetailsInfo.fuelIncluded));
		((TextView) findViewById(R.id.NVD_Distance_TV)).setText(vehicleDetailsInfo.distance+" "+UtilMethods.getDistanceUnit(this));
		
		// A positive walking duration is shown with a walk icon. Otherwise the driving duration is
		// shown with a car icon, including when both are zero.
		if(vehicleDetailsInfo.walkingDuration>0)
		{
			((ImageView) findViewById(R.id.NVD_walking_icon_IV)).setImageResource(R.drawable.ic_small_walk);
			((TextView) findViewById(R.id.NVD_Travel_Time_TV)).setText(UtilMethods.getDurationWithText(vehicleDetailsInfo.walkingDuration));
		}
		else
		{
			((ImageView) findViewById(R.id.NVD_walking_icon_IV)).setImageResource(R.drawable.ic_small_car_drive);
			((TextView) findViewById(R.id.NVD_Travel_Time_TV)).setText(UtilMethods.getDurationWithText(vehicleDetailsInfo.drivingDuration));
		}
		
		
		((TextView) findViewById(R.id.NVD_From_Owner_TV)).setText(vehicleDetailsInfo.sharerNote);
		((TextView) findViewById(R.id.NVD_Review_TV)).setText(vehicleDetailsInfo.reviewText);
		// The reviewer photo is loaded only when a URL is present, at 60 dp square. The default
		// profile drawable is passed in both drawable arguments of the loader.
		if (!UtilMethods.isEmpty(vehicleDetailsInfo.reviewerImage))
		{
			final ImageView reviewImage = (ImageView) findViewById(R.id.NVD_Reviewer_Photo_IV);
			reviewImage.getLayoutParams().height = (int) (densityMultiplier * 60);
			reviewImage.getLayoutParams().width = (int) (densityMultiplier * 60);

			ImageLoader.start(vehicleDetailsInfo.reviewerImage,
					reviewImage,DrawableImageProvider.getDefaultProfileDrawable(this),
							DrawableImageProvider.getDefaultProfileDrawable(this),
							(int) (densityMultiplier*60),(int) (densityMultiplier*60));
		}

		((TextView) findViewById(R.id.NVD_ReviewerName_TV)).setText(vehicleDetailsInfo.reviewerName);
		// Runs before the check below, so that check can overwrite the label with "PRICE" when
		// toggling is not allowed.
		handlePriceRate();

		// Toggling is disabled when neither price may be shown, when a borrower may not see the
		// sharer price, or when a sharer may not see the original price. In those cases the arrows
		// are hidden and rateLayout gets no listener, so isSharerPrice stays false.
		if ((!vehicleDetailsInfo.showOriginalPrice && !vehicleDetailsInfo.showSharerPrice)
				|| (vehicleDetailsInfo.registrantType.equalsIgnoreCase(KeyWord.BORROWER) && !vehicleDetailsInfo.showSharerPrice)
				|| (vehicleDetailsInfo.registrantType.equalsIgnoreCase(KeyWord.SHARER) && !vehicleDetailsInfo.showOriginalPrice))
		{
			((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("PRICE");
			((ImageView) findViewById(R.id.NVD_Right_Down_Arrow_IV)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.NVD_Left_Down_Arrow_IV)).setVisibility(View.GONE);
		}
		else
		{
			rateLayout.setOnClickListener(this);
		}

		((ImageView) findViewById(R.id.NVD_Vehicle_Type_IV)).setImageResource(ImageIdProvider.getWishlistVehicleAssetTypeId(vehicleDetailsInfo.assetGroupType));
		favoriteImageView.setImageResource(vehicleDetailsInfo.isFavorite ? R.drawable.ic_vehicle_favorite_on : R.drawable.ic_vehicle_favorite_off);
		((TextView) findViewById(R.id.NVD_Seating_TV)).setText("( Seating: " + vehicleDetailsInfo.seatingCapacity + " )");

		// With empty amenities the arrow is hidden and no listener is set, so the amenities screen
		// cannot be opened.
		if (vehicleDetailsInfo.amenities.trim().equalsIgnoreCase(""))
		{
			((ImageView) findViewById(R.id.NVD_Amenities_Arrow_IV)).setVisibility(View.GONE);
		}
		else
		{
			((TextView) findViewById(R.id.NVD_Amenities_TV)).setText(vehicleDetailsInfo.amenities);
			amenitiesLayout.setOnClickListener(this);
		}

		// An empty review swaps the latest-review block for the no-review message.
		if (vehicleDetailsInfo.reviewText.trim().equalsIgnoreCase(""))
		{
			((RelativeLayout) findViewById(R.id.NVD_LatestReviewLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.NVD_NoReviewTextLayout)).setVisibility(View.VISIBLE);
		}

		// Only the favorite icon is hidden; the call button stays usable.
		if (vehicleDetailsInfo.hideButtons)
		{
			favoriteImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * First shows the asset-type placeholder, then loads the current photo over it. With 5 images
	 * and index 1 the counter reads "2 of 5". A single image hides the counter. With no images the
	 * counter is hidden and the placeholder stays.
	 */
	private void handleVehicleImageUI()
	{
		vehicleImageView.setImageResource(ImageIdProvider.getBigVehicleAssetTypeId(vehicleDetailsInfo.assetGroupType));
		if (vehicleDetailsInfo.Images.size() > 0)
		{
			if (vehicleDetailsInfo.Images.size() == 1)
			{
				imageNoTextView.setVisibility(View.GONE);
			}
			else
			{
				imageNoTextView.setText((currentImageIndex + 1) + " of "+ vehicleDetailsInfo.Images.size());
			}
			
			ImageLoader.start(vehicleDetailsInfo.Images.get(currentImageIndex),
					vehicleImageView, (int) (200 * densityMultiplier),(int) (150 * densityMultiplier));
		}
		else
		{
			imageNoTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Moves the index with wrap-around and reloads the image. With 3 images, forward from 2 gives
	 * 3 % 3 = 0, and back from 0 gives 2. With fewer than two images nothing changes.
	 */
	private void imageSwitcher(boolean bForward)
	{
		if (vehicleDetailsInfo.Images.size() > 1)
		{
			if (bForward)
			{
				currentImageIndex++;
				currentImageIndex %= vehicleDetailsInfo.Images.size();
			}
			else
			{
				if (currentImageIndex == 0)
				{
					currentImageIndex = vehicleDetailsInfo.Images.size() - 1;
				}
				else
				{
					currentImageIndex--;
				}
			}

			handleVehicleImageUI();
		}
	}



	/**
	 * Draws one of four price states. For borrowers the default is the original rates on white
	 * with black text, and the toggled state is the sharer rates on grey with white text. Other
	 * registrant types get the reverse. The hourly rate is shown when positive; otherwise the
	 * half-day rate goes in the same view with the "per half-day" label. For example, hourlyRate 0
	 * and halfDayRate 45 shows the rate unit plus 45 formatted and "per half-day".
	 */
	private void handlePriceRate()
	{
		if (vehicleDetailsInfo.registrantType.equalsIgnoreCase(KeyWord.BORROWER))
		{
			if (!isSharerPrice)
			{
				((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("ORIGINAL PRICE");
				if (vehicleDetailsInfo.hourlyRate > 0)
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.hourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHour);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.BLACK);
				}
				else
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.halfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHalfDay);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.BLACK);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setText(UtilMethods.getRateUnit(this)
																+ df.format(vehicleDetailsInfo.dailyRate));
				((LinearLayout) findViewById(R.id.RateLayout)).setBackgroundColor(Color.WHITE);
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setTextColor(Color.BLACK);

			}
			else
			{
				((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("SHARER PRICE");
				if (vehicleDetailsInfo.sharerHourlyRate > 0)
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.sharerHourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHour);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.WHITE);
				}
				else
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.sharerHalfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHalfDay);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.WHITE);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setText(UtilMethods.getRateUnit(this)
																+ df.format(vehicleDetailsInfo.sharerDailyRate));
				((LinearLayout) findViewById(R.id.RateLayout)).setBackgroundColor(Color.parseColor("#B9B9B9"));
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setTextColor(Color.WHITE);

			}
		}
		else
		{
			if (!isSharerPrice)
			{
				((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("SHARER PRICE");
				if (vehicleDetailsInfo.sharerHourlyRate > 0)
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.sharerHourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHour);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.BLACK);
				}
				else
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.sharerHalfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHalfDay);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.BLACK);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setText(UtilMethods.getRateUnit(this)
																+ df.format(vehicleDetailsInfo.sharerDailyRate));
				((LinearLayout) findViewById(R.id.RateLayout)).setBackgroundColor(Color.WHITE);
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setTextColor(Color.BLACK);

			}
			else
			{
				((TextView) findViewById(R.id.NVD_SharerText_TV)).setText("ORIGINAL PRICE");
				if (vehicleDetailsInfo.hourlyRate > 0)
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.hourlyRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHour);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.WHITE);
				}
				else
				{
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setText(UtilMethods.getRateUnit(this)
																				+ df.format(vehicleDetailsInfo.halfDayRate));
					((TextView) findViewById(R.id.NVD_RatePerHourText_TV)).setText(perHalfDay);
					((TextView) findViewById(R.id.NVD_RatePerHour_TV)).setTextColor(Color.WHITE);
				}
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setText(UtilMethods.getRateUnit(this)
																+ df.format(vehicleDetailsInfo.dailyRate));
				((LinearLayout) findViewById(R.id.RateLayout)).setBackgroundColor(Color.parseColor("#B9B9B9"));
				((TextView) findViewById(R.id.NVD_RatePerDay_TV)).setTextColor(Color.WHITE);

			}
		}
	}

	/**
	 * Identifies the tapped view by reference comparison against the stored view fields.
	 */
	@Override
	public void onClick(View view)
	{
		if (view == backButton)
		{
			finish();
		}
		else if (view == callToButton)
		{
			// show dialer to make call.
			TabButtonHandler.getInstance().handleCallToUs(this,
																	AppSettings.getInstance().getCallCenterNumber(this),
																	pageFrom, KeyWord.CUSTOMER_SERVICE);
		}
		else if (view == favoriteImageView)
		{
			// A logged-out user is sent to login first. The prompt is shown later from a resume
			// callback.
			if (UserSesssionInfo.getInstance().isUserLoggedIn())
			{
				favoritePormptMessage(vehicleDetailsInfo.isFavorite);
			}
			else
			{
				callLoginActivity();
			}
		}
		else if (view == amenitiesLayout)
		{
			// Amenities already fetched are reused. Otherwise they are requested, and
			// serverResponse fills the list and opens the screen.
			if(vehicleDetailsInfo.AssetAmenities.size() > 0)
			{
				startAmenitiesActicity();
			}
			else
			{
				AssetAmenitiesServiceTask task = new AssetAmenitiesServiceTask(this,
																							this,vehicleDetailsInfo.memberAssetId);
				task.setApplicationContext(this);
				task.execute();
			}
		}
		else if(view == rateLayout)
		{
			// Flips between the two price views; the price area only has this listener when
			// populateUI allowed toggling.
			isSharerPrice = isSharerPrice ?  false : true;
			handlePriceRate();
		}
		else if(view == imageNoTextView)
		{
			// Tapping the counter acts like a forward swipe.
			imageSwitcher(true);
		}
	}

	/**
	 * bLogIn is set before starting login so the resume callbacks know to re-prompt when this
	 * screen returns.
	 */
	private void callLoginActivity()
	{
		bLogIn = true;
		Intent i = new Intent(this, LoginActivity.class);
		Bundle bundleSearchResult = new Bundle();
		bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_CHILD_TAB);
		i.putExtras(bundleSearchResult);
		startActivity(i);
	}

	/**
	 * Shares its logic with onResume. Whichever runs first clears bLogIn, so the prompt is not
	 * shown twice.
	 */
	@Override
	public void customOnResume()
	{
		super.customOnResume();
		if (bLogIn)
		{
			if (UserSesssionInfo.getInstance().isUserLoggedIn())
			{
				bLogIn = false;
				favoritePormptMessage(vehicleDetailsInfo.isFavorite);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (bLogIn)
		{
			if (UserSesssionInfo.getInstance().isUserLoggedIn())
			{
				bLogIn = false;
				favoritePormptMessage(vehicleDetailsInfo.isFavorite);
			}
		}
	}

	/**
	 * The message depends on the current favorite state. Only "Yes" sends the change request.
	 */
	private void favoritePormptMessage(boolean isFavorite)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(isFavorite ? Messages.REMOVE_FAVARITE_VEHICLE_MSG: Messages.ADD_FAVARITE_VEHICLE_MSG);

		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				requestFavorite();
			}
		});

		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		alertDialogBuilder.show();
	}

	/**
	 * Asks the server for the opposite of the current state. The local flag and icon change only
	 * when serverResponse reads the result.
	 */
	private void requestFavorite()
	{
		ManageFavoriteTask task = new ManageFavoriteTask(this, this,
				!vehicleDetailsInfo.isFavorite, vehicleDetailsInfo.memberAssetId);
		task.setApplicationContext(this);
		task.execute();

	}

	private int SEND_MSG_CODE = 1255;

	/**
	 * A success dialog is shown only for SEND_MSG_CODE returning RESULT_OK; all other results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SEND_MSG_CODE && resultCode == RESULT_OK)
		{
			showAlertDialog("Success", "You message has been sent.");
		}
	}


	/**
	 * Passes the whole vehicleDetailsInfo, including AssetAmenities, as a serializable extra.
	 */
	private void startAmenitiesActicity()
	{
		Intent i = new Intent(this, AmenitiesActivity.class);
		Bundle bundle = new Bundle();
		bundle
					.putSerializable("com.main.amenitiesactivity",
										vehicleDetailsInfo);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void serverResponse(ResponseObject resObj)
	{
		// Responses are validated first. isErrorOccurred decides whether to go on, and failed
		// responses are not processed here.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if (!isErrorOccurred(vs, resObj.getTask()))
		{
			// handle response
			if (resObj.getRequestID() == ManageFavoriteTask.MANAGEFAVORITE_REQUEST)
			{
				try
				{
					JSONObject jObj = new JSONObject((String) resObj.getData());
					// The icon follows the server's answer, not the requested value. A missing
					// Favorite key reads as false.
					vehicleDetailsInfo.isFavorite = UtilMethods.getBooleanValue(jObj,JsonKey.Favorite, false);
					favoriteImageView.setImageResource(vehicleDetailsInfo.isFavorite ? R.drawable.ic_vehicle_favorite_on : R.drawable.ic_vehicle_favorite_off);
				}
				catch (Exception e)
				{
					// On a parse failure, isFavorite and the icon keep their previous values.
					e.printStackTrace();
				}
			}
			else if (resObj.getRequestID() == AssetAmenitiesServiceTask.AMENNITIES_SERVICE_REQUEST)
			{
				try
				{
					JSONObject obj = new JSONObject((String) resObj.getData());
					// Each parsed entry is appended to AssetAmenities, then the screen opens. If
					// the list comes back empty the screen still opens, and the next tap fetches
					// again. A parse failure drops the response silently and opens nothing.
					JSONArray jArr = obj.getJSONArray(JsonKey.AmenitiesList);
					for (int i = 0; i < jArr.length(); i++)
					{
						AmenitesInfo ai = new AmenitesInfo(jArr.getJSONObject(i));
						vehicleDetailsInfo.AssetAmenities.add(ai);
					}
					startAmenitiesActicity();
				}
				catch (Exception e)
				{

				}
			}
		}

	}

}
