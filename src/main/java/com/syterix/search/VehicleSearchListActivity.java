/*
 * Shows a paged list of vehicles for a search location inside the search tab's activity group, and
 * reacts to taps on its title bar, search bar, list rows and Show More footer. Every network
 * request is a task that calls back into serverResponse, which routes the result by request id:
 * list data to makeList, vehicle details to the detail screen, favorites to the favorites screen.
 * The vehicle list and search flags live in the SearchDataManager, UserSesssionInfo and
 * SearchFilterInfo singletons, so other screens can ask for a refetch or a redraw, which the
 * resume hooks carry out. A new location from the address screen, the filter screens or a GPS fix
 * starts a new search at offset 0, while Show More appends the next page to the rows already held.
 */
package com.syterix.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syterix.data.SearchFilterInfo;
import com.syterix.data.VehicleListInfo;
import com.syterix.gps.GPSData;
import com.syterix.gps.GPSDataProvider;
import com.syterix.gps.LocationUpdateListener;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomListActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.Messages;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetAllFavoriteVehiclesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.SearchVehicleListRequest;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.MapOverlayActivity;
import com.syterix.tab.TabSearchGActivity;
import com.syterix.util.DeviceInfomation;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles list row taps, view clicks, server task results and GPS location events, so
 * each task and the GPS provider get this activity as their listener.
 */
public class VehicleSearchListActivity extends CustomListActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		ServerResponseListener, LocationUpdateListener {

	/**
	 * Request codes for screens started through the parent activity; handleActivityResult branches
	 * on them.
	 */
	private static final int 		ADDRESS_REQUEST_CODE = 1001;
	private static final int 		SEARCH_FILTER_REQUEST_CODE = 1003;
	private static final int 		VEHICLE_FILTER_REQUEST_CODE = 1002;
	private static final int 		GPS_SETTINGS_REQUEST_CODE = 1004;

	
	/**
	 * Result codes that handleActivityResult checks under SEARCH_FILTER_REQUEST_CODE in place of
	 * RESULT_OK: the first starts a GPS fix, the second searches by the stored zipcode.
	 */
	public static int 		GPS_RESULT_CODE = 1020;
	public static int 		LOCATION_RESULT_CODE = 1030;

	/**
	 * Set when favorites are tapped while logged out; customOnResume uses it to send the favorites
	 * request once the login screen has logged the user in.
	 */
	private boolean 		bLogIn;
	private ImageView 		spinImageView, mapImageView, scanImageView, moreView, gpsLocView, favoriteView, seachBarImageView, 
							searchVehivleTypeView;
	private TextView 					searchField;
	private RelativeLayout 				searchBarRLaout, titleLayout;
	private FrameLayout					fLayout;
	/**
	 * Rebuilt by makeList and makeListFromStoredData over the shared vehicleList; onItemClick
	 * reads the tapped row from it.
	 */
	private VehicleSearchListAdapter 	vadap;
	private int 						tabHeight = 51, titleHeight = 40;
	private float 						densityMultiplier = 1f;
	/**
	 * Created in startGPS; the GPS callbacks post the progress dialog's dismissal through it.
	 */
	private Handler						handler;
	private GPSDataProvider 			gpsDataProvider;
	private ProgressDialog 				pd;

