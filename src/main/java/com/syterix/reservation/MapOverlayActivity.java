/*
 * Shows the vehicles of the current search as pins on a map around the user's position and lets
 * the user tap a pin to see a banner with the vehicle's photo, details and rates. The vehicle list
 * lives in SearchDataManager and is shared with the rest of the search screens. It is redrawn by
 * updateMapOverlay whenever a vehicle list response arrives in serverResponse. New lists come from
 * three sources: a GPS fix, a return to the original search position, or zooming out when the
 * server says more vehicles exist. In the zoom-out case the results are appended rather than
 * replacing the list. Favorites, vehicle details, the spin screen and login are opened inside the
 * hosting tab group.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.droidfu.imageutil.ImageLoader;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.syterix.data.SearchFilterInfo;
import com.syterix.data.VehicleListInfo;
import com.syterix.gps.GPSData;
import com.syterix.gps.GPSDataProvider;
import com.syterix.gps.LocationUpdateListener;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomMapActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.MapClickEventHandler;
import com.syterix.main.Messages;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetAllFavoriteVehiclesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.SearchVehicleListRequest;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.search.FavoriteVehiclesListActivity;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.search.SearchDataManager;
import com.syterix.search.SpinActivity;
import com.syterix.tab.TabSearchGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives view clicks and map taps, server responses, GPS callbacks and map zoom changes, so most
 * of its behaviour is driven by those callbacks rather than by direct calls.
 */
