/*
 * Shows one vehicle, passed in through intent extras, and lets the user pick a start and end time,
 * then asks the server for free booking slots or for the vehicle's calendar. onCreate fills the
 * header from the extras and sets default times: the start is rounded up to a quarter hour in the
 * Los Angeles zone, shifted by a settings delta, and the end is one hour later. Both date fields
 * share one picker dialog, and mIsPickingStartTime records which field the next onDateSelected
 * result updates. Both server tasks report to serverResponse, which opens the slot list or the
 * calendar screen; a RESULT_OK from the slot list also closes this screen.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.VehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.AssetAvailabilityTask;
import com.syterix.request.CheckAvailabilityTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.search.AssetAvailabilityActivity;
import com.syterix.servercall.AvailableTimesResponse;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.widgets.datetimepicker.DateTimePickListener;
import com.syterix.widgets.datetimepicker.DateTimePickerDialog;
import com.syterix.zoom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VehicleAvailabilityActivity extends CustomActivity implements View.OnClickListener, ServerResponseListener, DateTimePickListener {
	
	private Button backButton;
	private Button mCheckAvailabilityButton;
	private Button callButton;
	private ImageView calenderButton;
	private String mVehicleName;
	private String mVehicleDescription;
	private String mVehicleOwnerName;
	private String mVehicleAssetType = "";
	private String vehicleImageUrl;
	/**
	 * Requested booking length in minutes. It stays zero until callServerForAvailableTimes sets
	 * it, and it is forwarded to the slot list.
	 */
	private int mDuration;
	private long mMemberAssetId;
	private VehicleDetailsInfo vehicleDetailsInfo;
	private boolean rideLinkInstalled; 
    /**
     * Start and end of the search window, both in the Los Angeles zone; onDateSelected replaces
     * them with the picker's results.
     */
    private Calendar mStartDate;
    private Calendar EndDate;
    /**
     * Set in onClick before the shared dialog opens, so onDateSelected knows whether the start or
     * the end was picked.
     */
    private boolean mIsPickingStartTime;
    /**
     * When false, onCreate hides the duration rows.
     */
    private boolean checkAvailablityFilters;
    
    private TextView mStartDateTextView;
	private TextView mEndDateTextView;
	private DateTimePickerDialog mDateTimeDialog;

	public static final String VEHICLE_NAME_KEY = "VEHICLE_NAME_KEY";
	public static final String VEHICLE_DESCRIPTION_KEY = "VEHICLE_DESCRIPTION_KEY";
	public static final String VEHICLE_SHARER_NAME_KEY = "VEHICLE_SHARER_NAME_KEY";
	
	