	/**
	 * Offset for a fresh search; each new-location path sets it to 0 before sending, and Show More
	 * uses currentStartIndex instead.
	 */
	private int 				startIndex = 0;
	private int					currentStartIndex = 0;
	/**
	 * Page size sent with every list request.
	 */
	private  int				count = 30;
	private Button 				showMoreButton;
	private LinearLayout		showMoreLayout;
	/**
	 * True from a Show More tap until its response: makeList keeps the held rows and appends when
	 * it is true, and clears them first when it is false.
	 */
	private boolean		 		isShowMoreCalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bLogIn = false;
		setContentView(R.layout.vehicle_search_list_layout);
		// Dialogs and the GPS progress box use the hosting activity from getParent() as their
		// context.
		alertContext = this.getParent();
		densityMultiplier = getResources().getDisplayMetrics().density;
		spinImageView = (ImageView) findViewById(R.id.VSL_Spin_button_Image);
		spinImageView.setOnClickListener(this);
		mapImageView = (ImageView) findViewById(R.id.VSL_Map_button_Image);
		mapImageView.setOnClickListener(this);
		seachBarImageView = (ImageView) findViewById(R.id.VSL_SearhBar);
		seachBarImageView.setOnClickListener(this);
		searchVehivleTypeView = (ImageView) findViewById(R.id.VSL_VehicleType_Image);
		searchVehivleTypeView.setOnClickListener(this);
		searchField = (TextView) findViewById(R.id.VSL_SearchField_TV);
		searchField.setOnClickListener(this);
		// Shows the stored zipcode at once; makeList replaces it with the location the server
		// returns.
		searchField.setText(UserSesssionInfo.getInstance().getPersonZipcode());
		gpsLocView = (ImageView) findViewById(R.id.VSL_GpsLoc_Image);
		gpsLocView.setOnClickListener(this);
		moreView = (ImageView) findViewById(R.id.VSL_More_Image);
		moreView.setOnClickListener(this);
		favoriteView = (ImageView) findViewById(R.id.VSL_Favorit_Image);
		favoriteView.setOnClickListener(this);

		searchBarRLaout = (RelativeLayout) findViewById(R.id.VSL_SearchBar_RLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.VSL_Button_RLayout);
		fLayout = (FrameLayout) findViewById(R.id.frameLayout1);
			
		// INVISIBLE keeps the filter icons' space in the title bar, while the spin button is
		// removed with GONE.
		if(!AppSettings.getInstance().isShowSpinWheel()){
			spinImageView.setVisibility(View.GONE);
		}
		if(!AppSettings.getInstance().isShowVehicleFilters(alertContext)){
			searchVehivleTypeView.setVisibility(View.INVISIBLE);
		}
		if(!AppSettings.getInstance().isShowFilters(alertContext)){
			moreView.setVisibility(View.INVISIBLE);
		}

