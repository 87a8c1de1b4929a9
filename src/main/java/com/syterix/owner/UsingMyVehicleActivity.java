/*
 * Lets an owner operate their own vehicle remotely: start or stop the engine, flash the horn and
 * lights or open the trunk, lock or unlock, find it on a map, call customer service or open its
 * details. onCreate reads an OwnerVehicleDetailsInfo from the intent extras, sizes and adds the
 * tooltip and lock views, wires the click listeners and calls populateUI to set visibility and
 * labels from that object. Each remote command goes out through ControlVehicleCommandTask tagged
 * with a request ID. serverResponse dispatches on that ID, updates the shared
 * ownerVehicleDetailsInfo and engine flag, and refreshes the UI. lastCommand and lastCommandTime
 * throttle engine and lock commands against each other.
 */
package com.syterix.owner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterix.data.MapData;
import com.syterix.data.OwnerVehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.ControlVehicleCommandTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.LockViewListener;
import com.syterix.reservation.MapScreenActivity;
import com.syterix.search.GetLocationManager;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class UsingMyVehicleActivity extends CustomActivity implements View.OnClickListener, ServerResponseListener, LockViewListener
{
	/**
	 * Request IDs travel with each ControlVehicleCommandTask and come back in serverResponse,
	 * which tests them in one if-else chain along with the location and details IDs, so a clash
	 * with those IDs would send a reply to the first matching branch.
	 */
	public static final int ENGINE_SART_REQUEST = 700;
	public static final int ENGINE_STOP_REQUEST = 701;
	public static final int FLICKER_HORN_REQUEST = 703;
	public static final int LOCK_REQUEST = 705;
	public static final int UNLOCK_REQUEST = 706;
	public static final int TRUNK_REQUEST = 710;
	
	
	/**
	 * Key of the serializable extra that onCreate reads the vehicle from.
	 */
	public static String USING_MY_VEHICLES_KEY = "Using_My_Vehicles";
	OwnerVehicleDetailsInfo ownerVehicleDetailsInfo;
	private LinearLayout GPSLayout, vehicleHornLayout, engineLayout, problemLayout;
	private Button callButton, backButton;
	private TextView title,txtEngine;
	/**
	 * These start as dp values and onCreate overwrites them with pixels, e.g. at density 1.5
	 * titleHeight becomes 60.
	 */
	private int titleHeight= 40, toolTipHeight=100, bottomHeight=60;
	private MyLockView mlockView=null;
	private MyBooking_Tooltip mtoolTip =null;
	/**
	 * bEngineStartable is true while RemoteStartStatus is INACTIVE, so the next engine tap sends a
	 * start; it flips only when the server confirms a start or stop.
	 */
	private boolean isStartEngine, bEngineStartable;
	/**
	 * Holds "ENGINE_START_STOP" or "LOCK_UNLOCK" and only picks which warning text a throttled tap
	 * shows.
	 */
	private String lastCommand;
	/**
	 * Milliseconds. Both windows are measured from the same lastCommandTime, so any command blocks
	 * the other kind: after a lock confirmed at t, an engine tap at t+10 s fails the 15000 ms
	 * check and shows the lock/unlock warning.
	 */
	private long lastCommandTime=0, currentTime=0,ENGINE_START_DURATION=15000,LOCK_UNLOCK_DURATION=9000;
	/**
	 * Both labels hold the same text, so switching between them leaves the visible label
	 * unchanged.
	 */
	private String START_ENGINE_TEXT="Engine On/Off",STOP_ENGINE_TEXT="Engine On/Off";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.using_my_vehicle_layout);

    alertContext = this;
    
    // Extras are read on every start, including recreation from saved state. Without them,
    // ownerVehicleDetailsInfo stays null and the screen falls back to the Search tab.
    {
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	ownerVehicleDetailsInfo = new OwnerVehicleDetailsInfo();
        	// The object built on the previous line is replaced by the extra, and getSerializable
        	// returns null when the key is absent.
        	ownerVehicleDetailsInfo = (OwnerVehicleDetailsInfo)extras.getSerializable(USING_MY_VEHICLES_KEY);
        	title =(TextView)findViewById(R.id.BVA_Booking);
        	title.setText(ownerVehicleDetailsInfo.VehicleName);
        }
    }
    // Without vehicle data the user is sent to the Search tab and this screen closes.
    if(ownerVehicleDetailsInfo == null)
    {
    	switchScreen();
		finish();
    }
    else
    {

	    // Converts the dp heights to pixels for this display.
	    float scale = getResources().getDisplayMetrics().density;
	    titleHeight = (int) (titleHeight * scale);
	    toolTipHeight = (int) (toolTipHeight * scale);
	    bottomHeight = (int) (bottomHeight * scale);
	    
	    int middleHeight=0;
	    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	    LinearLayout fl_booking_tooltip = (LinearLayout) findViewById(R.id.VSL_booking_tooltip);
	    
	   // Only a result longer than one character gets the "Return Time" prefix, so an empty or
	   // one-character value is passed to the tooltip as is.
	   String timeLeft= getTimeLeft();
	    
	    if(timeLeft != null && timeLeft.length()>1)timeLeft = "Return Time: " +timeLeft;
	   
	    
		boolean bBookingInProgress = ownerVehicleDetailsInfo.ReservationInProgress;
		boolean bAvailability = ownerVehicleDetailsInfo.VehicleAvailability;
		String assetType = ownerVehicleDetailsInfo.AssetGroupType;
		String strNextBookingDate= ownerVehicleDetailsInfo.NextBookingDate;
		
		if(strNextBookingDate != null && strNextBookingDate.length()>1)
			{
			strNextBookingDate = "Next Reservation: "+UtilMethods.getMonthTimeWithText(strNextBookingDate);
			}
		
		mtoolTip = new MyBooking_Tooltip(this,screenWidth,toolTipHeight,timeLeft, bAvailability,assetType,strNextBookingDate,ownerVehicleDetailsInfo.Image,ownerVehicleDetailsInfo.RideLinkInstalled);
		fl_booking_tooltip.addView(mtoolTip,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The lock view gets whatever height the title, tooltip and bottom bar leave, e.g. at
		// density 2 on a 1280 px screen: 1280 - (80 + 200 + 120) = 880.
		int heightSpace= titleHeight+toolTipHeight;
		middleHeight = screenHeight -heightSpace-bottomHeight;
		
		boolean bStatus=false;
		// LockStatus ACTIVE means locked, matching the "already locked" prompt in clickOnLockView.
		if(ownerVehicleDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.ACTIVE))
		{
			bStatus = true;
		}
		
		boolean rentLockFeature=false;
		// Lock controls are offered only with no reservation in progress, RideLink installed and
		// the lock feature present; populateUI applies the same test.
		if(!bBookingInProgress && ownerVehicleDetailsInfo.RideLinkInstalled && ownerVehicleDetailsInfo.LockFeature)
		{
			rentLockFeature=true;
		}
		
		mlockView = new MyLockView(this,screenWidth,middleHeight,rentLockFeature,bStatus);
		LinearLayout fl_booking_center = (LinearLayout)findViewById(R.id.VSL_booking_center);
		fl_booking_center.addView(mlockView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		
		//called to Engine on or Engine Stop flag
		isStartEngine = true;
		txtEngine = (TextView)findViewById(R.id.txtEngine);
		
		//called for find vehicle on map 
		GPSLayout = (LinearLayout) findViewById(R.id.SearchGPSLayout);
		GPSLayout.setOnClickListener(this);
		
		//called for blow horn or open trunk on vehicle
		vehicleHornLayout = (LinearLayout) findViewById(R.id.VehicleHornLayout);
		vehicleHornLayout.setOnClickListener(this);
		
		//called to set engine start or Off based on boolean flag 
		engineLayout = (LinearLayout) findViewById(R.id.EngineLayout);
		engineLayout.setOnClickListener(this);
		
		//Called to go in previous screen 
		backButton = (Button) findViewById(R.id.BVA_Current_Button);
		backButton.setOnClickListener(this);
		
		//called to make call to us 
		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		//report problem option is hidden on this screen
		problemLayout = (LinearLayout) findViewById(R.id.ReportLayout);
		// INVISIBLE keeps the space the layout reserves for the report option.
		problemLayout.setVisibility(View.INVISIBLE);

		bEngineStartable = ownerVehicleDetailsInfo.RemoteStartStatus.equalsIgnoreCase(KeyWord.INACTIVE);
		// Applies feature visibility, lock state, engine label and late status from
		// ownerVehicleDetailsInfo.
		populateUI();
	}
  
}

    
    /**
     * Opens the tab host on its Search tab; CLEAR_TOP removes activities above an existing tab
     * host instance.
     */
    private void switchScreen() {
		Intent myIntent = new Intent(this, JSIDynamicTabActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
		myIntent.putExtras(bundle);

		this.startActivity(myIntent);
	}
	@Override
	public void onClick(View v) 
	{
		// Views are matched by identity against the fields assigned in onCreate.
		if(v == engineLayout )
		{
			// The tap time is saved in currentTime because the dialog's Yes button stamps
			// lastCommandTime with it, so the window starts at the tap, not at confirmation.
			currentTime = System.currentTimeMillis();
			if((currentTime - lastCommandTime) > ENGINE_START_DURATION)
			{
				if(bEngineStartable)
				{
					showEngineStartOffDialog(Messages.REMORT_START_TITLE_MSG,Messages.REMORT_START_MSG);
				}
				else
				{
					showEngineStartOffDialog(Messages.REMORT_STOP_TITLE_MSG,Messages.REMORT_STOP_MSG);
				}
			}
			else
			{
				// lastCommand is null until the first command is sent, which falls through to the
				// engine wording.
				if(lastCommand != null && !lastCommand.equals("ENGINE_START_STOP"))
				{
				showAlertDialog("Warning","Please wait, lock / unlock command is in process.");
				}
				else
				{
					showAlertDialog("Warning","Please wait, engine on/off command is in process.");
				}
			}
			
		}
		else if (v == GPSLayout)
		{
			// The location reply is handled in serverResponse under
			// GetLocationTask.GET_LOCATION_REQUEST, which opens the map.
			GetLocationManager lm = new GetLocationManager(this,this,this,KeyWord.OWNER_VEHICLE,ownerVehicleDetailsInfo.VehicleID);
			lm.startGPS();
		}
		else if (v == vehicleHornLayout)
		{
			// When the vehicle has a trunk feature the button opens the trunk and never sounds the
			// horn; populateUI picks the icon by the same test.
			if(ownerVehicleDetailsInfo.TrunkFeature)requestForTrunk();
			else requestForflickerHorn();
		}
		else if (v == backButton)
		{
			finish();
		}
		else if (v == callButton)
		{
			String phoneNo = AppSettings.getInstance().getCallCenterNumber(this);
			TabButtonHandler.getInstance().handleCallToUs(this, phoneNo, KeyWord.MY_VEHICLE_KEY,KeyWord.CUSTOMER_SERVICE);
		}
		else if(v== mtoolTip)
		{
			// A successful reply opens NewVehicleDetailsActivity from serverResponse.
			VehicleDetailsTask vehicleDetailsTask = new VehicleDetailsTask(this,this,ownerVehicleDetailsInfo.VehicleID,KeyWord.OWNER_VEHICLE); 
			vehicleDetailsTask.setApplicationContext(this);
			vehicleDetailsTask.execute();
		}
		
	}
	
	private String getTimeLeft()
	{
		    // Formats the remaining rental time from the day, hour and minute counts in the
		    // vehicle data.
		    return UtilMethods.getDayHourMinWithText(ownerVehicleDetailsInfo.TotalDaysLeft,ownerVehicleDetailsInfo.TotalHoursLeft,ownerVehicleDetailsInfo.TotalMinutesLeft);
	}
	
	/**
	 * The dialog cannot be dismissed by back or outside taps. Only Yes starts the throttle window
	 * and sends the command; NO leaves lastCommandTime untouched so the user may retry at once.
	 */
	private void showEngineStartOffDialog(String title,String msg)
	{
		new AlertDialog.Builder(UsingMyVehicleActivity.this) 
		.setTitle(title)
		.setMessage(msg)
		
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
		lastCommandTime= currentTime;
		lastCommand = "ENGINE_START_STOP";
		engineStartStopRequest();
		}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
		dialog.cancel();
		}
		})
		.show();
	}
	
	/**
	 * Horn and trunk commands are not throttled and do not touch lastCommandTime, and their
	 * replies change no state.
	 */
	private void requestForflickerHorn()
	{
		ControlVehicleCommandTask controlVehicle = new ControlVehicleCommandTask(this,this,ownerVehicleDetailsInfo.VehicleID,ControlVehicleCommandTask.COMMAND_TYPE_FLICKER,FLICKER_HORN_REQUEST);
		controlVehicle.setApplicationContext(this);
		controlVehicle.execute();
	}
	
	private void requestForTrunk()
	{
		ControlVehicleCommandTask controlVehicle = new ControlVehicleCommandTask(this,this,ownerVehicleDetailsInfo.VehicleID,ControlVehicleCommandTask.COMMAND_TYPE_TRUNK,TRUNK_REQUEST);
		controlVehicle.setApplicationContext(this);
		controlVehicle.execute();
	}
	
	/**
	 * Rebuilds the screen state entirely from ownerVehicleDetailsInfo, so it is safe to call again
	 * after a lock or unlock reply changes LockStatus.
	 */
	private void populateUI()
	{
		// The shared button is shown if either the horn/lights or the trunk feature exists.
		if(ownerVehicleDetailsInfo.FlickerLightsAndHorn || ownerVehicleDetailsInfo.TrunkFeature)vehicleHornLayout.setVisibility(View.VISIBLE);
		else vehicleHornLayout.setVisibility(View.INVISIBLE);
	    
	    
		if(ownerVehicleDetailsInfo.RemoteStartFeature)engineLayout.setVisibility(View.VISIBLE);
		else engineLayout.setVisibility(View.INVISIBLE);
		
		if(!ownerVehicleDetailsInfo.ReservationInProgress && ownerVehicleDetailsInfo.RideLinkInstalled && ownerVehicleDetailsInfo.LockFeature )
		{
			mlockView.setLockFeatureStatus(true);
			if(ownerVehicleDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.ACTIVE))mlockView.setActiveLock(true);
			else mlockView.setActiveLock(false);
		}
		else mlockView.setLockFeatureStatus(false);
		
		mlockView.setVehicleAssetType(ownerVehicleDetailsInfo.AssetGroupType);
		
		// The label follows the stored status, not bEngineStartable, though both come from
		// RemoteStartStatus.
		if(ownerVehicleDetailsInfo.RemoteStartStatus.equalsIgnoreCase(KeyWord.INACTIVE))
		{
			txtEngine.setText(START_ENGINE_TEXT);
		}
		else
		{
			txtEngine.setText(STOP_ENGINE_TEXT);
		}
		
		// When the formatted time is empty the tooltip keeps the value it got in its constructor.
		String timeleft = getTimeLeft();
		if(timeleft != null && timeleft.length()>1)
		{
			timeleft ="Return Time: " + timeleft;
			mtoolTip.setTimeLeft(timeleft);
		}
		
		// LATE shows an alert, and VERY_LATE shows expiry plus late charges. Either marks the
		// tooltip late.
		if(KeyWord.LATE.equalsIgnoreCase(ownerVehicleDetailsInfo.LateStatus) || KeyWord.VERY_LATE.equalsIgnoreCase(ownerVehicleDetailsInfo.LateStatus))
		{
			// Safe to call equalsIgnoreCase here because the test above fails for a null
			// LateStatus.
			String strLateStatus= ownerVehicleDetailsInfo.LateStatus;
			if(strLateStatus.equalsIgnoreCase(KeyWord.LATE))
			{
				mlockView.setAlert(true);
			}
			else if(strLateStatus.equalsIgnoreCase(KeyWord.VERY_LATE))
			{
				mlockView.setExpireTime(true);
				mtoolTip.setLatCharge(ownerVehicleDetailsInfo.LateChargesApply);
				
			}
			mtoolTip.setLate(true);
		}
		
		ImageView imageView = (ImageView)findViewById(R.id.hornImageView);
		// The icon matches the action chosen in onClick: trunk if the feature exists, otherwise
		// horn.
		int resid =(ownerVehicleDetailsInfo.TrunkFeature)?R.drawable.ic_vehicle_trunk:R.drawable.ic_vehicle_horn;
		imageView.setImageResource(resid);
	}
	
	/**
	 * Chooses start or stop from bEngineStartable; the flag and stored status change only when
	 * serverResponse sees a successful reply.
	 */
	private void engineStartStopRequest()
	 {
		 String command;
		 int engineStatus;
		 if(bEngineStartable)
		 {
			 command = ControlVehicleCommandTask.COMMAND_TYPE_START;
			 engineStatus=ENGINE_SART_REQUEST;
		 }
		 else
		 {
			 command = ControlVehicleCommandTask.COMMAND_TYPE_STOP;
			 engineStatus=ENGINE_STOP_REQUEST;
		 }
		 
		ControlVehicleCommandTask controlVehicle = new ControlVehicleCommandTask(this,this,ownerVehicleDetailsInfo.VehicleID,command,engineStatus);
		controlVehicle.setApplicationContext(this);
		controlVehicle.execute();
	 }
	 
	 
	 
	 /**
	  * true sends a lock command with LOCK_REQUEST, false an unlock with UNLOCK_REQUEST.
	  */
	 private void lockUnlockRequest(boolean rentLock)
	 {
		 String command;
		 int requestID;
		 if(rentLock)
		 {
			 command = ControlVehicleCommandTask.COMMAND_TYPE_LOCK;
			 requestID=LOCK_REQUEST;
		 }
		 else
		 {
			 command = ControlVehicleCommandTask.COMMAND_TYPE_UNLOCK;
			 requestID=UNLOCK_REQUEST;
		 }
		ControlVehicleCommandTask controlVehicle = new ControlVehicleCommandTask(this,this,ownerVehicleDetailsInfo.VehicleID,command,requestID);
		controlVehicle.setApplicationContext(this);
		controlVehicle.execute();
	 }
	 
	 
	@Override
	public void serverResponse(ResponseObject responseObject) 
	{
		// The reply time is taken again so each successful engine or lock reply restarts the
		// throttle window from the server's confirmation; e.g. a reply 12 s after the tap blocks
		// further engine taps until 27 s after it.
		ResponseValidator responseValidator = new ResponseValidator();
		ValidateState vs = responseValidator.validationResponse(responseObject);
		currentTime = System.currentTimeMillis();
		// Branches run only when isErrorOccurred reports no error for this reply.
		if(!isErrorOccurred(vs,responseObject.getTask()))
		{
			if(responseObject.getRequestID() == ENGINE_SART_REQUEST )
			{
				lastCommandTime= currentTime;
				// The next engine tap will now offer to stop the engine.
				bEngineStartable= false;
				ownerVehicleDetailsInfo.RemoteStartStatus = KeyWord.ACTIVE;
				txtEngine.setText(STOP_ENGINE_TEXT);
			}
			else if(responseObject.getRequestID() == ENGINE_STOP_REQUEST )
			{
				lastCommandTime= currentTime;
				bEngineStartable= true;
				ownerVehicleDetailsInfo.RemoteStartStatus = KeyWord.INACTIVE;
				txtEngine.setText(START_ENGINE_TEXT);
			}
			else if(responseObject.getRequestID() == LOCK_REQUEST )
			{
				lastCommandTime= currentTime;
				// populateUI redraws the lock view from the new status.
				ownerVehicleDetailsInfo.LockStatus = KeyWord.ACTIVE;
				populateUI();
			}
			else if(responseObject.getRequestID() == UNLOCK_REQUEST )
			{
				lastCommandTime= currentTime;
				ownerVehicleDetailsInfo.LockStatus = KeyWord.INACTIVE;
				populateUI();
			}
			else if (responseObject.getRequestID() == FLICKER_HORN_REQUEST)
			{
				// nothing to update for horn / lights
			}
			else if (responseObject.getRequestID() == TRUNK_REQUEST)
			{
				// nothing to update for trunk
			}
			else if(responseObject.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST)
			{
				String response = (String) responseObject.getData();
				handleMapShow(response);
			}
			else if( (responseObject.getRequestID()== VehicleDetailsTask.VEHICLE_DETAILS_REQUEST ) && responseObject.getStatus())
			{
				try{
					Bundle extras = new Bundle();	     			      	
					extras.putString("com.main.vehicledetails", (String)responseObject.getData());
					extras.putString("fromwhere", KeyWord.MY_VEHICLE_MINI_DETAIL);
					Intent intent = new Intent(UsingMyVehicleActivity.this,NewVehicleDetailsActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		
		}
		
	}
	
	@Override
	public void clickOnLockView(int itemID)
	{
		// Lock taps use the shorter 9000 ms window, measured from the same lastCommandTime as
		// engine commands.
		currentTime = System.currentTimeMillis();
		if((currentTime - lastCommandTime) < LOCK_UNLOCK_DURATION)
		{
			if(lastCommand != null && !lastCommand.equals("LOCK_UNLOCK"))
			{
			showAlertDialog("Warning","Please wait, engine on/off command is in process.");
			}
			else
			{
				showAlertDialog("Warning","Please wait, lock / unlock command is in process.");
			}
		}
		else
		{
			if(itemID == LockViewListener.LOCK_ITEM)
			{
				// Locking an already locked vehicle needs confirmation; an owner note is put
				// before the question, separated by a space.
				if(ownerVehicleDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.ACTIVE))
				{
					String msg ="The vehicle is already locked. Are you sure you want to lock it again?";
					if(!UtilMethods.isEmpty(ownerVehicleDetailsInfo.LockNoteByOwner))msg= ownerVehicleDetailsInfo.LockNoteByOwner + " "+msg;
					showLockUnlockDialog(msg,true);
				}
				else
				{
					// For a vehicle not yet locked, an owner note is shown for confirmation; with
					// no note the lock is sent at once.
					if(!UtilMethods.isEmpty(ownerVehicleDetailsInfo.LockNoteByOwner))showLockUnlockDialog(ownerVehicleDetailsInfo.LockNoteByOwner,true);
					else
					{
						lastCommand = "LOCK_UNLOCK";
						lockUnlockRequest(true);
					}
				}
			}
			else if(itemID == LockViewListener.UNLOCK_ITEM)
			{
				// Same rules as locking, mirrored for an already unlocked vehicle.
				if(ownerVehicleDetailsInfo.LockStatus.equalsIgnoreCase(KeyWord.INACTIVE)) 
				{
					String msg ="The vehicle is already unlocked. Are you sure you want to unlock it again?";
					if(!UtilMethods.isEmpty(ownerVehicleDetailsInfo.LockNoteByOwner))
					{
						msg= ownerVehicleDetailsInfo.LockNoteByOwner + " "+msg;
					}
					showLockUnlockDialog(msg,false);
				}
				else
				{
					if(!UtilMethods.isEmpty(ownerVehicleDetailsInfo.LockNoteByOwner))showLockUnlockDialog(ownerVehicleDetailsInfo.LockNoteByOwner,false);
					else
					{
						lastCommand = "LOCK_UNLOCK";
						lockUnlockRequest(false);
					}
				}
			}
		}
	}
	
	/**
	 * status is passed straight to lockUnlockRequest, so true locks. Yes sets lastCommand but not
	 * lastCommandTime; the window starts only when serverResponse handles a successful reply.
	 */
	private void showLockUnlockDialog(String msg,final boolean status)
	{
		new AlertDialog.Builder(UsingMyVehicleActivity.this) 
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
			lastCommand = "LOCK_UNLOCK";
			lockUnlockRequest(status);
		}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
		dialog.cancel();
		}
		})
		.show();
	}
	
	/**
	 * Parses the location reply into MapData, centres it on the parked position and opens
	 * MapScreenActivity with the vehicle ID; IS_RESERVATION_ID false marks that ID as a vehicle
	 * ID.
	 */
	private void handleMapShow(String response)
	{
		MapData mapData = new MapData();
		mapData.parseData(response);
		mapData.setCenterPosition(mapData.carparkingPositionLat, mapData.carparkingPositionLon);
		// The asset type is taken from the vehicle data, not from the location reply.
		mapData.AssetGroupType = ownerVehicleDetailsInfo.AssetGroupType;
		
		Bundle extras = new Bundle();
		extras.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
		extras.putString("PAGE_FROM",KeyWord.OWNER_VEHICLE);
		extras.putLong("ID", ownerVehicleDetailsInfo.VehicleID);
		extras.putBoolean("IS_RESERVATION_ID", false);
		
		Intent intent = new Intent(this, MapScreenActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
		
	}
	

}
