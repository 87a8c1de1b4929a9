/*
 * Shows one vehicle's availability calendar. The header holds the name, year/make/model, owner,
 * image and ridelink image, and below it comes one section per day listing slots parsed from a
 * JSON response. The response string and VehicleDetailsInfo come from the intent extras, or from
 * saved state, and populateUI renders them. The left and right arrows request an earlier or later
 * window through AssetAvailabilityTask. The result returns to serverResponse, which renders it
 * again through populateUI. initialStartDate keeps the first window's start, so the left arrow
 * appears only once the shown window starts on a different day.
 */
package com.syterix.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.VehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.AssetAvailabilityTask;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetAvailabilityActivity extends CustomActivity implements OnClickListener, ServerResponseListener {

	/**
	 * These two keys serve for both the intent extras and the saved instance state.
	 */
	public static String RESPONSE_KEY = "ResponseKey";
	public static String VEHICLE_DETAILS_KEY = "VehicleDetails";
		
	private LinearLayout calenderCenterLayout;
	/**
	 * Reassigned for each day section built in makeDynamicUI.
	 */
	LinearLayout mainRL;
	private Button backButton;
	private LinearLayout leftArrow;
	private LinearLayout rightArrow;
	
	private Button callButton;
	
	public VehicleDetailsInfo vehicleDetailsInfo;
	/**
	 * JSON text read from the extras, then saved and restored in onSaveInstanceState and onCreate.
	 */
	public String response;

	/**
	 * Start and end of the window currently shown, as raw text from the response. The arrow
	 * handlers parse them to compute the next request date.
	 */
	private String startDate, endDate;
	/**
	 * Set only from the first window rendered. It is not saved, so after a restore it is taken
	 * again from the restored response.
	 */
	private String initialStartDate;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asset_availability_layout);
		alertContext = this;
		
		// Extras are read on a fresh start; after a restore both fields come from the saved state.
		if(savedInstanceState == null) {
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null) {
				response = bundle.getString(RESPONSE_KEY);
				
				vehicleDetailsInfo = new VehicleDetailsInfo();
				vehicleDetailsInfo = (VehicleDetailsInfo) bundle.getSerializable(VEHICLE_DETAILS_KEY);
			} 
		} else {
			response = savedInstanceState.getString(RESPONSE_KEY);
			vehicleDetailsInfo = (VehicleDetailsInfo) savedInstanceState.getSerializable(VEHICLE_DETAILS_KEY);
		}
		
		calenderCenterLayout = (LinearLayout) findViewById(R.id.CalenderCenterLayout);

		backButton = (Button) findViewById(R.id.AA_Back_Button);
		backButton.setOnClickListener(this);

		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		leftArrow = (LinearLayout) findViewById(R.id.Left_Arrow_Layout);
		leftArrow.setOnClickListener(this);
		rightArrow = (LinearLayout) findViewById(R.id.Right_Arrow_Layout);
		rightArrow.setOnClickListener(this);
		
		// If neither extras nor saved state supplied data, the fields are null. populateUI then
		// throws on its first access, and its catch leaves the screen unfilled.
		populateUI(response);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(RESPONSE_KEY, response);
		outState.putSerializable(VEHICLE_DETAILS_KEY, vehicleDetailsInfo);
	}

	
	/**
	 * Fills the header from vehicleDetailsInfo, then parses the JSON. An exception at any step is
	 * only printed and stops the remaining steps, including the arrow visibility update.
	 */
	private void populateUI(String response) {
		
		try {
			
			((TextView)findViewById(R.id.vl_name)).setText(vehicleDetailsInfo.vehicleName);
			((TextView)findViewById(R.id.vl_info)).setText(vehicleDetailsInfo.year + " " +
					vehicleDetailsInfo.make + " " + vehicleDetailsInfo.model);
			((TextView)findViewById(R.id.Ownner_Name_tv)).setText(vehicleDetailsInfo.sharerName);

			
			// Loads the first image only when the list is non-empty and its first entry is not
			// empty. Otherwise the default drawable for the asset group type is shown.
			if(vehicleDetailsInfo.Images.size()>0 && !UtilMethods.isEmpty(vehicleDetailsInfo.Images.get(0))) {
				ImageLoader.start(vehicleDetailsInfo.Images.get(0),(ImageView)findViewById(R.id.vehicleImageView),
						DrawableImageProvider.getVehicleAssetTypeDrawable(this, vehicleDetailsInfo.assetGroupType),
						DrawableImageProvider.getVehicleAssetTypeDrawable(this, vehicleDetailsInfo.assetGroupType), 
						DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
				
			} else {
					 ((ImageView)findViewById(R.id.vehicleImageView)).setImageResource(
							 ImageIdProvider.getDefaultVehicleAssetTypeId(vehicleDetailsInfo.assetGroupType));
			} 	
			
			// The ridelink image is hidden when rideLinkInstalled is false.
			if(!vehicleDetailsInfo.rideLinkInstalled) { 
				((ImageView)findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
			}
			
			JSONObject mainObj = new JSONObject(response);
			
			boolean noneIsAvailable = UtilMethods.getBooleanValue(mainObj, JsonKey.NoneIsAvailable, false);
			
			// The label uses getDayMonthDateText formatting. The raw strings are kept separately
			// below for paging.
			String timeDate = UtilMethods.getDayMonthDateText(UtilMethods.getStrValue(mainObj, JsonKey.StartDateTime, ""));
			timeDate += " - " + UtilMethods.getDayMonthDateText(UtilMethods.getStrValue(mainObj, JsonKey.EndDateTime, ""));
			((TextView)findViewById(R.id.TimeSlot)).setText(timeDate);
			
			startDate = UtilMethods.getStrValue(mainObj, JsonKey.StartDateTime, "");
			endDate = UtilMethods.getStrValue(mainObj, JsonKey.EndDateTime, "");
			
			// Only the first render sets this, because later responses call populateUI with the
			// field already filled.
			if(initialStartDate == null) {
				initialStartDate = startDate;
			}
			
			// Removes the previous window's day sections before the new ones are added.
			calenderCenterLayout.removeAllViewsInLayout();
			((LinearLayout)findViewById(R.id.EmptyCalenderLayout)).setVisibility(noneIsAvailable ? View.VISIBLE : View.GONE);
			// When NoneIsAvailable is true, the empty-calendar layout is shown and no sections are
			// built. A missing flag counts as false.
			if(!noneIsAvailable) {
				// Each element must carry HeaderLabel and AssetCalendarInfos. A missing key throws
				// and ends rendering in the outer catch.
				JSONArray assertDayArray = mainObj.getJSONArray(JsonKey.AssetDayCalendars);
				
				for(int i=0; i<assertDayArray.length(); i++) {
					String headerLabel = assertDayArray.getJSONObject(i).getString(JsonKey.HeaderLabel);
					JSONArray calenderInfoArr = assertDayArray.getJSONObject(i).getJSONArray(JsonKey.AssetCalendarInfos);
					makeDynamicUI(headerLabel, calenderInfoArr);
				}
			}
			
			leftArrow.setVisibility(isLeftArrowNeeded() ? View.VISIBLE : View.GONE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds one day section: a bold header with headerLabel above a vertical list of slot lines,
	 * appended to calenderCenterLayout. The section is attached last, so a JSON error partway
	 * through leaves it out entirely.
	 */
	private void makeDynamicUI(String headerLabel, JSONArray calenderInfoArr) {

		try {
			
			mainRL = new LinearLayout(this);
			mainRL.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mainRL.setOrientation(LinearLayout.VERTICAL);


			// header
			LinearLayout headerLayout = new LinearLayout(this);
			headerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			headerLayout.setPadding(10, 10, 10, 10);
			headerLayout.setOrientation(LinearLayout.VERTICAL);			
			headerLayout.setBackgroundResource(R.drawable.divider);			
			
			TextView headerTextView = new TextView(this);
			headerTextView.setTextColor(Color.BLACK);
			headerTextView.setText(headerLabel);
			headerTextView.setTypeface(null, Typeface.BOLD);
			headerLayout.addView(headerTextView);
			
			mainRL.addView(headerLayout);

			// details layout
			LinearLayout durationLayout = new LinearLayout(this);
			durationLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			durationLayout.setPadding(10, 10, 10, 10);
			// Shared params that indent every slot line by 30 pixels on the left. The same object
			// is reused for each addView.
			LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.setMargins(30, 0, 0, 0);
			
			durationLayout.setOrientation(LinearLayout.VERTICAL);			
			
			
			for(int i=0; i<calenderInfoArr.length(); i++) {
				
				JSONObject jObj = calenderInfoArr.getJSONObject(i);
				
				String displayText = UtilMethods.getStrValue(jObj, JsonKey.DisplayText, null);
				
				// Each line starts with "-". A non-empty DisplayText is used as is. Otherwise the
				// line is built as "-" + start + " - " + end + " (" + duration text + ")", with
				// the long Duration formatted by getDurationWithText.
				String text = "-";
				if(!UtilMethods.isEmpty(displayText)) {
					text += displayText;
				} else {
					text += jObj.getString(JsonKey.StartDateTime);
					text += " - " + jObj.getString(JsonKey.EndDateTime);
					text += " (" + UtilMethods.getDurationWithText(jObj.getLong(JsonKey.Duration)) + ")";
				}
				
				TextView timeTextView = new TextView(this);
				timeTextView.setTextColor(Color.BLACK);			
				timeTextView.setText(text);			
				
				durationLayout.addView(timeTextView, layoutParams);
			}
			
			mainRL.addView(durationLayout);
			
			calenderCenterLayout.addView(mainRL);
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	

	/**
	 * Compares only the day part. Both strings are parsed with the hour and minute pattern, then
	 * reformatted without the time, so two starts on the same day at different hours compare equal
	 * and give false. A parse failure, such as a null initialStartDate, also gives false.
	 */
	private boolean isLeftArrowNeeded() {
		
		try {

			SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
			Date dateObj1 = curFormater.parse(initialStartDate);
			Date dateObj2 = curFormater.parse(startDate);

			SimpleDateFormat postFormater = new SimpleDateFormat("MM:dd:yyyy");
			String date1 = postFormater.format(dateObj1);
			String date2 = postFormater.format(dateObj2);

			if(!date1.equalsIgnoreCase(date2)) {
				return true;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Requests the window starting the day after endDate, at midnight. parse reads only the
	 * leading month, day and year and ignores the trailing hour and minute fields.
	 */
	private void requestForNextAvialability() {
		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy");
		
		String newDate = "";
		try {
			Date dateObj = curFormater.parse(endDate);
			SimpleDateFormat postFormater = new SimpleDateFormat("MM:dd:yyyy");
			
			Calendar c = Calendar.getInstance(); 
			c.setTime(dateObj); 
			// Calendar.add rolls over month and year ends, so the last day of a month becomes the
			// first day of the next.
			c.add(Calendar.DATE, 1);
			// Appending ":00:00" restores the five-field month:day:year:hour:minute form. If
			// parsing failed, newDate stays "" and the request is still sent with it.
			newDate = postFormater.format(c.getTime()) + ":00:00";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		AssetAvailabilityTask task = new AssetAvailabilityTask(this, this, vehicleDetailsInfo.memberAssetId, newDate);
		task.setApplicationContext(this);
		task.execute();
	}
	
	
	/**
	 * Same as the next-window request, but steps back seven days from the day of startDate.
	 */
	private void requestForPreAvialability() {
		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy");
		String newDate = "";
		try {
			Date dateObj = curFormater.parse(startDate);
			SimpleDateFormat postFormater = new SimpleDateFormat("MM:dd:yyyy");
			Calendar c = Calendar.getInstance(); 
			c.setTime(dateObj); 
			c.add(Calendar.DATE, -7);
			newDate = postFormater.format(c.getTime()) + ":00:00";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AssetAvailabilityTask task = new AssetAvailabilityTask(this, this, vehicleDetailsInfo.memberAssetId, newDate);
		task.setApplicationContext(this);
		task.execute();
	}
	
	
	@Override
	public void onClick(View v) {
		
		if(v == backButton) {
			finish();
		} else if(v == leftArrow) {
			requestForPreAvialability();
		} else if(v == rightArrow) {
			requestForNextAvialability();
		} else if(v == callButton) {
			// Hands the call center number from AppSettings to the shared call handler, labelled
			// with the availability-calendar and customer-service keywords.
			TabButtonHandler.getInstance().handleCallToUs(this, AppSettings.getInstance().getCallCenterNumber(this),
					KeyWord.AVAILABILITY_CALENDAR, KeyWord.CUSTOMER_SERVICE);
			
		}
	}

	
	@Override
	public void serverResponse(ResponseObject resObj) {
		
		// The response is rendered only when ResponseValidator and isErrorOccurred report no error
		// and the request ID matches the availability request.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		
		if(!isErrorOccurred(vs, resObj.getTask())) {

			if(resObj.getRequestID() == AssetAvailabilityTask.ASSERT_AVAILABILITY_REQUEST) {
				populateUI((String)resObj.getData());
			}
		}
	}
}