public static final String VEHICLE_ASSET_TYPE = "VEHICLE_ASSET_TYPE";
public static final String VEHICLE_ID_KEY = "VEHICLE_ID_KEY";
public static final String VEHICLE_IMAGE_KEY = "VEHICLE_IMAGE_KEY";
public static final String VEHICLE_IMAGE_URL="VEHICLE_IMAGE_URL";
public static final String VEHICLE_RIDE_LINK="VEHICLE_RIDE_LINK";
public static final String CHECK_AVAILABLITY_FILTER="CHECK_AVAILABLITY_FILTER";
public static final String VEHICLE_DETAILS_OBJECT="VEHICLE_DETAILS_OBJECT";
	/**
	 * Request code for the slot list; onActivityResult matches it to decide whether to finish.
	 */
	private int VEHICLE_AVAILABLITY_LIST_REQUEST_CODE=101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_availability_layout);
		backButton = (Button) findViewById(R.id.VA_Back_Button);
		backButton.setOnClickListener(this);
		
		callButton = (Button)findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		// Extras are read on every creation, including when the activity is recreated, so these
		// fields and the image and ride-link views are filled each time.
		{
			// Extras must be present, and VEHICLE_ID_KEY must hold a Long, because it is unboxed
			// to a long and a missing value would throw.
			Bundle bundle = getIntent().getExtras();
			mVehicleName = (String) bundle.get(VEHICLE_NAME_KEY);
			mVehicleDescription = (String) bundle.get(VEHICLE_DESCRIPTION_KEY);
			mVehicleOwnerName = (String) bundle.get(VEHICLE_SHARER_NAME_KEY);
		
			
			((TextView) findViewById(R.id.VA_VehicleName_tv)).setText(mVehicleName);
			((TextView) findViewById(R.id.VA_MakeModel_tv)).setText(mVehicleDescription);
			((TextView) findViewById(R.id.VA_Owner_Name_tv)).setText(mVehicleOwnerName);
			
			
			
			mVehicleAssetType = (String) bundle.get(VEHICLE_ASSET_TYPE);
			mMemberAssetId = (Long) bundle.get(VEHICLE_ID_KEY);
			vehicleImageUrl = (String) bundle.get(VEHICLE_IMAGE_URL);
			// getBoolean returns false for absent keys, so a missing ride-link extra hides the
			// ride-link image.
			rideLinkInstalled = bundle.getBoolean(VEHICLE_RIDE_LINK);
			checkAvailablityFilters = bundle.getBoolean(CHECK_AVAILABLITY_FILTER);
			vehicleDetailsInfo =(VehicleDetailsInfo)bundle.getSerializable(VEHICLE_DETAILS_OBJECT); 
			
			((ImageView)findViewById(R.id.VA_vehicleImageView)).setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(mVehicleAssetType));
			if(!UtilMethods.isEmpty(vehicleImageUrl))
			{
				ImageLoader.start(vehicleImageUrl,((ImageView)findViewById(R.id.VA_vehicleImageView)), 
						DrawableImageProvider.getVehicleAssetTypeDrawable(this,mVehicleAssetType), DrawableImageProvider.getVehicleAssetTypeDrawable(this,mVehicleAssetType), 
						DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
			}
			
			if(!rideLinkInstalled){
				((ImageView)findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
			}
		}
		
		mCheckAvailabilityButton = (Button) findViewById(R.id.VA_Check_Availability_Button);
		mCheckAvailabilityButton.setOnClickListener(this);
		
		calenderButton=(ImageView)findViewById(R.id.VA_Calender_Button);
		calenderButton.setOnClickListener(this);
		
		mStartDateTextView =  (TextView) findViewById(R.id.VA_StartDateValue_TV);
		
		 mStartDate = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
		 // Applies the settings delta, in hours, as whole minutes: 1.5 gives 90 minutes, and any
		 // fractional minute is truncated by the int cast.
		 mStartDate.add(Calendar.MINUTE,(int)(AppSettings.getInstance().getTimezoneDelta(alertContext) * 60.0));
		    // Captured before rounding so the check below can tell whether rounding moved the
		    // start forward.
		    Date currentTime=mStartDate.getTime();
	        // Round the start time up to the next 15-minute mark
	        int minutes = UtilMethods.notchUp(mStartDate.getTime(),15);
	        // A result of 60 or more means the rounding crossed the hour. If notchUp gives 60 at
	        // 10:52, the hour advances to 11:52 and the minutes are then set to 0, giving 11:00.
	        if (minutes >= 60)
	        {
	            mStartDate.add(Calendar.MINUTE,60);
	            minutes %= 60;
	        }
	        mStartDate.set(Calendar.MINUTE, minutes);
	       
	        // Seconds and milliseconds are never cleared, so a start already on a quarter, such as
	        // 10:45:30, equals the captured time and is pushed to 11:00:30; the start is always
	        // strictly later than now.
	        if (mStartDate.getTime().compareTo(currentTime) <= 0) {
	            mStartDate.add(Calendar.MINUTE, 15);
	        }
		    
		showDateTime(mStartDate, mStartDateTextView);
		mStartDateTextView.setOnClickListener(this);
		
		mEndDateTextView = (TextView) findViewById(R.id.VA_EndDateValue_TV);
		EndDate = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
		// The default end is one hour after the rounded start.
		EndDate.setTime(mStartDate.getTime());
		EndDate.add(Calendar.HOUR, 1);
		showDateTime(EndDate, mEndDateTextView);		
		mEndDateTextView.setOnClickListener(this);
		
		mDateTimeDialog = new DateTimePickerDialog(this);
		// Picker steps of 15 minutes match the quarter-hour rounding of the default start.
		mDateTimeDialog.getDateTimePicker().setMinuteInterval(15);
        mDateTimeDialog.setDateTimePickListener(this);
        
        if(!checkAvailablityFilters){
    		((TableRow) findViewById(R.id.VA_Duration_TR)).setVisibility(View.GONE);
    		((TableRow) findViewById(R.id.VA_Divider_TR)).setVisibility(View.GONE);
    		((TableRow) findViewById(R.id.VA_DurationSlot_TR)).setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		// Views are dispatched by identity; a click on any other view is ignored.
		if (v == mCheckAvailabilityButton) {
			callServerForAvailableTimes();
		} else if (v == mStartDateTextView) {
			mIsPickingStartTime = true;
			// The picker is preloaded with the field's current value before it is shown.
			mDateTimeDialog.getDateTimePicker().updateDate(mStartDate);
			mDateTimeDialog.show();
		} else if (v == mEndDateTextView) {
			mIsPickingStartTime = false;
			mDateTimeDialog.getDateTimePicker().updateDate(EndDate);
			mDateTimeDialog.show();
		} else if (v == backButton) {
			finish();
		}
		else if(v == callButton){
			TabButtonHandler.getInstance().handleCallToUs(this,
					AppSettings.getInstance().getCallCenterNumber(this.getParent()),KeyWord.AVAILABILITY_FILTER,KeyWord.CUSTOMER_SERVICE);
		}
		else if(v == calenderButton)
		{
			 // The calendar request sends only the start date, in the same server format the slot
			 // check uses.
			 String strStartDate = UtilMethods.getServerDateFormat(mStartDate.getTime(), true);
	        AssetAvailabilityTask task = new AssetAvailabilityTask(this,this, mMemberAssetId,
	        strStartDate);
	        task.setApplicationContext(this);
	        task.execute(new String[0]);
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the slot list closes this screen; any other result leaves it open
		// for another search.
		if(requestCode==VEHICLE_AVAILABLITY_LIST_REQUEST_CODE&&resultCode == Activity.RESULT_OK)
		finish();
	}

	@Override
    public void serverResponse(ResponseObject resObj)
    {
		// The slot check's reply is parsed into a ResponseBase; the calendar's reply is text.
		ValidateState vs = resObj.getRequestID() == CheckAvailabilityTask.CHECK_AVAILABILITY_REQUEST
				? new ResponseValidator().validateResponse(resObj)
				: new ResponseValidator().validationResponse(resObj);
		// Nothing below runs when isErrorOccurred reports a failed validation.
		if(!isErrorOccurred(vs,resObj.getTask()))
		{
	    	// The slot branch also requires a true status, while the calendar branch checks only
	    	// the request ID.
	    	if(resObj.getStatus() && (resObj.getRequestID() == CheckAvailabilityTask.CHECK_AVAILABILITY_REQUEST)){
	    		AvailableTimesResponse response= (AvailableTimesResponse)resObj.getData();
	    		// A null or empty day list shows an alert instead of opening the list.
	    		if(response.getAssetDayCalendars()!=null && response.getAssetDayCalendars().size()>=1){
	    		Intent i = new Intent(this,VehicleAvailabilityListActivity.class);
				Bundle bundle = new Bundle();
				// These keys are string literals, so the list screen must read the same names.
				bundle.putSerializable("AVAILABLE_TIMES_RESPONSE_KEY", response);
				bundle.putLong(VEHICLE_ID_KEY, mMemberAssetId);
				bundle.putString(VEHICLE_NAME_KEY, mVehicleName);
				bundle.putString(VEHICLE_SHARER_NAME_KEY, mVehicleOwnerName);
				bundle.putString(VEHICLE_DESCRIPTION_KEY, mVehicleDescription);
				bundle.putInt("DURATION_KEY", mDuration);
				bundle.putString(VEHICLE_ASSET_TYPE, mVehicleAssetType);	
				bundle.putString(VEHICLE_IMAGE_URL, vehicleImageUrl);	
				bundle.putBoolean(VEHICLE_RIDE_LINK, rideLinkInstalled);
				i.putExtras(bundle);
				startActivityForResult(i,VEHICLE_AVAILABLITY_LIST_REQUEST_CODE);
	    	 }else
	    	 {
	    		 showAlertDialog("Information", "Did not find any free slot. Please try different start/end time.");
	    	 }
	    	}
	    	else if((resObj.getRequestID() == AssetAvailabilityTask.ASSERT_AVAILABILITY_REQUEST)){
	    		Bundle bundle = new Bundle();
				// The calendar reply is forwarded as a raw string together with the vehicle
				// details from the extras.
				bundle.putString(AssetAvailabilityActivity.RESPONSE_KEY, (String)resObj.getData());
				bundle.putSerializable(AssetAvailabilityActivity.VEHICLE_DETAILS_KEY, vehicleDetailsInfo);
	    		Intent intent = new Intent(this,AssetAvailabilityActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
	    	}
		}
    }
	
	@Override
	public void onDateSelected(Calendar date) {
		if (mIsPickingStartTime) {
			// Picking a start always resets the end to one hour later and discards any end chosen
			// earlier.
			mStartDate = date;
			showDateTime(mStartDate, mStartDateTextView);
			EndDate.setTime(mStartDate.getTime());
			EndDate.add(Calendar.HOUR, 1);
			showDateTime(EndDate, mEndDateTextView);
		} else {
			// Picking an end leaves the start alone, so the end can fall before the start;
			// callServerForAvailableTimes rejects that case.
			EndDate = date;
			showDateTime(EndDate, mEndDateTextView);			
		}
	}


	/**
	 * Reset and cancel keep the current dates unchanged.
	 */
	@Override
	public void onDateReset() {
	}

	@Override
	public void onDateCanceled() {
	}

	private void callServerForAvailableTimes() {

		 // Both dates are formatted before validation but are sent only when every check passes.
		 String strStartDate = UtilMethods.getServerDateFormat(mStartDate.getTime(), true);
		String strEndDate = UtilMethods.getServerDateFormat(EndDate.getTime(), true);
		
		String strDuration = ((Spinner) findViewById(R.id.VA_Duration_Spinner)).getSelectedItem().toString();
		String strSlotIncrement = ((Spinner) findViewById(R.id.VA_SlotIncrement_Spinner)).getSelectedItem().toString();

        //Converting to minutes
        mDuration = UtilMethods.parseIntFromString(strDuration) * 60;
        int slotIncrement = UtilMethods.parseIntFromString(strSlotIncrement);
        // Values below 10 are treated as hours and converted to minutes: "2" becomes 120, and "30"
        // stays 30.
        if (slotIncrement < 10) {
            slotIncrement  *= 60;
        }
		
		// A zero duration falls back to the whole window; 10:00 to 13:00 gives 180 minutes.
		if (mDuration == 0) {
			mDuration = UtilMethods.differenceMinutes(mStartDate.getTime(), EndDate.getTime());
		}
		
		// Checks run in order: end before start, end equal to start, then whole hours. A 90-minute
		// window with a zero duration fails the last check, because 90 % 60 is 30.
		if (mStartDate.compareTo(EndDate) > 0) {
			showAlertDialog("Oops!", "End Date/Time cannot be before Start Date/Time");
		} else if (mStartDate.compareTo(EndDate) == 0) {
			showAlertDialog("Oops!", "End Date/Time cannot be same as Start Date/Time");
		}
		else if (mDuration % 60 != 0) {
			showAlertDialog("Oops!", "Duration must be in multiples of 1 hour.");
		}
		else {
			CheckAvailabilityTask task = new CheckAvailabilityTask(this,
			this, mMemberAssetId, strStartDate, strEndDate, mDuration, 0, slotIncrement);
	        // The task reports back through serverResponse, since this activity is passed as its
	        // listener.
	        task.setApplicationContext(this);
	        task.execute(new String[0]);
		}
	}
	
	/**
	 * Formats as abbreviated month, day, year and 12-hour time with an AM/PM marker, always in the
	 * Los Angeles zone whatever the device zone is.
	 */
	private void showDateTime(Calendar dateTime, TextView textView) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
		sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		String strDate = sdf.format(dateTime.getTime());
		textView.setText(strDate);
	}
	

}
