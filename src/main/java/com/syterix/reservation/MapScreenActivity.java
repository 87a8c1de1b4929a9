/*
 * Shows a map with markers for the user, the parked car and a vehicle device, and keeps those
 * markers moving. onCreate reads MapData from the intent extras, builds the overlays and fits the
 * view, then starts a 2000 ms Handler tick and a GPSManager. Each tick blinks the markers, and
 * every eighth tick requests fresh positions, whose response passes through serverResponse into
 * parseData. GPS fixes move the user marker, and the button and menu open route views.
 */
package com.syterix.reservation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.syterix.data.MapData;
import com.syterix.gps.GPSData;
import com.syterix.gps.GPSManager;
import com.syterix.gps.LocationUpdateListener;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.map.utility.MapRoadLoader;
import com.syterix.request.GetLocationTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;
import com.syterix.validation.ResponseValidator;

import java.util.ArrayList;

import org.json.JSONObject;

public class MapScreenActivity extends MapActivity implements View.OnClickListener, ServerResponseListener, LocationUpdateListener {
	/**
	 * Extras key for the serialized MapData that onCreate reads; PAGE_FROM, ID and
	 * IS_RESERVATION_ID are the keys for the values later passed to the location request.
	 */
	public static final String MAP_CONTENT_INFO = "com.syterix.reservation.mapscreenactivity";
	private Button backButton;
	private Button directionButton;
	private MapView mapView;
	private MapController mc;
	private MapData mapData;
	private String pageFrom;
	private long id;
	private boolean isReservationId;
	
	/**
	 * Set when the timer sends a location request and cleared only when a matching response
	 * reaches serverResponse, so the timer never has two requests pending.
	 */
	private boolean getLocationCalled = false;
	
	private GPSManager gpsManager;
	
	public static final String PAGE_FROM = "PAGE_FROM";
	public static final String ID = "ID";
	public static final String IS_RESERVATION_ID = "IS_RESERVATION_ID";
	
	private Handler mHandler;
	/****
	 * Interval in milliseconds between blink toggles; the location is reloaded every 8 ticks
	 */
	private int delay = 2000;
	