		ListView v = getListView();
		v.setOnItemClickListener(this);
		v.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// hide the search bar as soon as the list is scrolled
				if(searchBarRLaout.getVisibility() == View.VISIBLE){
					setLayoutAnim_slidetopfromdown(searchBarRLaout);
					searchBarRLaout.setVisibility(View.GONE);
				}				
			}	

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
			}
		});
		v.setFadingEdgeLength(0);

		// The device id and token are copied into the session before the first request below is
		// built; a missing key gives an empty string.
		SharedPreferences pref = getSharedPreferences("PREF_FILE", MODE_PRIVATE);
		UserSesssionInfo.getInstance().setImeiNumber(pref.getString("IMEI_NUMBER", ""));
		UserSesssionInfo.getInstance().setTokenId(pref.getString("TOKEN_ID", ""));
		
		// onResume runs right after onCreate, so clearing the refetch flag here keeps it from
		// sending a second list request. When the server was marked down, the cached rows are
		// drawn first so the screen is not blank, the flag is cleared, and a fresh request
		// follows.
		if(!SearchDataManager.getInstance().isServerDown()){
			SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
			slReq.setApplicationContext(getParent());
			slReq.execute();
			
			UserSesssionInfo.getInstance().setFirstTimeAfterLogin(false);
			SearchDataManager.getInstance().setRefetchNeeded(false);
		}else{
			makeListFromStoredData();
			SearchDataManager.getInstance().setServerDonw(false);
			SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
			slReq.setApplicationContext(getParent());
			slReq.execute();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Parses a list response, updates the shared search flags and session location, replaces or
	 * extends vehicleList, then rebuilds the adapter, footer and empty view. An exception stops at
	 * that point and leaves any updates made before it in place.
	 */
	private void makeList(String data) {
		try {
			JSONObject jObj = new JSONObject(data);
			// KeyWord.BORROWER is passed as the fallback when the response has no registrant type.
			String registantType = UtilMethods.getStrValue(jObj, JsonKey.RegistrantType, KeyWord.BORROWER);
			SearchDataManager.getInstance().setRegistrantType(registantType);
			SearchDataManager.getInstance().setShowOriginalPrice(UtilMethods.getBooleanValue(jObj, JsonKey.ShowOriginalPrice, false));
			SearchDataManager.getInstance().setShowSharerPrice(UtilMethods.getBooleanValue(jObj, JsonKey.ShowSharerPrice, false));
			UserSesssionInfo.getInstance().setPersonZipcode(UtilMethods.getStrValue(jObj, JsonKey.Location, ""));
			// The server's coordinates replace any GPS fix stored earlier, with 0 passed as the
			// fallback.
			UserSesssionInfo.getInstance().setUserLat(UtilMethods.getDoubleValue(jObj, JsonKey.UserPosLatitude, 0));
			UserSesssionInfo.getInstance().setUserLon(UtilMethods.getDoubleValue(jObj, JsonKey.UserPosLongitude, 0));
			searchField.setText(UserSesssionInfo.getInstance().getPersonZipcode());
			UserSesssionInfo.getInstance().setBasedOnLatLng(UtilMethods.getBooleanValue(jObj, JsonKey.BasedOnLatLng, false));
			UserSesssionInfo.getInstance().setBasedOnPrimaryAddress(UtilMethods.getBooleanValue(jObj, JsonKey.BasedOnPrimaryAddress, false));
			
			boolean bShowMore = UtilMethods.getBooleanValue(jObj, JsonKey.ShowMore, false);
			SearchDataManager.getInstance().setShowMore(bShowMore);
			
			// org.json throws when Vehicles is missing, which skips the list update and every step
			// below.
			JSONArray jArray = jObj.getJSONArray(JsonKey.Vehicles);
			// Example: the first page holds 30 rows; after Show More the flag is true, the 30 rows
			// stay and the next page is added as rows 30 to 59. Any other response clears the list
			// and the offset.
			if(!isShowMoreCalled){
				SearchDataManager.getInstance().vehicleList.clear();
				currentStartIndex = 0;
			}
			// Read after the optional clear, so it is 0 for a new search and the index of the
			// first new row for a page.
			int previousDataCount = SearchDataManager.getInstance().vehicleList.size();
			// Reset here so the next response replaces the list unless Show More is tapped again.
			isShowMoreCalled = false;
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject tempObj = jArray.getJSONObject(i);
				VehicleListInfo vl = new VehicleListInfo(tempObj);
				SearchDataManager.getInstance().vehicleList.add(vl);
			}

			// The empty placeholder shows only when no rows are held, whichever path filled the
			// list.
			if(SearchDataManager.getInstance().vehicleList.size()>0)
				((LinearLayout)findViewById(R.id.VSL_EmptyCenterLayout)).setVisibility(View.GONE);
			else
				((LinearLayout)findViewById(R.id.VSL_EmptyCenterLayout)).setVisibility(View.VISIBLE);
			
			double beyendDistance = UtilMethods.getDoubleValue(jObj, JsonKey.BeyondDistance, 0);
			SearchDataManager.getInstance().setBeyondDistance(beyendDistance);
			// A new adapter wraps the same shared list, with this response's registrant type,
			// paging flag and beyond distance.
			vadap = new VehicleSearchListAdapter(this, SearchDataManager.getInstance().vehicleList, registantType, bShowMore, beyendDistance);
			
			// The footer is added at most once, since the footer count is checked, and removed
			// when the server reports no more rows. It is added as not selectable, so taps on it
			// do not reach onItemClick. These footer changes come before setAdapter; older Android
			// releases accept a footer only before the adapter is set.
			if(bShowMore && getListView().getFooterViewsCount() == 0){
				showMoreLayout = new LinearLayout(this);
				showMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				showMoreLayout.setPadding(0, 5, 0, 5);
				showMoreButton = new Button(this);
				showMoreButton.setText("Show More");
				showMoreButton.setTextColor(Color.WHITE);
				showMoreButton.setOnClickListener(this);
				showMoreButton.setBackgroundResource(R.drawable.signin_button1);
				showMoreLayout.addView(showMoreButton);
							
				getListView().addFooterView(showMoreLayout, null, false);
			}else if(!bShowMore && showMoreLayout != null && getListView().getFooterViewsCount() > 0){
				getListView().removeFooterView(showMoreLayout);
			}
			
			getListView().setAdapter(vadap);
			// Example: after appending to 30 held rows, row 30 is scrolled to the top, so the new
			// page is in view; a new search scrolls to row 0.
			getListView().setSelectionFromTop(previousDataCount, 0);
			
			getListView().setVisibility(SearchDataManager.getInstance().vehicleList.size() > 0 ? View.VISIBLE : View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws from the cached list without a request, using the flags stored by the last response.
	 * Setting currentStartIndex to the cached size keeps paging continuous after the redraw.
	 */
	private void makeListFromStoredData(){
		vadap = new VehicleSearchListAdapter(this, SearchDataManager.getInstance().vehicleList, SearchDataManager.getInstance().getRegistrantType(), 
										SearchDataManager.getInstance().isShowMore(), SearchDataManager.getInstance().getBeyondDistance());
		currentStartIndex = SearchDataManager.getInstance().vehicleList.size();
		
		if(SearchDataManager.getInstance().isShowMore() && getListView().getFooterViewsCount() == 0){
			showMoreLayout = new LinearLayout(this);
			showMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			showMoreLayout.setPadding(0, 5, 0, 5);
			showMoreButton = new Button(this);
			showMoreButton.setText("Show More");
			showMoreButton.setTextColor(Color.WHITE);
			showMoreButton.setOnClickListener(this);
			showMoreButton.setBackgroundResource(R.drawable.signin_button1);
			showMoreLayout.addView(showMoreButton);
			
			
			getListView().addFooterView(showMoreLayout, null, false);
		}else if(!SearchDataManager.getInstance().isShowMore() && showMoreLayout != null && getListView().getFooterViewsCount() > 0){
			getListView().removeFooterView(showMoreLayout);
		}
		
		getListView().setAdapter(vadap);
		getListView().setVisibility(SearchDataManager.getInstance().vehicleList.size() > 0 ? View.VISIBLE : View.GONE);
		if(SearchDataManager.getInstance().vehicleList.size()==0)
			((LinearLayout)findViewById(R.id.VSL_EmptyCenterLayout)).setVisibility(View.VISIBLE);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADDRESS_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle b = data.getExtras();
					if(b != null){
						// The address screen returns its text under ADDRESS_KEY; a result without
						// extras is ignored.
						searchField.setText(b.getString(SearchLocationActivity.ADDRESS_KEY));
						SearchFilterInfo.getInstance().setGpsClicked(false);
						startIndex = 0;
						SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), searchField.getText().toString(), startIndex, count);
						slReq.setApplicationContext(getParent());
						slReq.execute();
					}
				}
			}
		} else if (requestCode == VEHICLE_FILTER_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				startIndex = 0;
				SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
				slReq.setApplicationContext(getParent());
				slReq.execute();
				
				// The vehicle type id kept in SearchFilterInfo is used here as a drawable resource
				// for the title icon.
				searchVehivleTypeView.setImageResource(SearchFilterInfo.getInstance().getSelectedVehicleTypeId());
			}
		} else if (requestCode == SEARCH_FILTER_REQUEST_CODE) {
			
			if (resultCode == RESULT_OK) {
				startIndex = 0;
				SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
				slReq.setApplicationContext(getParent());
				slReq.execute();
				
				searchVehivleTypeView.setImageResource(SearchFilterInfo.getInstance().getSelectedVehicleTypeId());
			}else if(resultCode == GPS_RESULT_CODE){
				// call GPS
				if(DeviceInfomation.getInstance().isGPSOn(this)){
					startGPS();
				}else{
					showGPSSettinsMessage();
				}
			}else if(resultCode == LOCATION_RESULT_CODE){
				// call PostalCode
				if(UserSesssionInfo.getInstance().getPersonZipcode()!=null && 
						!UserSesssionInfo.getInstance().getPersonZipcode().equalsIgnoreCase("")){
					SearchFilterInfo.getInstance().setGpsClicked(false);
					startIndex = 0;
					searchField.setText(UserSesssionInfo.getInstance().getPersonZipcode());
					SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), searchField.getText().toString(), startIndex, count);
					slReq.setApplicationContext(getParent());
					slReq.execute();
				}
				
			}
		}else if(requestCode == GPS_SETTINGS_REQUEST_CODE){
			// Runs when the system location settings screen closes; if GPS is still off, nothing
			// happens and no prompt is shown again.
			if(DeviceInfomation.getInstance().isGPSOn(this)){
				startGPS();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The details request's answer arrives in serverResponse under VEHICLE_DETAILS_REQUEST.
		handleVehicleDetails(vadap.getItem(position).getVehicleId());
	}

	private void handleVehicleDetails(long vehicleID) {

		VehicleDetailsTask desTask = new VehicleDetailsTask(this, getParent(), vehicleID, KeyWord.SEARCH);
		desTask.setApplicationContext(getParent());
		desTask.execute();
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity. The spin and map screens are started in the tab
		// group's activity manager and their decor views pushed onto the group under the given
		// ids.
		if (v == spinImageView) {
			Intent intent = new Intent(this, SpinActivity.class);
			View newView = TabSearchGActivity.group.getLocalActivityManager().startActivity("SpinFromSearch", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			TabSearchGActivity.group.pushView(newView, "SpinFromSearch");

		}else if (v == seachBarImageView) {
			// When shown, the bar is made VISIBLE before its slide-in starts; when hidden, the
			// slide-out starts before the bar is set GONE.
			if (searchBarRLaout.getVisibility() == View.GONE) {

				searchBarRLaout.setVisibility(View.VISIBLE);
				setLayoutAnim_slidedownfromtop(searchBarRLaout);
			} else {
				setLayoutAnim_slidetopfromdown(searchBarRLaout);
				searchBarRLaout.setVisibility(View.GONE);
			}
		} else if (v == scanImageView) {
			new AlertDialog.Builder(getParent()).setMessage(Messages.SCAN_NOT_IMPEMENTED_MSG)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		} else if(v == searchField){
			Intent singleIntend = new Intent(this, SearchLocationActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putString(SearchLocationActivity.ADDRESS_KEY, searchField.getText().toString());
			singleIntend.putExtras(bundleSearchResult);
			// Started from the parent activity; the chosen address comes back to
			// handleActivityResult under ADDRESS_REQUEST_CODE.
			getParent().startActivityForResult(singleIntend, ADDRESS_REQUEST_CODE);
		} else if(v == gpsLocView){
			if(DeviceInfomation.getInstance().isGPSOn(this)){
				startGPS();
			}else{
				showGPSSettinsMessage();
			}
		}else if(v == moreView){
			Intent singleIntend = new Intent(this, SearchFilterActivity.class);
			getParent().startActivityForResult(singleIntend, SEARCH_FILTER_REQUEST_CODE);
		}else if (v == searchVehivleTypeView) {
			Intent singleIntend = new Intent(this, VehicleAsertTypeActivity.class);
			getParent().startActivityForResult(singleIntend, VEHICLE_FILTER_REQUEST_CODE);
					
		}else if (v == favoriteView) {
			handleFavoriteRequest();
		}else if(v == mapImageView) {
			Intent intent = new Intent(this, MapOverlayActivity.class);
			View newView = TabSearchGActivity.group.getLocalActivityManager().startActivity("Map Overlay from Search", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			TabSearchGActivity.group.pushView(newView, "Map Overlay from Search");
		}else if(v == showMoreButton){
			// The next page starts at the rows held (0-based), also after a redraw from the cache:
			// after the first page it sends start 30 with count 30.
			isShowMoreCalled = true;
			currentStartIndex = SearchDataManager.getInstance().vehicleList.size();
			SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), currentStartIndex, count);
			slReq.setApplicationContext(getParent());
			slReq.execute();
		}

	}

	/**
	 * The only button opens the location settings, and dismissing the dialog in any other way does
	 * nothing.
	 */
	private void showGPSSettinsMessage(){
		new AlertDialog.Builder(getParent()).setTitle("GPS is disabled").setMessage("Show location settings")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startLocationSettings();
			}
		}).show();
	}
	
	private void startLocationSettings()
	{
		// The settings screen returns under GPS_SETTINGS_REQUEST_CODE, where GPS is checked again.
		getParent().startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SETTINGS_REQUEST_CODE);
	}
	
	/**
	 * When logged in, the favorites request goes out and its answer opens the favorites screen
	 * from serverResponse. Otherwise the login screen is pushed into the tab group, marked as
	 * opened from a child tab.
	 */
	private void handleFavoriteRequest() {
		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			GetAllFavoriteVehiclesTask favTask = new GetAllFavoriteVehiclesTask(this, getParent());
			favTask.setApplicationContext(getParent());
			favTask.execute();
		} else {
			// remember to load the favorites once the login is done
			bLogIn = true;
			
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundleSearchResult= new Bundle();
			bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_CHILD_TAB);
			intent.putExtras(bundleSearchResult);
			View newView = TabSearchGActivity.group.getLocalActivityManager().startActivity("LoginForFavoriteVehicleList", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			TabSearchGActivity.group.pushView(newView, "LoginForFavoriteVehicleList");
		}
	}

	@Override
	public void customOnResume() {
		super.customOnResume();
		
		if (bLogIn
				&& UserSesssionInfo.getInstance().isUserLoggedIn()) {
			bLogIn = false;
			handleFavoriteRequest();
			
		} else if(SearchDataManager.getInstance().isRefetchNeeded()){
			SearchDataManager.getInstance().setRefetchNeeded(false);
			SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
			slReq.setApplicationContext(getParent());
			slReq.execute();
		}else if(SearchDataManager.getInstance().isDataSetChanged()){
			makeListFromStoredData();
			SearchDataManager.getInstance().setDataSetChanged(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (SearchDataManager.getInstance().isRefetchNeeded()) {
			SearchDataManager.getInstance().setRefetchNeeded(false);
			SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), startIndex, count);
			slReq.setApplicationContext(getParent());
			slReq.execute();
		} else if (SearchDataManager.getInstance().isDataSetChanged()) {
			makeListFromStoredData();
			SearchDataManager.getInstance().setDataSetChanged(false);
		}
	}
	
	/**
	 * Pushes the favorites list into the tab group, marked with "Search" as the screen it came
	 * from; it reads the list that serverResponse has just parsed.
	 */
	public void startFavoriteVehicle(){
		
		Intent i = new Intent(this, FavoriteVehiclesListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(FavoriteVehiclesListActivity.FAVOURITE_DATA_KEY, "Search");
		i.putExtras(bundle);
		View newView = TabSearchGActivity.group.getLocalActivityManager().startActivity("FavoriteVehicleListFromSearch", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		TabSearchGActivity.group.pushView(newView, "FavoriteVehicleListFromSearch");
	}

	/**
	 * Fades from transparent to opaque while sliding down from one bar height above, both over
	 * 1000 ms; AnimationSet(true) gives both parts one interpolator.
	 */
	public static void setLayoutAnim_slidedownfromtop(ViewGroup panel) {

		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);
		panel.startAnimation(set);
	}
	/**
	 * Slides the bar up by its own height over 1000 ms; the caller sets it GONE.
	 */
	public static void setLayoutAnim_slidetopfromdown(ViewGroup panel) {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);
		panel.startAnimation(set);
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator rvalidator = new ResponseValidator();
		ValidateState vs = rvalidator.validationResponse(resObj);

		if (!isErrorOccurred(vs, resObj.getTask())) {
			if (resObj.getRequestID() == SearchVehicleListRequest.VEHICLE_LIST_REQUEST) {
				// A list response with a false status changes nothing on screen.
				if (resObj.getStatus()) {
					makeList((String) resObj.getData());
				}
			} else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					// On success the whole payload goes to the detail screen, which is started
					// directly and not pushed into the tab group. Otherwise the server's status
					// message, or the parse exception's message, is shown.
					int successCode = jObj.getInt(JsonKey.StatusCode);
					if (successCode == ResponseValidator.Success) {
						Bundle bundle = new Bundle();
						bundle.putString("com.main.vehicledetails", (String) resObj.getData());
						bundle.putString("fromwhere", KeyWord.SEARCH);
						Intent i = new Intent(this, NewVehicleDetailsActivity.class);
						i.putExtras(bundle);
						startActivity(i);
					} else {
						showAlertDialog(jObj.getString(JsonKey.StatusMsg));
					}
				} catch (Exception e) {
					showAlertDialog(e.getMessage());
				}

			} else if (resObj.getRequestID() == GetAllFavoriteVehiclesTask.FAVORITE_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String) resObj.getData());
					// The favorites response updates the same registrant and price flags as a list
					// response before its vehicles are parsed into SearchDataManager.
					SearchDataManager.getInstance().setRegistrantType(UtilMethods.getStrValue(jObj, JsonKey.RegistrantType, KeyWord.BORROWER));
					SearchDataManager.getInstance().setShowOriginalPrice(UtilMethods.getBooleanValue(jObj, JsonKey.ShowOriginalPrice, false));
					SearchDataManager.getInstance().setShowSharerPrice(UtilMethods.getBooleanValue(jObj, JsonKey.ShowSharerPrice, false));
					
					JSONArray vlist = jObj.getJSONArray(JsonKey.Vehicles);
					SearchDataManager.getInstance().parseFavoriteVehicleList(vlist);
					startFavoriteVehicle();
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog(e.getMessage());
				}
			}
		}
		// The paging flag is kept only when the validator reports an expired token. Any other list
		// response, including errors and false statuses, clears it, so a later list response
		// replaces the rows.
		if (resObj.getRequestID() == SearchVehicleListRequest.VEHICLE_LIST_REQUEST && !vs.isTokenExpired()) {
			isShowMoreCalled = false;
		}
	}
	
	/**
	 * Error dialog whose only button just closes it.
	 */
	private void showAlertDialog(String msg){
		new AlertDialog.Builder(getParent()).setTitle(Messages.ERROR_DIALOG_TITLE).setMessage(msg)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	// ///////////////////////////
	// /// GPS Data Provider //
	// /////////////////////////

	private void startGPS() {

		// Handler() binds to the calling thread's looper, so the progress dialog is created after
		// the current callback returns. The dialog is cancelable, and cancelling it stops GPS.
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				pd = ProgressDialog.show(alertContext, "Please wait.", "Seeking GPS ...", true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								StopGPS();
							}
						});
			}
		});

		// A new provider is created on every call and reports back through the three callbacks
		// below.
		gpsDataProvider = new GPSDataProvider(this, this);
		gpsDataProvider.updateLocation();
	}

	/**
	 * Can be called more than once: the provider is stopped and nulled only if one is running.
	 */
	public void StopGPS() {
		if (gpsDataProvider != null) {
			gpsDataProvider.stopListeningForUpdate();
			gpsDataProvider = null;
		}
	}

	@Override
	public void errorOccurred(String errorLog) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null)
					pd.dismiss();
			}
		});
		Toast.makeText(getParent(), "Error Occurred in GPS.", Toast.LENGTH_LONG).show();
		StopGPS();
	}

	@Override
	public void gpsTimeOut(boolean isTimeOut) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null)
					pd.dismiss();
			}
		});
		StopGPS();
		Toast.makeText(getParent(), "GPS time out.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void locationChanged(GPSData gpsData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null)
					pd.dismiss();
			}
		});
		StopGPS();

		UserSesssionInfo.getInstance().setUserLat(gpsData.getLocation().getLatitude());
		UserSesssionInfo.getInstance().setUserLon(gpsData.getLocation().getLongitude());
		SearchFilterInfo.getInstance().setGpsClicked(true);
		startIndex = 0;
		SearchVehicleListRequest slReq = new SearchVehicleListRequest(this, getParent(), true, startIndex, count);
		slReq.setApplicationContext(getParent());
		slReq.execute();
	}

}
