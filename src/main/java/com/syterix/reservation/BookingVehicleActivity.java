/*
 * Drives the screen for a reservation that is in progress. It draws a dial and a tooltip from a
 * ReservationDetailsInfo passed in the launching intent, and lets the user lock, unlock, start or
 * stop the engine, use horn or trunk, locate the vehicle, report a problem, extend the reservation
 * or check out. Each action starts a request task with this activity as listener, and
 * serverResponse dispatches the reply by request ID, updating resDetailsInfo and calling
 * populateUI again. A repeating two-minute handler polls key and time status quietly. lastCommand
 * and lastCommandTime hold back repeated lock and engine commands.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterix.data.MapData;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.CheckoutTask;
import com.syterix.request.ControlVehicleCommandTask;
import com.syterix.request.ExtendReservationTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetProblemTypesTask;
import com.syterix.request.KeyAndTimeStatusTask;
import com.syterix.request.RequestedKeyForReservationTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.search.GetLocationManager;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as click listener for its own views and the extend dialog, as the listener for every
 * request task it starts, and as the LockView callback for dial item taps.
 */
public class BookingVehicleActivity extends CustomActivity  implements 
 View.OnClickListener,ServerResponseListener,LockViewListener
{
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the report-problem and
	 * checkout results apart by these values.
	 */
	private static final int REPORT_PROBLEM_REQUEST_CODE = 120	;	
	private static final int CHECKOUT_REQUEST_CODE = 130 ;
	/**
	 * These three heights start in dp and onCreate multiplies them by screen density once; at
	 * density 1.5, 40 becomes 60 pixels.
	 */
	private int titleHeight = 40;
	private int toolTipHeight = 90;
	private int bottomHeight = 60;
	/**
	 * Start and end of the dial arc in degrees; calculateAngle rewrites endAngle from the share of
	 * time still left.
	 */
	private int startAngle = 270; 
	private int endAngle = 0;
	private LockView mlockView = null;
	private Booking_Tooltip mtoolTip = null;
	/**
	 * True while the engine is off, so the next engine command is a start; serverResponse flips it
	 * after each successful start or stop.
	 */
	private boolean bEngineStartable;
	private String	START_ENGINE_TEXT = "Engine On/Off";
	private String STOP_ENGINE_TEXT	= "Engine On/Off";
	/**
	 * False when keys are handed off by hand (ALL_MANUAL), true otherwise; sent to the checkout
	 * dialog as its inverse, "manual_handoff".
	 */
	private boolean	bLockStatus;
	private LinearLayout   GPSLayout;
	private LinearLayout hornLayout;
	private LinearLayout engineLayout;
	private LinearLayout problemLayout;
	private TextView txtEngine;
	private Button backButton;
	private Button callButton;
	/**
	 * Time of the last successful engine or lock/unlock reply, not of the tap. At 0 the first
	 * command always passes the wait checks.
	 */
	private long lastCommandTime = 0;
	private long currentTime = 0;
	/**
	 * Waits in milliseconds: engine taps pass only after more than 15 s, and dial taps are refused
	 * for 9 s after the last confirmed command.
	 */
	private long ENGINE_START_DURATION = 15000;
	private long LOCK_UNLOCK_DURATION = 9000;
	/**
	 * Either "ENGINE_START_STOP" or "LOCK_UNLOCK"; only used to pick which "please wait" message
	 * to show while a wait is running.
	 */
	private String lastCommand;
	
	/**
	 * Request IDs given to ControlVehicleCommandTask and matched against
	 * ResponseObject.getRequestID in serverResponse.
	 */
	public static final int ENGINE_SART_REQUEST = 700;	
	public static final int ENGINE_STOP_REQUEST = 701;
	public static final int FLICKER_HORN_REQUEST = 703;
	public static final int LOCK_REQUEST = 705;
	public static final int UNLOCK_REQUEST = 706;
	public static final int TRUNK_REQUEST = 710;
	
	/**
	 * Intent extra key under which the launcher passes the serialized reservation.
	 */
	public  static String RESERVATION_DETAILS_KEY = "Reservation_Details";
	private ReservationDetailsInfo resDetailsInfo;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//	set activity Content view
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		alertContext = this;  
		this.setContentView(R.layout.booking_vehicle_layout);
		// resDetailsInfo must be non-null after this block, because everything below reads its
		// fields without checks.
		if(resDetailsInfo==null)
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null)
			{
				resDetailsInfo = new ReservationDetailsInfo();
				resDetailsInfo = (ReservationDetailsInfo) extras.getSerializable(RESERVATION_DETAILS_KEY);
			}
		}
	    // Converts the dp heights to pixels. Example at density 1.5 on an 800 px tall screen:
	    // title 60 + tooltip 135 = 195 px of top padding, bottom 90, leaving 515 px for the dial.
	    float scale = getResources().getDisplayMetrics().density;
	    titleHeight = (int) (titleHeight * scale);
	    toolTipHeight = (int) (toolTipHeight * scale);
	    bottomHeight = (int) (bottomHeight * scale);
		int  screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		int	 screenHeight =  getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout layoutToolTip = (LinearLayout)findViewById(R.id.VSL_booking_tooltip);
		mtoolTip = new Booking_Tooltip(this, screenWidth, toolTipHeight);
		layoutToolTip.addView(mtoolTip, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int padingTop    = titleHeight+toolTipHeight;
		int bookingHeight = screenHeight - padingTop-bottomHeight;
		// Must run before the LockView is built so the constructor gets the end angle derived from
		// the time left.
		calculateAngle();
		 boolean isInstall = resDetailsInfo.RequestedKeyFromOwner;
		 bLockStatus= resDetailsInfo.LockFeature;
		 String strKeyHandsOff = resDetailsInfo.KeyHandOff;
		 // Any hand-off mode other than ALL_MANUAL enables lock control and marks the key device
		 // as installed for the dial.
		 if(strKeyHandsOff.equalsIgnoreCase(KeyWord.ALL_MANUAL)) {
			 bLockStatus=false;
		 }
		 else {
			 bLockStatus=true;
			 isInstall = true;
		 }
		 mlockView = new LockView(this,screenWidth, bookingHeight,startAngle,endAngle,isInstall,bLockStatus);
		LinearLayout layout = (LinearLayout)findViewById(R.id.VSL_booking_center);
		layout.addView(mlockView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		 
		// Engine starts as startable when the server reports remote start INACTIVE, meaning the
		// engine is off.
		bEngineStartable = (resDetailsInfo.RemoteStartStatus.equalsIgnoreCase(KeyWord.INACTIVE));
		txtEngine= (TextView)findViewById(R.id.txtEngine);
		problemLayout = (LinearLayout)findViewById(R.id.ReportLayout);
		problemLayout.setOnClickListener(this);
		GPSLayout = (LinearLayout)findViewById(R.id.SearchGPSLayout);
	    GPSLayout.setOnClickListener(this);
		hornLayout = (LinearLayout)findViewById(R.id.VehicleHornLayout);
	    hornLayout.setOnClickListener(this);
		engineLayout = (LinearLayout)findViewById(R.id.EngineLayout);
		engineLayout.setOnClickListener(this);
		
		backButton = (Button)findViewById(R.id.BVA_Current_Button);
		backButton.setOnClickListener(this);
		callButton = (Button)findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		// Fills texts, visibility and dial state from resDetailsInfo; the same call refreshes the
		// screen after later responses.
		populateUI();
		// Starts the two-minute status poll; onDestroy stops it.
		startTimer();
	} 
	/**
	 * Redraws everything that depends on resDetailsInfo and can be called again at any time. It
	 * runs from onCreate, after lock and unlock replies, after each key/time poll and after the
	 * key-request dialog.
	 */
	private void populateUI()
	{
		mtoolTip.setDueDate("Due: " + UtilMethods.getMonthTimeWithText(resDetailsInfo.EndDate));
		String leftTime = UtilMethods.getDayHourMinWithText(resDetailsInfo.TotalDaysLeft,resDetailsInfo.TotalHoursLeft,resDetailsInfo.TotalMinutesLeft);
		// One layout serves both horn and trunk; it shows if either feature exists, and the tap
		// handler and the icon at the end pick which one.
		hornLayout.setVisibility( (resDetailsInfo.FlickerLightsAndHorn||resDetailsInfo.TrunkFeature)?View.VISIBLE:View.INVISIBLE);
		// Without remote start, the engine tile becomes a green "Extend Reservation" button, and
		// onClick branches on RemoteStartFeature the same way.
		if(resDetailsInfo.RemoteStartFeature)
		{
			engineLayout.setVisibility(View.VISIBLE);
			if(resDetailsInfo.RemoteStartStatus!=null)
			{
				if(resDetailsInfo.RemoteStartStatus.equalsIgnoreCase(KeyWord.INACTIVE))
					txtEngine.setText(START_ENGINE_TEXT);
				else
					txtEngine.setText(STOP_ENGINE_TEXT);
			}
		}
		else
		{
			engineLayout.setVisibility(View.VISIBLE);
			engineLayout.setBackgroundColor(Color.GREEN);
			txtEngine.setText("Extend Reservation");
		}
		
		mlockView.setVehicleAssetType(resDetailsInfo.AssetGroupType);
		// The dial shows lock controls only when the feature exists and a lock status is known;
		// ACTIVE means locked.
		if((resDetailsInfo.LockFeature)&&(resDetailsInfo.LockStatus!=null))
		{
			  mlockView.setLockStatus(true);
			  if(resDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.ACTIVE))
			  {
				  mlockView.setActiveLock(true);
			  }else
				  mlockView.setActiveLock(false);
		}
		else
		{
			mlockView.setLockStatus(false);
		}
		
		// Recomputed here rather than reused from onCreate: the key device counts as installed
		// when the key was requested from the owner or hand-off is DEVICE_ALL_AUTOMATIC.
		boolean isInstall = resDetailsInfo.RequestedKeyFromOwner;
		if(resDetailsInfo.KeyHandOff.equalsIgnoreCase(KeyWord.DEVICE_ALL_AUTOMATIC)) {
			isInstall = true;
		}
		
		mlockView.setInstalationStatus(isInstall);
		// A status of one character or less is treated as absent and gives plain "X remain" text.
		// A longer value other than the three known ones leaves the tooltip time text as it was.
		if((resDetailsInfo.LateStatus!=null)&&(resDetailsInfo.LateStatus.length()>1))
		{
			String strLateStatus =resDetailsInfo.LateStatus;
			if(strLateStatus.equalsIgnoreCase(KeyWord.LATE))
			{
			 mtoolTip.setLeftTime( "Grace Period: " +leftTime + " - Please call if late") ;
			 mlockView.setAlert(true);
			 mtoolTip.setLate(true);
			 
			}
			else if(strLateStatus.equalsIgnoreCase(KeyWord.VERY_LATE))
			{
				if(resDetailsInfo.LateChargesApply)
					mtoolTip.setLeftTime("Overdue: " + leftTime + " Charges apply - Please call");
				else
					mtoolTip.setLeftTime("Overdue: " + leftTime + " - Please call to extend");
				mlockView.setExpireTime(true);
				mtoolTip.setLatCharge(resDetailsInfo.LateChargesApply);
				mtoolTip.setLate(true);
			}
			else if(strLateStatus.equalsIgnoreCase(KeyWord.BEFORE_LATE))
			{
				mtoolTip.setLeftTime("Only " + leftTime + " remain - Please call if late");
			}
				
		}	
		else{
			mtoolTip.setLeftTime(leftTime + " remain");
		}
		
		// Recalculated on each refresh so that new time-left values from a poll move the dial arc.
		calculateAngle();
		mlockView.setAngle(startAngle,endAngle);
		
		ImageView img = (ImageView)findViewById(R.id.lightnHornImageView);
		// The horn/trunk tile icon follows the same rule as the tap handler: trunk wins when both
		// features exist.
		if(resDetailsInfo.TrunkFeature) {
			img.setImageResource(R.drawable.ic_vehicle_trunk);
		}
		else {
			img.setImageResource(R.drawable.ic_vehicle_horn);
		}
		
	}
	/**
	 * Extend dialog and its controls; they are null until showExtendedReservation first runs, so
	 * the onClick comparisons against them simply fail before then.
	 */
	Dialog dlgExtendReservation;
    Spinner hourSpinner;
    Spinner daySpinner;
    Button confrimButton;
    Button cancelButton;
	/**
	 * Builds a new dialog each time with two spinners, 0–23 hours and 0–6 days, both starting at
	 * 0. Confirm and cancel come back through onClick.
	 */
	private void showExtendedReservation() 
    {
		dlgExtendReservation = new Dialog(this);	
		dlgExtendReservation.setContentView(R.layout.extend_reservation_layout);
		confrimButton = (Button)dlgExtendReservation.findViewById(R.id.confirm_extension);
		cancelButton = (Button)dlgExtendReservation.findViewById(R.id.cancel_extension);
		hourSpinner =  (Spinner)dlgExtendReservation.findViewById(R.id.hour_Spinner);
		daySpinner =  (Spinner)dlgExtendReservation.findViewById(R.id.day_Spinner);
		confrimButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		ArrayList<String> hours = new ArrayList<String>();
		ArrayList<String> days = new ArrayList<String>();
		// Each item is "<number> Hour"; onClick reads the number back by cutting at the first
		// space, so the label format must keep the number first.
		for(int iHour = 0; iHour < 24; iHour++) {
			hours.add(iHour + " Hour");
		}
		
		for(int iDay = 0; iDay <7 ;iDay++) {
			days.add(iDay + " Day");
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, hours);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hourSpinner.setAdapter(spinnerArrayAdapter);
		hourSpinner.setSelection(0);
		
		ArrayAdapter<String> daysSpinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, days);
		daysSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daySpinner.setAdapter(daysSpinnerArrayAdapter);
		daySpinner.setSelection(0);
		
		
		dlgExtendReservation.setTitle("Extend Reservation.");
		dlgExtendReservation.show();
   }
	/**
	 * Sends the extension length in minutes; its reply is handled under EXTEND_RESERVATION_REQUEST
	 * in serverResponse.
	 */
	private void sendExtendReservationRequest(int totalMinutes,long reservationID) 
	{
		// 0 days and 0 hours gives 0 minutes; an error is shown and the dialog stays open so the
		// user can pick again.
		if(totalMinutes==0) {
			this.showAlertDialog(Messages.ERROR_DIALOG_TITLE,"You must select hours or days to extend your reservation.");
		} else {
		ExtendReservationTask task = new  ExtendReservationTask(this,this,reservationID,totalMinutes);
		// The dialog is closed before the request runs, so a failed request leaves no dialog to
		// retry from.
		dlgExtendReservation.dismiss();
		task.setApplicationContext(this);
		task.execute();
		}
	}
	
	/**
	 * Sets endAngle to the negative share of a full circle still left. Example: 1 day reserved
	 * (1440 min) with 6 h left (360 min) gives 360 * -360 / 1440 = -90.
	 */
	private void calculateAngle()
	{
		int totalDay =resDetailsInfo.TotalDays;
		int totalHrs =resDetailsInfo.TotalHours;
		int totalMins =resDetailsInfo.TotalMinutes;
		// Converts the day/hour/minute triple to minutes; 1 day 2 h 5 min is (24+2)*60+5 = 1565.
		int totalReservationMins = ((totalDay*24)+totalHrs)*60 +totalMins;
		
		 totalDay =resDetailsInfo.TotalDaysLeft;
		 totalHrs =resDetailsInfo.TotalHoursLeft;
		 totalMins =resDetailsInfo.TotalMinutesLeft;
		int totalReservationMinsLeft = ((totalDay*24)+totalHrs)*60 +totalMins;
		
		// A zero or negative total skips the division and keeps the previous endAngle, 0 at first.
		if(totalReservationMins>0)
		{
			// Integer division cuts toward zero, so 1 min left of 7 min gives -360/7 = -51, not
			// -51.4.
			endAngle = (totalReservationMinsLeft*-360)/totalReservationMins;
		}
	}
	/**
	 * Handles results of the two child activities this screen starts for a result; any other
	 * result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == REPORT_PROBLEM_REQUEST_CODE)
	    {
	    	if(resultCode == RESULT_OK)	    		
	    	{
	    		resDetailsInfo.ReportedProblem=true;
	    	}
	    }else if(requestCode == CHECKOUT_REQUEST_CODE)
	    {
	    	if(resultCode == RESULT_OK)	    		
	    	{
	    		// Only after the user confirms in the checkout dialog is the checkout sent; its
	    		// reply is CHECKOUT_REQUEST in serverResponse.
	    		CheckoutTask task = new   CheckoutTask(this,this,resDetailsInfo.ReservationId);
				task.setApplicationContext(this);
				task.execute();
	    	}
	    }
	   
	}
	/**
	 * Shows the booking summary inside the tab group with the details returned by checkout, then
	 * closes this screen.
	 */
	private void handleEndBooking(ReservationDetailsInfo rdi)
	{
		  Intent i = new Intent(this,BookingSummaryActivity.class);;
		  Bundle b = new Bundle();
		  b.putSerializable("com.syterix.reservation.BookingSumary",rdi);
		  i.putExtras(b);
		  // The summary is started through the tab group's local activity manager, and its decor
		  // view is pushed into the group instead of starting a normal activity.
		  View v = TabBookingGActivity.group.getLocalActivityManager()
		        .startActivity("Booking_Summary",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		        .getDecorView();
		    TabBookingGActivity.group.pushView(v,"Booking_Summary");
		   this.finish();
		 
	}
	/**
	 * One handler for every clickable view; it picks the branch by comparing the view reference.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view == confrimButton)
		{
			String hourText = hourSpinner.getSelectedItem().toString();
			// Parses the number in front of the first space of the selected label, such as "5
			// Hour" gives 5.
			int totalHour = Integer.parseInt(hourText.substring(0,hourText.indexOf(" ")));
			
			String dayText = daySpinner.getSelectedItem().toString();
			int totalDays = Integer.parseInt(dayText.substring(0,dayText.indexOf(" ")));
			// Example: 2 days and 3 hours give 2*1440 + 3*60 = 3060 minutes.
			int totalMinutes = (totalDays*24*60) + (totalHour*60);
			sendExtendReservationRequest(totalMinutes,resDetailsInfo.ReservationId);
		}else if(view == cancelButton) {
			dlgExtendReservation.dismiss();
		}else if(view == mtoolTip)
		{
			Intent i = new Intent(this,CheckoutDialogActivity.class);;
			Bundle b = new Bundle();
			b.putBoolean("manual_handoff",!bLockStatus);
			i.putExtras(b);
			this.startActivityForResult(i, CHECKOUT_REQUEST_CODE);
			
		} 
		else if(view ==engineLayout)
		{
			// Same tile, two roles, matching the choice made in populateUI.
			if(resDetailsInfo.RemoteStartFeature==false) {
				showExtendedReservation();
			}
			else if(resDetailsInfo.RemoteStartFeature==true)
			{
				currentTime = System.currentTimeMillis();
				// The engine wait starts from the last confirmed lock or engine reply, so a recent
				// lock reply also blocks engine taps for 15 s.
				if((currentTime - lastCommandTime) > ENGINE_START_DURATION)
				{
					if(bEngineStartable)
						showEngineStartOffDialog(Messages.REMORT_START_TITLE_MSG,Messages.REMORT_START_MSG);
					else
						showEngineStartOffDialog(Messages.REMORT_STOP_TITLE_MSG,Messages.REMORT_STOP_MSG); 
				}
				else {
					// Names the command still in its wait window; lastCommand null falls through
					// to the engine message.
					if(lastCommand != null && !lastCommand.equals("ENGINE_START_STOP")) {
						showAlertDialog("Warning", "Please wait, lock / unlock command is in process.");
					} else {
						showAlertDialog("Warning", "Please wait, engine on/off command is in process.");
					}
				}
			}
		}
		else if(view == GPSLayout) 
		{
			// Vehicle location is fetched through GetLocationManager; a GET_LOCATION_REQUEST reply
			// opens the map in serverResponse.
			GetLocationManager locManager = new GetLocationManager(this,this,this,resDetailsInfo.ReservationId,KeyWord.CURRENT_RESERVATION);
			locManager.startGPS();
		} 	
		else if(view == hornLayout) 
		{
			// Trunk takes priority when both trunk and horn features exist.
			if(resDetailsInfo.TrunkFeature==true)
			{
				requestForTrunk();
			} else {
			requestForflickerHorn();
			}
		}
		else if(view == problemLayout) 
		{
			// Problem types are fetched once; if not loaded yet, the PROBLEM_TYPE_REQUEST reply
			// parses them and then opens the report screen.
			if(ProblemTypesManager.isProblemTypeLoaded)
			{
				this.startReportProblemActivity();
			}else
			{
				GetProblemTypesTask task = new  GetProblemTypesTask(this,this);
				task.setApplicationContext(this);
				task.execute();
			}
		}
		else if (view == backButton) {			
			
			// Flags the shared holder so the reservation list reloads the data this screen may
			// have changed.
			ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(true);
			this.finish();
		} else if(view == callButton) {			
			TabButtonHandler.getInstance().handleCallToUs(this,AppSettings.getInstance().getCallCenterNumber(this),KeyWord.CURRENT_RESERVATION_KEY,KeyWord.CUSTOMER_SERVICE);
		}

	}
	
	/**
	 * Opens the report screen for this reservation and asset; RESULT_OK marks ReportedProblem in
	 * onActivityResult.
	 */
	private void startReportProblemActivity()
	{		
		Bundle bundle = new Bundle();
		bundle.putLong(ReportProblemActivity.RESERVATION_ID_KEY,resDetailsInfo.ReservationId);
		bundle.putLong(ReportProblemActivity.MEMBER_ASSET_ID_KEY,resDetailsInfo.MemberAssetId);
		bundle.putString(ReportProblemActivity.CALL_FEROM_ID_KEY, 
				KeyWord.CURRENT_RESERVATION_KEY);				
		Intent intent = new Intent(this,ReportProblemActivity.class);
		intent.putExtras(bundle);		
		startActivityForResult(intent,REPORT_PROBLEM_REQUEST_CODE);
	}
	/**
	 * Picks start or stop from bEngineStartable; the request ID tells serverResponse which way to
	 * flip the state.
	 */
	private void engineStartStopRequest()
	{
		int requestId ;
		String commandType ;
		if(bEngineStartable)
		{
			requestId = ENGINE_SART_REQUEST;
			commandType = ControlVehicleCommandTask.COMMAND_TYPE_START;
		}
		else
		{
			requestId = ENGINE_STOP_REQUEST;
			commandType = ControlVehicleCommandTask.COMMAND_TYPE_STOP;
		}
		ControlVehicleCommandTask   task = new  ControlVehicleCommandTask(this,this,commandType,resDetailsInfo.ReservationId,requestId);
		task.setApplicationContext(this);
		task.execute();
	}
	
	/**
	 * Horn and trunk replies change no local state, so they have no wait window.
	 */
	private void requestForflickerHorn()
	{
		ControlVehicleCommandTask   task = new  ControlVehicleCommandTask(this,this,ControlVehicleCommandTask.COMMAND_TYPE_FLICKER,resDetailsInfo.ReservationId,FLICKER_HORN_REQUEST);
		task.setApplicationContext(this);
		task.execute();
	}
	
	private void requestForTrunk()
	{
		ControlVehicleCommandTask   task = new  ControlVehicleCommandTask(this,this,ControlVehicleCommandTask.COMMAND_TYPE_TRUNK,resDetailsInfo.ReservationId,TRUNK_REQUEST);
		task.setApplicationContext(this);
		task.execute();
	}
	
	/**
	 * Confirms an engine command; only "Yes" sets lastCommand and sends it, "NO" sends nothing.
	 */
	private void showEngineStartOffDialog(String title, String msg){
		new AlertDialog.Builder(this)
				.setTitle(title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog, int id) {
								lastCommand="ENGINE_START_STOP";
								engineStartStopRequest();
							}
						})
				.setNegativeButton("NO",new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Asks for the keys to be brought out; a successful reply shows showKeyConfirmDialog.
	 */
	private void requestForKey()
	{
		RequestedKeyForReservationTask task = new  RequestedKeyForReservationTask(this,this,resDetailsInfo.ReservationId);
		task.setApplicationContext(this);
		task.execute();
	}
	/**
	 * Entry point for every task reply. Replies that isErrorOccurred flags as errors are dropped
	 * here, so no state changes for them.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) 
	{
		// The reply time is taken before dispatch so confirmed commands stamp lastCommandTime with
		// the moment the reply arrived.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);	
		currentTime = System.currentTimeMillis();
		if(!isErrorOccurred(vs,resObj.getTask()))
		{
			if(resObj.getRequestID() == ENGINE_SART_REQUEST)
			{
				// Engine now running: the next command becomes a stop, and the stored status
				// matches, which keeps later refreshes consistent.
				lastCommandTime=currentTime;				
				bEngineStartable = false;
				txtEngine.setText(STOP_ENGINE_TEXT);
				resDetailsInfo.RemoteStartStatus = KeyWord.ACTIVE;
			    
			}else if(resObj.getRequestID() == ENGINE_STOP_REQUEST)
			{
				lastCommandTime=currentTime;
				bEngineStartable = true;
				resDetailsInfo.RemoteStartStatus=KeyWord.INACTIVE;
				txtEngine.setText(START_ENGINE_TEXT);
			}
			else if(resObj.getRequestID() == FLICKER_HORN_REQUEST){
				// nothing to update
			}
			else if(resObj.getRequestID() == TRUNK_REQUEST){
				// nothing to update
			}
			
			else if(resObj.getRequestID() == LOCK_REQUEST)
			{	
				// Lock confirmed: the local status is set to ACTIVE and the dial redrawn; a later
				// lock tap then asks for confirmation.
				lastCommandTime=currentTime;
				resDetailsInfo.LockStatus=KeyWord.ACTIVE;
				populateUI();
			    
			}
			
			else if(resObj.getRequestID() == UNLOCK_REQUEST){
				lastCommandTime=currentTime;
				resDetailsInfo.LockStatus=KeyWord.INACTIVE;
				populateUI();
			}
			
			else if(resObj.getRequestID() == KeyAndTimeStatusTask.KEY_AND_TIME_REQUEST)
			{
				// Poll reply: the list is flagged for reload and the time-left fields are merged
				// into resDetailsInfo.
				ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(true);
				handleKeyAndTimeReseponse((String)resObj.getData());
			}
			else if(resObj.getRequestID() == RequestedKeyForReservationTask.REQUESTED_KEY_FOR_RES_REQUEST)
			{
				ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(true);
				showKeyConfirmDialog("Sharer Has Been Notified","Keys will be brought out shortly.");					
			}
			else if(resObj.getRequestID() == CheckoutTask.CHECKOUT_REQUEST)
			{
				 // A parse failure is only printed, and the screen stays open without moving to
				 // the summary.
				 try
				 {
					 JSONObject jObj = new JSONObject((String)resObj.getData());
					 ReservationDetailsInfo rdi = new ReservationDetailsInfo();
					 rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
					 handleEndBooking(rdi);
				 }catch (Exception e) 
				 {
					 e.printStackTrace();				 
				 }
			}
			else if(resObj.getRequestID() == GetProblemTypesTask.PROBLEM_TYPE_REQUEST)
			{
				// Problem types are stored in ProblemTypesManager so later taps skip the fetch.
				ProblemTypesManager.getInstance().dataParse((String)resObj.getData());
				this.startReportProblemActivity();
			}
			else if(resObj.getRequestID()==GetLocationTask.GET_LOCATION_REQUEST)
			{
				handleMapShow((String)resObj.getData());
			}
			else if(resObj.getRequestID()==ExtendReservationTask.EXTEND_RESERVATION_REQUEST)
			{
				// After a successful extension the screen closes on "Ok", and the refresh flag
				// makes the caller reload the new end time.
				ReservationDataHolder.getInstance().setCurrentReservationRefreshNeeded(true);
				new AlertDialog.Builder(this).setTitle("Extend Reservation").setMessage("Extend Reservation successfull.")
						.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		}
		
	}
	/**
	 * Builds map data from the location reply, centers it on the parked position and opens
	 * MapScreenActivity for this reservation.
	 */
	private void handleMapShow(String response)
	{
		MapData mapData = new MapData();
    	mapData.parseData(response);
    	mapData.setCenterPosition(mapData.carparkingPositionLat, mapData.carparkingPositionLon);
    	mapData.AssetGroupType = resDetailsInfo.AssetGroupType;
    	Bundle bundle = new Bundle();
        bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
        bundle.putString("PAGE_FROM",KeyWord.CURRENT_RESERVATION);
        bundle.putLong("ID",this.resDetailsInfo.ReservationId);
        bundle.putBoolean("IS_RESERVATION_ID",true);
        Intent intent = new Intent(this,MapScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
	}
	
	 
	/**
	 * isLockComand true sends LOCK, false sends UNLOCK; the reply updates LockStatus in
	 * serverResponse.
	 */
	private void lockUnlockRequest(boolean isLockComand)
	{
		String commandType ;
		int requestId ;
		if(isLockComand) {
			commandType = ControlVehicleCommandTask.COMMAND_TYPE_LOCK;
			requestId = LOCK_REQUEST;
		}
		else {
			commandType = ControlVehicleCommandTask.COMMAND_TYPE_UNLOCK;
			requestId = UNLOCK_REQUEST;
		}
		
		// Set at send time, not on reply, so the wait message names this command as soon as it is
		// sent.
		lastCommand = "LOCK_UNLOCK";
		ControlVehicleCommandTask task = new ControlVehicleCommandTask(this,this,commandType,resDetailsInfo.ReservationId,requestId);
		task.setApplicationContext(this);
		task.execute();
	}
	/**
	 * LockView callback. The 9 s wait is checked first, so every item type, including the key
	 * request, is refused during it.
	 */
	@Override
	public void clickOnLockView(int itemType) 
	{
		currentTime = System.currentTimeMillis();
		// Example: a lock confirmed at t and a tap at t+5000 ms gives 5000 < 9000, so the tap is
		// refused.
		if((currentTime - lastCommandTime) < LOCK_UNLOCK_DURATION){
			if(lastCommand != null && !lastCommand.equals("LOCK_UNLOCK")) {
				showAlertDialog("Warning", "Please wait, engine on/off command is in process.");
			} else {
				showAlertDialog("Warning", "Please wait, lock / unlock command is in process.");
			}
		} else if(itemType == LockViewListener.LOCK_ITEM)
		{
			// Locking an already locked vehicle needs a confirmation; this assumes LockStatus is
			// non-null when the lock item can be tapped.
			if(resDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.ACTIVE)) {
				showLockUnlockDialog("The vehicle is already locked. Are you sure you want to lock it again?",true);
			} else {
				lockUnlockRequest(true);
			}
		}
		else if(itemType == LockViewListener.UNLOCK_ITEM)
		{
			if(resDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.INACTIVE)) {
				showLockUnlockDialog("The vehicle is already unlocked. Are you sure you want to unlock it again?",false);
			} else {
				lockUnlockRequest(false);
			}
		}
		else if(itemType == LockViewListener.KEY_ITEM)
		{
			// The key request does not set lastCommand and has no wait window of its own.
			requestForKey();
		}	
		
	}
	/**
	 * Copies time left and late status from the poll reply into resDetailsInfo and redraws; on a
	 * JSON error the fields and screen stay as they were.
	 */
	private void handleKeyAndTimeReseponse(String response)
	{
		try
		{
				JSONObject jObj = new JSONObject(response);
				resDetailsInfo.TotalDaysLeft = UtilMethods.getIntValue(jObj,JsonKey.TotalDaysLeft,resDetailsInfo.TotalDaysLeft);
				resDetailsInfo.TotalHoursLeft = UtilMethods.getIntValue(jObj,JsonKey.TotalHoursLeft, resDetailsInfo.TotalHoursLeft);
				resDetailsInfo.TotalMinutesLeft = UtilMethods.getIntValue(jObj,JsonKey.TotalMinutesLeft,resDetailsInfo.TotalMinutesLeft);
				resDetailsInfo.LateStatus = UtilMethods.getStrValue(jObj,JsonKey.LateStatus, resDetailsInfo.LateStatus);
				populateUI();
		}catch(Exception ex )
		{
			ex.printStackTrace();
		} 
		
	}
	
	/**
	 * Created in startTimer; stopTimer uses it, so it must run only after startTimer.
	 */
	private Handler mHandler;
	public void startTimer()
	{
		mHandler = new Handler();
		mHandler.postDelayed(mUpdateTimeTask, delay);
	}
	public void stopTimer()
	{
		  mHandler.removeCallbacks(mUpdateTimeTask);
	}

	
    /**
     * Poll interval in milliseconds: 120000 ms is 2 minutes.
     */
    private int delay = 120000;
    private Runnable mUpdateTimeTask = new Runnable() 
    {
   		   public void run() {
    		   // Re-posts itself before sending, so polling continues every two minutes until
    		   // stopTimer removes the callback.
    		   mHandler.postDelayed(this, delay);
    		   resqustForKeyAndTimeStatus();
    	   }	
    };
    private void resqustForKeyAndTimeStatus()
    {
    	KeyAndTimeStatusTask task = new  KeyAndTimeStatusTask(this,this,resDetailsInfo.ReservationId);
		task.setApplicationContext(this);
		// Polls run with no progress dialog, so the screen is not interrupted every two minutes.
		task.setDialogShow(false);
		task.execute();
    }
    /**
     * Removing the runnable stops further polls from firing after the activity is gone.
     */
    @Override
	protected void onDestroy() 
	{
		stopTimer();
		super.onDestroy();
	}
    
    /**
     * "Ok" marks the renter as arrived with the key requested, and populateUI then shows the key
     * device as installed on the dial.
     */
    public void showKeyConfirmDialog(String title, String msg) 
	{
		new AlertDialog.Builder(this == null ? getParent(): this)
				.setTitle(title).setMessage(msg)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								resDetailsInfo.AttendanceStatus =KeyWord.ARRIVED;
								resDetailsInfo.RequestedKeyFromOwner=true;
								populateUI();
							}
				}).show();
	}
	
	/**
	 * isLocked is the command to repeat: true locks again, false unlocks again. "NO" only closes
	 * the dialog.
	 */
	private void showLockUnlockDialog(String msg, final boolean isLocked) 
	{
		new AlertDialog.Builder(BookingVehicleActivity.this)
				.setCancelable(false).setMessage(msg)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog, int id) {
								BookingVehicleActivity.this.lockUnlockRequest(isLocked);
							}
						})
				.setNegativeButton("NO",new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}
}