public class MapOverlayActivity extends CustomMapActivity implements
		View.OnClickListener, MapClickEventHandler,ServerResponseListener,LocationUpdateListener, ZoomLevelChangeListener {

	public static final String MAP_CONTENT_INFO = "com.syterix.reservation.mapscreenactivity";
	
	private ImageView mapImageView;
	private ImageView urLocationView;
	private ImageView scanView;
	private ImageView searchImageView;
	private ImageView spinImageView;
	private ImageView favView;
	private ImageView gpsImageView;
	
	private Button backButton;
	private CustomMapView  mapView;
	private MapController mc;
	/**
	 * Draws the user marker and one icon per vehicle; it is rebuilt from scratch on every
	 * updateMapOverlay call.
	 */
	VehiclePositionOverlay overLay ;
	GeoPoint gpsLocation;
	/**
	 * Points at the same list object held by SearchDataManager, so changes made there in makeList
	 * are seen here after the next updateMapOverlay.
	 */
	private List<VehicleListInfo> vehicleList = new ArrayList<VehicleListInfo>();

	/**
	 * geoPoints and vehicleIcons are filled in the same loop as vehicleList is read, so index i in
	 * each refers to the same vehicle; the tap hit test depends on that.
	 */
	ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
	MapClickEventHandler eventHandler = null;
	RelativeLayout vehicleInfoViewLayout = null;

	ArrayList<Bitmap> vehicleIcons = null;
	Bitmap personPositionImage = null;
	private CheckBox checkBSatelliteImage;
	/**
	 * Starts true so the map opens in satellite mode; the checkbox listener keeps it in step with
	 * the map.
	 */
	boolean bIsSatelliteImageEnabled = true ;
	private GPSDataProvider gpsDataProvider;
	private ProgressDialog pd;
	private Handler handler;
	/**
	 * The user position at the time the screen was created, kept so the "your location" button can
	 * search from it again after a GPS search has moved the session position.
	 */
	double searchUserLat = 0.0;
	double searchUserLon = 0.0;
	LinearLayout locationOptionLayout = null;
	TextView textView = null;

	LinearLayout rateRayout = null;

	/**
	 * Index into vehicleList of the vehicle whose banner is showing, or -1 when no pin is
	 * selected.
	 */
	int iSelectedIndex = -1 ;

	/**
	 * Set when the login screen is opened for favorites, so that onResume can continue the
	 * favorites request once the user has logged in.
	 */
	private boolean bLogIn = false ;
	
	
	/**
	 * Distance in meters from the user at or beyond which a vehicle gets the dark blue pointer
	 * instead of the orange one.
	 */
	public static double DistanceThresold = 5000 ;
	/**
	 * True while a zoom-out request for more vehicles is in flight. It makes makeList append
	 * instead of clear, keeps updateMapOverlay from changing the zoom, and blocks a second paging
	 * request.
	 */
	private boolean moreVehicleCalled=false;
	
	
	/**
	 * Wires every button to this activity, records the starting user position and draws whatever
	 * vehicle list SearchDataManager already holds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_overlay_layout);
		bIsSatelliteImageEnabled = true ;
		// Dialogs and toasts use the parent activity because this screen runs inside a tab group.
		alertContext = getParent();
		
		spinImageView = (ImageView) findViewById(R.id.map_view_Spin_button_Image);
		spinImageView.setOnClickListener(this);
		
		mapImageView = (ImageView) findViewById(R.id.map_view_Map_button_Image);
		mapImageView.setOnClickListener(this);
		
		gpsImageView = (ImageView) findViewById(R.id.map_view_GPS_button_Image);
		gpsImageView.setOnClickListener(this);
		
		urLocationView = (ImageView) findViewById(R.id.map_view_Your_Location_button_Image);
		urLocationView.setOnClickListener(this);
		
		locationOptionLayout = (LinearLayout) findViewById(R.id.map_view_location_button_Layout);
		locationOptionLayout.setVisibility(View.GONE);
		
		searchImageView = (ImageView) findViewById(R.id.map_view_Seach_button_Image);
		searchImageView.setOnClickListener(this);
		
		
		favView = (ImageView) findViewById(R.id.map_view_Favorit_Image);
		favView.setOnClickListener(this);

		rateRayout = (LinearLayout) findViewById(R.id.rate_layout);
		rateRayout.setOnClickListener(this);

		checkBSatelliteImage = (CheckBox)findViewById(R.id.map_view_Satellite_Enable);

		personPositionImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_small_walk_map);

		vehicleInfoViewLayout= (RelativeLayout)findViewById(R.id.mainLayout01);
		vehicleInfoViewLayout.setOnClickListener(this);
		
		
		vehicleIcons = new ArrayList<Bitmap>();
		mapView = (CustomMapView) findViewById(R.id.mapView);
		mapView.setZoomLevelChangedListener(this);
		overLay = new VehiclePositionOverlay();
		gpsLocation = new GeoPoint(0, 0);
		
		// Captured once here and never refreshed by later GPS searches, so it stays the original
		// search position.
		searchUserLat = UserSesssionInfo.getInstance().getUserLat();
		searchUserLon = UserSesssionInfo.getInstance().getUserLon();
		
		// Toggling the checkbox switches the map between satellite and street view at once and
		// stores the choice, so the next updateMapOverlay keeps it.
		checkBSatelliteImage.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked ) 
				{
					bIsSatelliteImageEnabled = true ;
				}
				else
				{
					bIsSatelliteImageEnabled = false ;
				}
				mapView.setSatellite(bIsSatelliteImageEnabled);
			}
		});
		checkBSatelliteImage.setBackgroundColor(Color.WHITE);
		overLay.setPersonPosition(personPositionImage);
		

		// The spin button is hidden rather than disabled, so its click branch is never reached
		// when the setting is off.
		if(!AppSettings.getInstance().isShowSpinWheel())
			spinImageView.setVisibility(View.GONE);
		
		updateMapOverlay();
		
	}
	/**
	 * Rebuilds the overlay from the shared vehicle list: clears the old pins, then adds one pin
	 * per vehicle with a colour that depends on its distance from the user. It then sets the zoom
	 * and recentres the map on the user.
	 */
	private void updateMapOverlay() {

		overLay.clearVehiclePosition();
		geoPoints.clear();
		vehicleIcons.clear();
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(bIsSatelliteImageEnabled);
		// Session coordinates are in degrees while GeoPoint takes microdegrees as int, so 37.5
		// becomes 37500000; intValue truncates any fraction below one microdegree.
		Double lat = UserSesssionInfo.getInstance().getUserLat() * 1E6;
		Double lng = UserSesssionInfo.getInstance().getUserLon() * 1E6;
		GeoPoint UserPosition = new GeoPoint(lat.intValue(), lng.intValue());
		gpsLocation = UserPosition;
		vehicleList = SearchDataManager.getInstance().vehicleList;
		
		for (int i = 0; i < vehicleList.size(); i++) {
			Double lat1 = vehicleList.get(i).getLatitude() * 1E6;
			Double lng1 = vehicleList.get(i).getLongitude() * 1E6;
			GeoPoint gp = new GeoPoint(lat1.intValue(), lng1.intValue());
			// Example: a vehicle 3200 m away is under the 5000 m threshold and gets the orange
			// pointer, while one at exactly 5000 m gets dark blue.
			double dDistanceInMeter = getDistanceInMeter(gpsLocation, gp);
			int ImageID = 0;
			if(dDistanceInMeter >= DistanceThresold)
			{
				ImageID = ImageIdProvider
						.getMapPointerDarkBlueId(vehicleList.get(i).getAssetGroupType());
			}
			else
			{
				ImageID = ImageIdProvider
						.getMapPointerOrangeId(vehicleList.get(i).getAssetGroupType());
			}
			Bitmap carImage = BitmapFactory.decodeResource(getResources(),
					ImageID);
			vehicleIcons.add(carImage);
			geoPoints.add(gp);
			// The overlay receives raw degrees here, while geoPoints keeps the microdegree form
			// used for distances and hit tests.
			overLay.addVehiclePosition(vehicleList.get(i).getLatitude(), vehicleList.get(i)
					.getLongitude());
		}
		
		mc = mapView.getController();
		
		// Must run after the loop, because it measures over geoPoints, which the loop has just
		// refilled.
		double dDistance = getMaximumDistanceFromUserLocation();
		// When more vehicles are being appended the current zoom is kept, so the map does not jump
		// after the user has just zoomed out.
		if(!moreVehicleCalled ){
			// Dividing meters by 1500 turns the farthest vehicle distance into the scale zoomLevel
			// expects; for example 12000 m gives 8.
			int iZoom = zoomLevel(dDistance/1500);
			
			mc.setZoom(iZoom);
		}
		overLay.setUserPosition(gpsLocation);
		overLay.setVehicleIcon(vehicleIcons);
		overLay.setMapClickEventHandler(this);
		gpsLocation = UserPosition;
		
		// Clearing before initMyLocation adds the overlay back ensures the map never holds two
		// copies of it.
		mapView.getOverlays().clear();
		initMyLocation();
		
	}
	
	//------------------------Map view -----------------------------

	private void initMyLocation() {
		// Animating after adding the overlay centres the map on the user's position taken from the
		// session.
		mapView.getOverlays().add(overLay);
		mc.animateTo(gpsLocation);
	}
	
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Returns the distance in meters from the user to the farthest vehicle pin.
	 */
	private double getMaximumDistanceFromUserLocation() {
		// Float.MIN_VALUE is the smallest positive float, so with no vehicles the result is about
		// 1.4e-45 rather than zero. Through zoomLevel that yields a huge ratio and the maximum
		// zoom of 21 instead of a division by zero.
		float fDistance = Float.MIN_VALUE;
		float fDist = 0; 
		for (int index = 0; index < geoPoints.size(); index++) {
			GeoPoint gpTemp = geoPoints.get(index);
			fDist = getDistanceInMeter(gpTemp, gpsLocation);
			if (fDist > fDistance)
				fDistance = fDist;
		}

		return fDistance;
	}
	
	/**
	 * Picks a map zoom level so that the given span fits, based on doubling per level, and clamps
	 * the result to the range 1 to 21.
	 */
	public int zoomLevel(double distance) {
		double E = 40075;
		// Computes log base 2 of 40075 divided by distance, rounded; for distance 8 that is
		// log2(5009.4), about 12.29, so the zoom is 12.
		int zoom = (int)Math.round(Math.log(E/distance)/Math.log(2));

		if (zoom > 21)
			zoom=21;
		if (zoom < 1)
			zoom = 1;

	   return zoom;
	}
	
	/**
	 * Dispatches clicks by comparing the view with each stored widget.
	 */
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} 
		else if (view == spinImageView) 
		{
			// This screen is finished before the spin screen is started and pushed onto the tab
			// group, so going back from the spin screen does not return here.
			finish();
			Intent intent = new Intent(this, SpinActivity.class);
			View v = TabSearchGActivity.group.getLocalActivityManager()
					.startActivity("SpinFromMapView",
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).
					getDecorView();
			TabSearchGActivity.group.pushView(v, "SpinFromMapView");
		} 
		else if (view == searchImageView) 
		{
			finish();
		} 
		else if (view == mapImageView) 
		{
			// Toggles the location options panel; showing it hides the vehicle banner so only one
			// of the two panels is visible.
			int iVisibilityState = locationOptionLayout.getVisibility();
			if ( iVisibilityState == View.VISIBLE)
				locationOptionLayout.setVisibility(View.GONE);
			else if(iVisibilityState == View.GONE)
			{
				vehicleInfoViewLayout.setVisibility(View.GONE);
				locationOptionLayout.setVisibility(View.VISIBLE);
			}
			
		} 
		else if (view == gpsImageView) 
		{
			// fire request.
			startGPS();
		}
		else if (view == urLocationView) 
		{
			// Restores the position saved in onCreate before searching, so the new list is centred
			// on the original search point rather than on a GPS fix.
			UserSesssionInfo.getInstance().setUserLat(searchUserLat);
			UserSesssionInfo.getInstance().setUserLon( searchUserLon);
			sendSearchVehicleListRequest();
		}
		else if(view == vehicleInfoViewLayout)
		{
			// Only opens details while a pin is selected; otherwise the banner click does nothing.
			if ( iSelectedIndex > -1 )
			{
				locationOptionLayout.setVisibility(View.GONE);
				handleVehicleDetails(vehicleList.get(iSelectedIndex).getVehicleId());
			}
		}
		else if (view == favView) {
			handleFavoriteRequest();
		}
		else if (view == scanView) 
		{
            new AlertDialog.Builder(getParent()).setMessage(
                            Messages.SCAN_NOT_IMPEMENTED_MSG).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                            }).show();
            
    }

	}
	

	
	/**
	 * Hides both panels on every return to this screen, so a stale banner from before is not
	 * shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		vehicleInfoViewLayout.setVisibility(View.GONE);
		locationOptionLayout.setVisibility(View.GONE);
		// Resumes the favorites flow only if the login screen was opened from here and the login
		// succeeded; the flag is cleared first so the request is not sent again on the next
		// resume.
		if ( bLogIn && UserSesssionInfo.getInstance().isUserLoggedIn())
		{
			bLogIn = false ;
			handleFavoriteRequest();
		}
	}

	public void HandleClickLocation(GeoPoint geoPoint, int index) {

	}

	public void HandleClickLocation(GeoPoint geoPoint) {

	

	}

	/**
	 * Fills the banner for the vehicle at index: photo, name, year/make/model, distance, travel
	 * time, favorite state and rates. It also sets up tapping the rate area to switch between the
	 * two price sets.
	 */
	private void updateVehicleInfoBanner(int index) {
		VehicleListInfo vl = vehicleList.get(index);
		mapView.setBuiltInZoomControls(false);
		mapView.setBuiltInZoomControls(true);
		// Decides which price set is shown first: borrowers see the standard rates and other
		// registrant types see the sharer rates.
		String registrantType = SearchDataManager.getInstance().getRegistrantType();
	
		if(!UtilMethods.isEmpty(vl.getImageUrl()))
		{
			// Loads the photo from the vehicle's URL, with the asset-type drawable as the image
			// shown while loading and on failure; with no URL a default drawable for the asset
			// type is used instead.
			ImageLoader.start(vl.getImageUrl(), ((ImageView) findViewById(R.id.carImage)),
					DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), vl.getAssetGroupType()),
					DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), vl.getAssetGroupType()),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		}
		else
			((ImageView) findViewById(R.id.carImage)).setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(vl.getAssetGroupType()));
		
		

		((TextView) findViewById(R.id.vl_name)).setText(vl.getName());
		// The colour comes back as three components, red, green and blue, in that order.
		int[] rgb =AppSettings.getInstance().getSearchNameVehicleColor(alertContext);
		((TextView) findViewById(R.id.vl_name)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		
		((TextView) findViewById(R.id.vl_info)).setText( vl.getYear() + " "+ vl.getMake() + " " + vl.getModel());
		((TextView) findViewById(R.id.vl_dist)).setText(vl.getDistanceFromUser()
				+ UtilMethods.getDistanceUnit(alertContext));
		
		// The RideLink icon is shown only when the vehicle has RideLink installed.
		if(!vl.isRideLinkInstalled()){
			
			((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.VISIBLE);
		}
		
		//distance or Duration
		if(vl.getWalkingDuration() > 0)
		{
			((ImageView) findViewById(R.id.VLA_WalkableIcon_IV)).setImageResource(R.drawable.ic_small_walk);
			((TextView) findViewById(R.id.vl_duration)).setText(UtilMethods.getDurationWithText(vl.getWalkingDuration()));
		}
		else
		{
			((ImageView) findViewById(R.id.VLA_WalkableIcon_IV)).setImageResource(R.drawable.ic_small_car_drive);
			((TextView) findViewById(R.id.vl_duration)).setText(UtilMethods.getDurationWithText(vl.getDrivingDuration()));
		}
		//favorite
		((ImageView) findViewById(R.id.VLA_Favorite_IV)).setImageResource(vl.isFavourite()?R.drawable.ic_small_favorite: R.drawable.ic_small_favorite_off);
		
		// The share icon marks which price set is on display, and its image is swapped each time
		// the rate area is toggled.
		ImageView shareImageView = (ImageView) findViewById(R.id.VLA_Share_IV);
		((TextView) findViewById(R.id.vl_RatePerDay)).setVisibility(View.VISIBLE);
		// The rate line prefers the hourly rate, falls back to the half-day rate when the hourly
		// rate is 0, and always puts the daily rate on the second line.
		if (registrantType.equalsIgnoreCase(KeyWord.BORROWER)) {
			// Set Borrower Rate
			if(vl.getHourlyRate()>0)
			{
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getHourlyRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per hour");
			}else
			{
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getHalfDayRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per half day");
			}
			((TextView) findViewById(R.id.vl_RatePerDay)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getDailyRate())+"/day");
			shareImageView.setImageResource(R.drawable.sharer);
			// When both hourly and half-day rates are 0, the daily rate moves to the main line
			// with "per day" and the second line is hidden, so the daily amount is not shown
			// twice.
			if (vl.getHalfDayRate() == 0 && vl.getHourlyRate() == 0) {
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vl.getDailyRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per day");
				((TextView) findViewById(R.id.vl_RatePerDay)).setVisibility(View.GONE);
			}
			
		} else {
			// Set Sharer Rate
			if(vl.getSharerHourlyRate()>0)
			{
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getSharerHourlyRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per hour");
			}else
			{
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getSharerHalfDayRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per half day");
			}
			((TextView) findViewById(R.id.vl_RatePerDay)).setText(UtilMethods.getRateWithUnitStr(alertContext, vl.getSharerDailyRate())+"/day");
			
			shareImageView.setImageResource(R.drawable.original);
			
			// Same rule for the sharer rates: with hourly and half-day both 0, only the daily rate
			// shows.
			if (vl.getSharerHalfDayRate() == 0 && vl.getSharerHourlyRate() == 0) {
				((TextView) findViewById(R.id.vl_RatePerHour)).setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vl.getSharerDailyRate()));
				((TextView) findViewById(R.id.vl_perunit)).setText("per day");
				((TextView) findViewById(R.id.vl_RatePerDay)).setVisibility(View.GONE);
			}
		}
		
		// Share Icon Click Listener for Toggle 
		
		textView = (TextView) findViewById(R.id.vl_name);

		rateRayout = (LinearLayout) findViewById(R.id.rate_layout);
		

		// The holder is stored as the view's tag so the click listener can reach these views
		// through v.getTag() without looking them up again.
		ViewHolder vh = new ViewHolder();
		vh.perHourTextView = (TextView) findViewById(R.id.vl_RatePerHour);
		vh.perHourUnitTextView = (TextView) findViewById(R.id.vl_perunit);
		vh.perDayTextView = (TextView) findViewById(R.id.vl_RatePerDay);
		vh.shareImage = shareImageView;
		// false means the first set, the one just drawn above, is showing; the first tap therefore
		// switches to the other set.
		vh.isSharer = false;
		rateRayout.setTag(vh);

		// Replaces the activity as the rate area's click listener; a new listener and holder are
		// attached each time a banner is filled.
		rateRayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggling only works when the server allows at least one of the two extra price
				// views.
				if (SearchDataManager.getInstance().isShowOriginalPrice() || SearchDataManager.getInstance().isShowSharerPrice()) {
					ViewHolder vh = (ViewHolder) v.getTag();
					VehicleListInfo vListInfo = vl;
					vh.perDayTextView.setVisibility(View.VISIBLE);
					// For a borrower, a tap while isSharer is false shows the sharer rates in
					// white on the ash background; the next tap restores the standard rates in
					// black on white. The non-borrower branch does the same with the two sets
					// swapped.
					if (registrantType.equalsIgnoreCase(KeyWord.BORROWER)) {
						// Borrower Case
						if (vh.isSharer) {

							if (vListInfo.getHourlyRate() > 0) {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getHourlyRate()));
								vh.perHourUnitTextView.setText("per hour");
							} else {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getHalfDayRate()));
								vh.perHourUnitTextView.setText("per half day");
							}
							vh.perHourTextView.setTextColor(Color.BLACK);
							vh.perDayTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getDailyRate()) + "/day");
							vh.perDayTextView.setTextColor(Color.BLACK);
							vh.shareImage.setImageResource(R.drawable.sharer);
							v.setBackgroundColor(Color.WHITE);
							if (vListInfo.getHalfDayRate() == 0 && vListInfo.getHourlyRate() == 0) {
								vh.perHourTextView.setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vListInfo.getDailyRate()));
								vh.perHourUnitTextView.setText("per day");
								vh.perDayTextView.setVisibility(View.GONE);
							}
						} else {
							if (vListInfo.getSharerHourlyRate() > 0) {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getSharerHourlyRate()));
								vh.perHourUnitTextView.setText("per hour");
							} else {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getSharerHalfDayRate()));
								vh.perHourUnitTextView.setText("per half day");
							}
							vh.perHourTextView.setTextColor(Color.WHITE);
							vh.perDayTextView.setText(UtilMethods	.getRateWithUnitStr(alertContext,vListInfo.getSharerDailyRate()) + "/day");
							vh.perDayTextView.setTextColor(Color.WHITE);
							vh.shareImage.setImageResource(R.drawable.sharer_off);
							v.setBackgroundColor(getResources().getColor(R.color.ash_color));
							if (vListInfo.getSharerHalfDayRate() == 0 && vListInfo.getSharerHourlyRate() == 0) {
								vh.perHourTextView.setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vListInfo.getSharerDailyRate()));
								vh.perHourUnitTextView.setText("per day");
								vh.perDayTextView.setVisibility(View.GONE);
							}

						}

					} else {
						// Sharer Case
						if (vh.isSharer) {
							if (vListInfo.getSharerHourlyRate() > 0) {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getSharerHourlyRate()));
								vh.perHourUnitTextView.setText("per hour");
							} else {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getSharerHalfDayRate()));
								vh.perHourUnitTextView.setText("per half day");
							}
							vh.perDayTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getSharerDailyRate()) + "/day");

							vh.perHourTextView.setTextColor(Color.BLACK);
							vh.perDayTextView.setTextColor(Color.BLACK);
							vh.shareImage.setImageResource(R.drawable.original);
							v.setBackgroundColor(Color.WHITE);
							if (vListInfo.getSharerHalfDayRate() == 0 && vListInfo.getSharerHourlyRate() == 0) {
								vh.perHourTextView.setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vListInfo.getSharerDailyRate()));
								vh.perHourUnitTextView.setText("per day");
								vh.perDayTextView.setVisibility(View.GONE);
							}
						} else {

							if (vListInfo.getHourlyRate() > 0) {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getHourlyRate()));
								vh.perHourUnitTextView.setText("per hour");
							} else {
								vh.perHourTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getHalfDayRate()));
								vh.perHourUnitTextView.setText("per half day");
							}
							vh.perDayTextView.setText(UtilMethods.getRateWithUnitStr(alertContext, vListInfo.getDailyRate()) + "/day");
							vh.perHourTextView.setTextColor(Color.WHITE);
							vh.perDayTextView.setTextColor(Color.WHITE);
							vh.shareImage.setImageResource(R.drawable.original_off);
							v.setBackgroundColor(getResources().getColor(R.color.ash_color));
							if (vListInfo.getHalfDayRate() == 0 && vListInfo.getHourlyRate() == 0) {
								vh.perHourTextView.setText(UtilMethods.getRateUnit(alertContext) + UtilMethods.CURRENCY_DATA_FORMAT.format(vListInfo.getDailyRate()));
								vh.perHourUnitTextView.setText("per day");
								vh.perDayTextView.setVisibility(View.GONE);
							}

						}
					}
					// Flipped after drawing so the next tap takes the other branch.
					vh.isSharer = !vh.isSharer;
				}
			}
		});

		// Removes the toggle when there is no second set to switch to: when neither flag is set,
		// when a borrower may not see sharer prices, or when a sharer may not see original prices.
		// The share icon is hidden as well.
		if (!SearchDataManager.getInstance().isShowOriginalPrice() && !SearchDataManager.getInstance().isShowSharerPrice() || SearchDataManager.getInstance().getRegistrantType().equalsIgnoreCase(KeyWord.BORROWER) && !SearchDataManager.getInstance().isShowSharerPrice() || SearchDataManager.getInstance().getRegistrantType().equalsIgnoreCase(KeyWord.SHARER) && !SearchDataManager.getInstance().isShowOriginalPrice()) {
			vh.shareImage.setVisibility(View.GONE);
			rateRayout.setOnClickListener(null);
		}
	}

	/**
	 * Holds the banner's rate views and which price set is currently displayed, for use by the
	 * toggle listener.
	 */
	private class ViewHolder {
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
		ImageView shareImage;
		boolean isSharer = false;
	}

	/**
	 * Starts a vehicle details request; the response comes back through serverResponse under
	 * VEHICLE_DETAILS_REQUEST.
	 */
	private void handleVehicleDetails(long vehicleID) {
		VehicleDetailsTask task = new VehicleDetailsTask(this,getParent(), vehicleID,KeyWord.MAP);
		task.setApplicationContext(getParent());
		task.execute();
	}
	/**
	 * Converts both microdegree points to degrees and returns the straight-line distance in miles;
	 * for example 1609.344 m times 0.000621371192 is about 1 mile.
	 */
	public float getDistanceInMiles( GeoPoint p1, GeoPoint  p2)
	{
		double lat1 = p1.getLatitudeE6()/1E6 , lng1 = p1.getLongitudeE6() / 1E6 ;
		double lat2 = p2.getLatitudeE6()/1E6 , lng2 = p2.getLongitudeE6() / 1E6 ;
		
		float[] dist= new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, dist);
		return(dist[0]*0.000621371192f);
		
	}
	/**
	 * Same as getDistanceInMiles but returns the raw meters from Location.distanceBetween.
	 */
	public float getDistanceInMeter( GeoPoint p1, GeoPoint  p2)
	{
		double lat1 = p1.getLatitudeE6()/1E6 , lng1 = p1.getLongitudeE6() / 1E6 ;
		double lat2 = p2.getLatitudeE6()/1E6 , lng2 = p2.getLongitudeE6() / 1E6 ;
		
		float[] dist= new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, dist);
		return(dist[0]);
		
	}
	
	 
	/**
	 * Finds the vehicle whose icon contains the tapped pixel and shows its banner, or hides the
	 * banner when nothing was hit.
	 */
	public void HandleClickLocation(GeoPoint geoPoint, Point pixel) {
		iSelectedIndex = -1 ;
		float fDistance = Float.MAX_VALUE ;
		for (int index = 0; index < geoPoints.size(); index++) {
			GeoPoint gpTemp = geoPoints.get(index);
			float fDist = getDistanceInMiles(gpTemp, geoPoint);
			Point point = new Point();
			mapView.getProjection().toPixels(gpTemp, point);

			// Relies on vehicleIcons having an entry at the same index as geoPoints, as set up by
			// updateMapOverlay.
			int imageHeight = (vehicleIcons.get(index)).getHeight();
			int imageWidth = (vehicleIcons.get(index)).getWidth();
			
			// The icon is treated as anchored at its bottom centre. For a point at (200, 300) and
			// a 40 by 50 icon, the hit box spans x 180 to 220 and y 250 to 300.
			int iY = point.y - imageHeight ;
			int iX = point.x - imageWidth/2;
			if(pixel.x >= iX && pixel.x <= iX+imageWidth )
			{
				if(pixel.y >= iY && pixel.y <= iY+imageHeight)
				{
					// Where icons overlap, the vehicle nearest to the tapped map position wins. On
					// an exact tie the strict comparison keeps the lower index.
					if ( fDist < fDistance )
					{
						fDistance = fDist ;
						iSelectedIndex = index ;
					}
				}
				
			}
		}
		
		// Showing the banner hides the location options panel, matching the mapImageView toggle,
		// so the two never show together.
		if ( iSelectedIndex > -1)
		{
			locationOptionLayout.setVisibility(View.GONE);
			vehicleInfoViewLayout.setBackgroundColor(Color.WHITE);;
			updateVehicleInfoBanner(iSelectedIndex);
			vehicleInfoViewLayout.setVisibility(View.VISIBLE);
		}else
		{
			vehicleInfoViewLayout.setVisibility(View.GONE);
		}
		
	}
	
	// Response Parsing

	
	private void makeList(String response) {

		// Parses a vehicle list response into the shared session and search state. Any parse error
		// is printed and ends parsing, and the vehicles already added before the error stay in the
		// list.
		try {
			JSONObject jObj = new JSONObject(response);

			String registantType = UtilMethods.getStrValue(jObj,
					JsonKey.RegistrantType, KeyWord.BORROWER);
			
			SearchDataManager.getInstance().setRegistrantType(registantType);
			SearchDataManager
					.getInstance()
					.setShowOriginalPrice(
							UtilMethods.getBooleanValue(jObj,
									JsonKey.ShowOriginalPrice, false));
			SearchDataManager.getInstance().setShowSharerPrice(
					UtilMethods.getBooleanValue(jObj,
							JsonKey.ShowSharerPrice, false));

			UserSesssionInfo.getInstance().setPersonZipcode(
					UtilMethods.getStrValue(jObj, JsonKey.Location, ""));
			
			UserSesssionInfo.getInstance().setUserLat(
					UtilMethods.getDoubleValue(jObj, JsonKey.UserPosLatitude,
							0.0));
			UserSesssionInfo.getInstance().setUserLon(
					UtilMethods.getDoubleValue(jObj, JsonKey.UserPosLongitude,
							0.0));
			UserSesssionInfo.getInstance().setBasedOnLatLng(
					UtilMethods.getBooleanValue(jObj, JsonKey.BasedOnLatLng,
							false));
			
			UserSesssionInfo.getInstance().setBasedOnPrimaryAddress(
					UtilMethods.getBooleanValue(jObj, JsonKey.BasedOnPrimaryAddress,
							false));
			
			SearchDataManager.getInstance().setShowMore(UtilMethods.getBooleanValue(jObj, JsonKey.ShowMore,
							false));
			
			double beyendDistance=UtilMethods.getDoubleValue(jObj, JsonKey.BeyondDistance, 0.0);
			SearchDataManager.getInstance().setBeyondDistance(beyendDistance);

			// A missing Vehicles array throws here, after the settings above have already been
			// stored.
			JSONArray jArray = jObj.getJSONArray(JsonKey.Vehicles);
			
			// A normal search replaces the list, while a zoom-out paging response is appended to
			// it.
			if(!moreVehicleCalled )
			{
				SearchDataManager.getInstance().vehicleList.clear();
			}

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject tempObj = jArray.getJSONObject(i);
				VehicleListInfo vl = new VehicleListInfo(tempObj);
				SearchDataManager.getInstance().vehicleList.add(vl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void startFavoriteVehicle() {
		Intent i = new Intent(this, FavoriteVehiclesListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(FavoriteVehiclesListActivity.FAVOURITE_DATA_KEY, "Map");
		i.putExtras(bundle);
		View v = TabSearchGActivity.group
				.getLocalActivityManager()
				.startActivity("FavoriteVehicleListFromSearch",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabSearchGActivity.group.pushView(v, "FavoriteVehicleListFromSearch");
	}

	/**
	 * When logged in, fetches the favorites and shows them once the response arrives. Otherwise it
	 * opens login inside the tab group and sets bLogIn so onResume can retry.
	 */
	private void handleFavoriteRequest() {
		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			GetAllFavoriteVehiclesTask task = new GetAllFavoriteVehiclesTask(
					this, getParent());
			task.setApplicationContext(getParent());
			task.execute();
			
		} else {
			bLogIn = true ;
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE,
					LoginActivity.FROM_CHILD_TAB);
			intent.putExtras(bundleSearchResult);
			View v = TabSearchGActivity.group
					.getLocalActivityManager()
					.startActivity("LoginForFavoriteVehicleList",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TabSearchGActivity.group.pushView(v,
					"LoginForFavoriteVehicleList");
		}
	}

	
	

	/**
	 * Handles the responses of the three request types this screen sends, after a common
	 * validation step.
	 */
	public void serverResponse(ResponseObject resObj){
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		// Errors are handled by isErrorOccurred, and nothing in this block runs for a failed
		// response.
		if (!isErrorOccurred(vs, resObj.getTask())) {
			// Vehicle Details
			if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					int iStatusCode = jObj.getInt(JsonKey.StatusCode);
					// Details are only opened for a success status code; any parse exception is
					// ignored, so the user simply stays on the map.
					if (iStatusCode == ResponseValidator.Success) {
						Bundle bundle = new Bundle();
						bundle.putString("com.main.vehicledetails",(String) resObj.getData());
						bundle.putString("fromwhere", KeyWord.MAP);
						Intent intent = new Intent(this, NewVehicleDetailsActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} 
				} catch (Exception e) {
					
				}
			} 
			else if (resObj.getRequestID() == SearchVehicleListRequest.VEHICLE_LIST_REQUEST) 
			{
				
				 // makeList must run before updateMapOverlay so the redraw sees the new list.
				 // moreVehicleCalled is reset only after both, so a paging response is appended
				 // and keeps the current zoom.
				 if (resObj.getStatus()) 
				 {
					 SearchDataManager.getInstance().setDataSetChanged(true);
					 makeList((String) resObj.getData());
					 updateMapOverlay();
					 moreVehicleCalled= false;
					 // Stops any GPS listening that triggered this search.
					 StopGPS();
				 }
			}
			else if (resObj.getRequestID() == GetAllFavoriteVehiclesTask.FAVORITE_REQUEST)
			{
				try{
					JSONObject jObj;
					jObj = new JSONObject((String) resObj.getData());
					SearchDataManager.getInstance().setRegistrantType(UtilMethods.getStrValue(jObj, JsonKey.RegistrantType, KeyWord.BORROWER));
					SearchDataManager.getInstance().setShowOriginalPrice(UtilMethods.getBooleanValue(jObj,	JsonKey.ShowOriginalPrice, false));
					SearchDataManager.getInstance().setShowSharerPrice(UtilMethods.getBooleanValue(	jObj, JsonKey.ShowSharerPrice, false));
					JSONArray vlist = jObj.getJSONArray(JsonKey.Vehicles);
					// The favorites screen is pushed only after the list has been parsed into
					// SearchDataManager, which that screen then reads.
					SearchDataManager.getInstance().parseFavoriteVehicleList(vlist);
					startFavoriteVehicle();
				}catch(Exception e){
					e.printStackTrace();
				}
	
			}
		}
		// Clears the paging flag even when validation failed, so zooming out can try again; the
		// flag is left set only when the token has expired.
		if (resObj.getRequestID() == SearchVehicleListRequest.VEHICLE_LIST_REQUEST && !vs.isTokenExpired())
			moreVehicleCalled = false;
	}
	
	/**
	 * Shows a cancellable "Seeking GPS" dialog and starts listening for a location fix. The result
	 * arrives in locationChanged, gpsTimeOut or errorOccurred.
	 */
	private void startGPS() {
		
		
		// The handler is created on the thread that handles the click, so the dialog and the later
		// dismiss calls in the GPS callbacks run on that thread; those callbacks depend on it
		// having been created here.
		handler = new Handler();
		handler.post((new Runnable() {
			public void run() {
				pd = android.app.ProgressDialog.show(getParent(),
						"Please wait.", "Seeking GPS ...", true, true,
						new DialogInterface.OnCancelListener() {
                
							public void onCancel(DialogInterface dialog) {

								StopGPS();
							}
						});
			}
		}));
		// A fresh provider is created for each GPS request and released by StopGPS.
		gpsDataProvider = new GPSDataProvider(this, this);
		gpsDataProvider.updateLocation();
	}

	/**
	 * Stops location updates and drops the provider. Calling it again, as the callbacks and the
	 * dialog cancel listener may do, does nothing once the provider is null.
	 */
	public void StopGPS() {
		if (gpsDataProvider != null) {
			gpsDataProvider.stopListeningForUpdate();
			gpsDataProvider = null;
		}
	}
	
	
	/**
	 * On a GPS error, listening is stopped and the progress dialog closed, without a message to
	 * the user.
	 */
	public void errorOccurred(String msg) {
		StopGPS();
		handler.post(new Runnable() {
            @Override
            public void run() {
                    if(pd != null){
                            pd.dismiss();
                    }
            }
		});
	}
	/**
	 * On time-out, listening is stopped, the dialog closed and a toast shown; the map keeps its
	 * current list.
	 */
	@Override
	public void gpsTimeOut(boolean isTimeOut) {
		handler.post(new Runnable() {
            @Override
            public void run() {
                    if(pd != null){
                            pd.dismiss();
                    }
            }
		});
		
		StopGPS();
		Toast.makeText(getParent(), "GPS time out.", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Marks the search as GPS-triggered in the filter and sends a fresh list request that is not a
	 * paging request, so makeList clears the list when the response arrives.
	 */
	void sendSearchVehicleListRequest(){
		SearchFilterInfo.getInstance().setGpsClicked(true);
		SearchVehicleListRequest task=new SearchVehicleListRequest(this,getParent(),true,0,20);
		task.setApplicationContext(getParent());
		task.execute();
	}
	
	/**
	 * Stores the fix as the session position and searches from it; updateMapOverlay later centres
	 * the map there.
	 */
	public void locationChanged(GPSData locData) {
		
		StopGPS();
		handler.post(new Runnable() {
            @Override
            public void run() {
                    if(pd != null){
                            pd.dismiss();
                    }
            }
		});
		UserSesssionInfo.getInstance().setUserLat(locData.getLocation().getLatitude());
		UserSesssionInfo.getInstance().setUserLon(locData.getLocation().getLongitude());
		sendSearchVehicleListRequest();

	}
	/**
	 * Zooming out, when the server reported that more vehicles exist and no paging request is
	 * pending, requests 30 more vehicles. The current list size is passed as the starting point
	 * and no progress dialog is shown.
	 */
	@Override
	public void zoomLevelChanged(int curretnzoomLevel, int oldZoomLevel) {
		if(curretnzoomLevel < oldZoomLevel && SearchDataManager.getInstance().isShowMore() && !moreVehicleCalled)
		{
			// Set before sending so that further zoom steps do not send duplicate requests until
			// serverResponse clears it.
			moreVehicleCalled=true;
			SearchVehicleListRequest task=new SearchVehicleListRequest(this, getParent(), SearchDataManager.getInstance().vehicleList.size(), 30);
			task.setApplicationContext(getParent());
			task.setDialogShow(false);
			task.execute();
			
		}	
	}
}