	/**
	 * Ticks since the last reload; run() resets it to 0 at 8, so at the 2000 ms delay a reload is
	 * tried every 8 × 2 s = 16 s.
	 */
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.map_layout);

		backButton = (Button) findViewById(R.id.Map_Back_Button);
		backButton.setOnClickListener(this);
		directionButton = (Button) findViewById(R.id.Map_Direction_Button);
		directionButton.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.mapView);
        mapView.setBuiltInZoomControls(true);
        mc = mapView.getController();
        // Starting zoom only; zoomTOSpan replaces it whenever there is at least one point to fit.
        mc.setZoom(17);
		
        
        // The extras are read on every creation. Without them mapData stays null and the screen
        // falls back to the search tab below.
        {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mapData = (MapData)bundle.getSerializable(MAP_CONTENT_INFO);
				pageFrom = bundle.getString(PAGE_FROM);
				isReservationId = bundle.getBoolean(IS_RESERVATION_ID);
				id = bundle.getLong(ID);
			}
		}
        
        if (mapData == null)
        {
			// With no map data there is nothing to show, so the search tab opens and this screen
			// closes; the timer and GPS manager are never created, which is why onDestroy checks
			// them for null.
			switchScreen();
			finish();
		}
        else {

        	mc.animateTo(mapData.getCenterPoint());
        	
        	// The overlays must exist before the timer starts, because each tick toggles them.
        	initMyLocation();
        	
			startTimer();
        
        	gpsManager = new GPSManager(this, this);
    		gpsManager.updateLocation();
        }

	}
	
	  /*** 
	  * Opens the search tab of JSIDynamicTabActivity.
	  * */
	private void switchScreen()
	{
		// CLEAR_TOP with NEW_TASK brings the tab activity forward with anything above it removed,
		// and SELECTED_INDEX picks its search tab.
		Intent intent = new Intent(this, JSIDynamicTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle b = new Bundle();
		b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
		intent.putExtras(b);
		startActivity(intent);
	}
	
	 /***
	  * Show the particular point in the mapscreen as requested
	  */
	 UserPositionOverlay myLocOverlay;
	 /**
	  * These stay null when their condition in initMyLocation fails, so the GPS and server
	  * callbacks check for null before moving them.
	  */
	 ParkingPositionOverlay parkingPositionOverlay;
	 MyPositionOverlay vehiclePositionOverlay;

	 /**
	  * Clears the overlay list first so a rebuild cannot stack duplicates. The user marker needs
	  * both microdegree values non-zero, so a point on the equator or prime meridian is treated as
	  * absent. The point of each added marker is collected for zoomTOSpan.
	  */
	 private void initMyLocation() {
        
		mapView.getOverlays().clear();
		ArrayList<GeoPoint> geoPoint = new ArrayList<GeoPoint>();
		
		// My position Overlay
        if (mapData.getUserPosition().getLatitudeE6() != 0 && mapData.getUserPosition().getLongitudeE6() != 0 ) {
        	Bitmap userImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_walk_map);
    		myLocOverlay = new UserPositionOverlay(mapData.getUserPosition(), userImage);
    		mapView.getOverlays().add(myLocOverlay);
    		geoPoint.add(mapData.getUserPosition());
        }
        
        // Parking Position Overlay
        if (mapData.isCarParkingEnabled()){
        	Bitmap carImage = BitmapFactory.decodeResource(getResources(), ImageIdProvider.getMapPointerDarkBlueId(mapData.AssetGroupType));
        	parkingPositionOverlay = new ParkingPositionOverlay(mapData.getCarparkingPosition(), carImage);
    		mapView.getOverlays().add(parkingPositionOverlay);
    		geoPoint.add(mapData.getCarparkingPosition());
        }

        // Map Device Position Overlay
        if (mapData.isVehicleDeviceEnabled()) {
    		vehiclePositionOverlay = new MyPositionOverlay(mapData.getVehicleDevicePosition());
    		// Ring and dot use the opaque green; the fill is the same green at alpha 0x22, so it
    		// stays see-through.
    		vehiclePositionOverlay.setColor(0xFF3D9D1E, 0x223D9D1E);
    		mapView.getOverlays().add(vehiclePositionOverlay);
    		geoPoint.add(mapData.getVehicleDevicePosition());
        }
        
        // Zoom to span according to the point
        zoomTOSpan(geoPoint);
    	
    }
    
	 
	 /**
	  * Fits the bounding box of the points, enlarged by 1.5, and centres on its middle. For
	  * example, latitudes 10000000 and 10002000 give a span of 2000 × 1.5 = 3000 and a centre of
	  * 10001000; a single point gives spans of 0.
	  */
	 private void zoomTOSpan( ArrayList<GeoPoint> geoPoint ) {
		// Nothing to fit, so keep the current centre
		if (geoPoint.isEmpty())
			return;
		 
		// Get Max Min Latitude and longitude to navigate cetral point and spanning
	    int maxLatitude= Integer.MIN_VALUE;
	    int maxLongitude = Integer.MIN_VALUE;
	    int minLatitude = Integer.MAX_VALUE;
	    int minLongitude = Integer.MAX_VALUE;

	    for (GeoPoint gp: geoPoint) {
	      int latitude = gp.getLatitudeE6();
	      int longitude = gp.getLongitudeE6();

	      maxLatitude = Math.max(latitude, maxLatitude);
	      minLatitude = Math.min(latitude, minLatitude);
	      maxLongitude = Math.max(longitude, maxLongitude);
	      minLongitude = Math.min(longitude, minLongitude);
	    }

	    // Calculate span
		double fitFactor = 1.5;
	    int spanLatitude = (int)(Math.abs(maxLatitude - minLatitude) * fitFactor);
	    int spanLongitude = (int)(Math.abs(maxLongitude - minLongitude) * fitFactor);
	    mc.zoomToSpan(spanLatitude, spanLongitude);

	    // Navigate to Center point
	    mc.animateTo(new GeoPoint( (maxLatitude + minLatitude)/2, (maxLongitude + minLongitude)/2));
		 
	}
	 
	@Override
	protected boolean isRouteDisplayed() {
            return false;
    }
	
	public void startTimer()
	{
		mHandler = new Handler();
		mHandler.postDelayed(mUpdateTimeTask, delay);
	}
	
	public void stopTimer()
	{
    	if (mHandler != null)
    	{
    		mHandler.removeCallbacks(mUpdateTimeTask);
    	}
	}
	

	
    /**
     * Flips the blink state of each created overlay, counts toward a reload and re-posts itself,
     * so it repeats until stopTimer removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
	   public void run() {
			
		  if (myLocOverlay != null)
		   myLocOverlay.toggleBlinkingState();
		  
		   // This relies on initMyLocation having created the overlay whenever this flag is set.
		   if (mapData.isCarParkingEnabled())
			   parkingPositionOverlay.toggleBlinkingState();
		   
		   if (mapData.isVehicleDeviceEnabled())
			   vehiclePositionOverlay.toggleBlinkingState();
		   
	  		   
			count++;
			// reload the location from the server
			if (count >= 8)
			{
				count = 0;
				// The request is skipped while one is still pending, but count is reset either
				// way.
				if (!getLocationCalled)
				{
					getLocation();
					getLocationCalled = true;
				}
			}
			mHandler.postDelayed(this, delay);
			mapView.postInvalidate();
	   }
	};
    
	public void onClick(View view) {
		// Views are compared by identity with the two stored buttons; a click from any other view
		// does nothing.
		if (view == backButton) {
			finish();
		} else if (view == directionButton) {
			showDirection();
		}
	}
    
	/**
	 * The route goes to the external Maps app, starting at the user's stored position and ending
	 * at the vehicle device if enabled, otherwise at the parked car.
	 */
	private void showAdvanceDirection()
	{
		String url = "";
		if (mapData.isVehicleDeviceEnabled())
		{
			url = "http://maps.google.com/maps?" + "saddr=" + mapData.userPositionLat+","+mapData.userPositionLon +"&daddr=" + mapData.vehicleDevicePositionLat +","+ mapData.vehicleDevicePositionLon;
		}
		else
			url = "http://maps.google.com/maps?" + "saddr=" + mapData.userPositionLat+","+mapData.userPositionLon +"&daddr=" + mapData.carparkingPositionLat +","+ mapData.carparkingPositionLon;

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		// The class name targets the Maps activity directly instead of letting the system choose a
		// handler for the URL.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		startActivity(intent);
		
	}
    
     /**
      * The destination is chosen as in showAdvanceDirection, but MapRoadLoader is given this map
      * view instead of handing off to another app.
      */
     private void showDirection()
     {
 		Toast.makeText(this, "Direction will be loaded", Toast.LENGTH_LONG).show();
 		
 		MapRoadLoader mrl;
 		if (mapData.isVehicleDeviceEnabled())
 		{
 			mrl = new MapRoadLoader(mapView, this, mapData.userPositionLat, mapData.userPositionLon, mapData.vehicleDevicePositionLat, mapData.vehicleDevicePositionLon);	
 		}
 		else 
 			mrl = new MapRoadLoader(mapView, this, mapData.userPositionLat, mapData.userPositionLon, mapData.carparkingPositionLat, mapData.carparkingPositionLon);	
 			
 		mrl.execute();
 	 }
 	       
     
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
             super.onCreateOptionsMenu(menu);
             menu.add(0, 0, 0, "Satellite View");
             menu.add(1, 1, 0, "Advanced Directions");
             return true;
     }

     @Override
     public boolean onPrepareOptionsMenu(Menu menu) {
             // On each opening, the first item is relabelled with the mode that a tap would switch
             // to.
             if (mapView.isSatellite()) {
                     menu.findItem(0).setTitle("Map View");
             } else {
                     menu.findItem(0).setTitle("Satellite View");
             }
             return super.onPrepareOptionsMenu(menu);
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
             boolean result = true;
             switch (item.getItemId()) {
             case 0:
            	 mapView.setSatellite(!mapView.isSatellite());
                    break;
             case 1:
            	 showAdvanceDirection();
            	 break;
             
             default:
            	 result = super.onOptionsItemSelected(item);
             }
             return result;
     }
	
	@Override
	protected void onDestroy() {
		// stopTimer and the gpsManager check both handle the null fields left by the no-data path.
		stopTimer();
		
		if (gpsManager != null)
			gpsManager.stopListeningForUpdate();
		
		super.onDestroy();
	}
	
	private void getLocation()
	{
		GetLocationTask task;
		// The overload is chosen by argument order: id first when it is a reservation id, pageFrom
		// first otherwise.
		if (isReservationId)
			task = new GetLocationTask(this, this, id, pageFrom);
		else
			task = new GetLocationTask(this, this, pageFrom, id);
		
		task.setDialogShow(false);
		task.execute();
	}

	public void serverResponse(ResponseObject resObj) {
		// Responses with any other request id are ignored. The flag is cleared before parsing, so
		// the next eighth tick can send a new request even if parsing fails.
		if (resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST)
		{
			getLocationCalled = false;
			parseData((String)resObj.getData());
		}
		
	}

	public void parseData(String response) {
		
		try {
			
			// A JSON or parsing exception is printed and leaves the markers where they were.
			JSONObject jObj = new JSONObject(response);
			
			int statusCode = jObj.getInt(JsonKey.StatusCode);
    		if (statusCode == ResponseValidator.Success)
    		{
    			// user location
    			double lat = UtilMethods.getDoubleValue(jObj, JsonKey.UserLatitude, 0.0);
    			double lon = UtilMethods.getDoubleValue(jObj, JsonKey.UserLongitude, 0.0);
    			// The parked coordinates move the parking marker; a missing key gives 0.0, which
    			// places it at GeoPoint(0, 0).
    			lat = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLatitude, 0.0);
    			lon = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLongitude, 0.0);
    			// car position
    			if (parkingPositionOverlay != null)
    				parkingPositionOverlay.setPosition(latLontoGeoPoint(lat, lon));
    			
    			// The current coordinates move the vehicle device marker, with the same 0.0
    			// default.
    			lat = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLatitude, 0.0);
    			lon = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLongitude, 0.0);
    			// vehicle positon
    			if (vehiclePositionOverlay != null)
    				vehiclePositionOverlay.setPosition(latLontoGeoPoint(lat, lon));
    		}
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		
	}
	
	
	@Override
	public void locationChanged(GPSData locData) {
		
		// Each fix is stored in the session singleton even when there is no user marker, which is
		// the case when the starting position was zero.
		UserSesssionInfo.getInstance().setUserLon(locData.getLocation().getLongitude());
		UserSesssionInfo.getInstance().setUserLat(locData.getLocation().getLatitude());
		
		if (myLocOverlay != null)
			myLocOverlay.setPosition(latLontoGeoPoint(locData.getLocation().getLatitude(), locData.getLocation().getLongitude()));
		
	}

	/**
	 * GPS errors and timeouts are ignored, and the markers keep their last positions.
	 */
	@Override
	public void errorOccurred(String msg) {
		
	}

	@Override
	public void gpsTimeOut(boolean isTimeOut) {
		
	}

	/**
	 * Converts degrees to the integer microdegrees that GeoPoint takes, so 12.5 becomes 12500000;
	 * intValue drops any fraction of a microdegree by truncating toward zero.
	 */
	private GeoPoint latLontoGeoPoint(double latitude, double longitude)
    {
    	Double lat = latitude*1E6;
        Double lng = longitude*1E6;
    
    	return new GeoPoint(lat.intValue(), lng.intValue());
    }
	
	
	


}
