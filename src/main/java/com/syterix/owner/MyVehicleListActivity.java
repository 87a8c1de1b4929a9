/*
 * Shows the owner's shared vehicles as a list, or an empty-state message with a web link when
 * OwnerDataManager's vehicle list is empty. Each resume requests the vehicle list again when the
 * manager's refresh flag is set or the list is empty; the parsed response refills the manager's
 * list and makeList redraws the screen. Tapping a row requests that vehicle's details and opens
 * UsingMyVehicleActivity with them. The upcoming image requests the owner's reservations and
 * pushes RequestForMyVehicleListActivity into the tab group. serverResponse validates every reply
 * and then dispatches on its request ID.
 */
package com.syterix.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.OwnerVehicleDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomListActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetOwnerReservationsTask;
import com.syterix.request.GetOwnerVehicleDetailsTask;
import com.syterix.request.OwnerVehiclesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.tab.TabMyVehiclesGActivity;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleListActivity extends CustomListActivity implements	AdapterView.OnItemClickListener, View.OnClickListener,
														ServerResponseListener{

	/**
	 * Adapter that reads OwnerDataManager's list live; makeList creates a new one each time the
	 * list is non-empty.
	 */
	MyVehicleListAdapter myva;
	private Button callButton;
	private ImageView upcomingImgeView;
	/**
	 * Details of the last tapped vehicle, filled by serverResponse and handed on as a Serializable
	 * extra.
	 */
	OwnerVehicleDetailsInfo ownerVehicleDetailsInfo;
	/**
	 * Pixels added to the display height to size the list.
	 */
	private int offsetHeight = 80;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.myvehicle_list_layout);
		  
		  // The parent activity is used as the alert context and as the context for the
		  // organisation URL lookup in makeList.
		  alertContext= getParent();
		  callButton = (Button)findViewById(R.id.Call_Button);
		  callButton.setOnClickListener(this);
		  
		  // The list is made taller than the display, e.g. an 800 px display gives an 880 px list,
		  // through its existing layout params.
		  int height = getWindowManager().getDefaultDisplay().getHeight();
		  height += offsetHeight;
		  ListView l = getListView();
		  l.getLayoutParams().height = height;
		  l.setOnItemClickListener(this);
		  
		  upcomingImgeView = (ImageView) findViewById(R.id.MVL_upcoming_button_Image);
		  upcomingImgeView.setOnClickListener(this);
		  
		  // Initialised before makeList, because adapter rows with an image URL call
		  // ImageLoader.start.
		  ImageLoader.initialize(getParent());
		  // Draws whatever is already cached, which may be nothing; the resume hooks then fetch
		  // the list.
		  makeList();
		 }
	 
	 /**
	  * Runs without a progress dialog; the reply comes back to serverResponse as
	  * OWNER_VEHICLE_REQUEST.
	  */
	 private void myVehicleRequst(){
		 OwnerVehiclesTask ownerTask = new OwnerVehiclesTask(this, getParent());
		 ownerTask.setApplicationContext(getParent());
		 ownerTask.setDialogShow(false);
		 ownerTask.execute();
	 }
	 
	 /**
	  * Toggles between two exclusive states: the list with its buttons, or the empty-centre layout
	  * with a title and a linked message.
	  */
	 private void makeList(){
		 if(OwnerDataManager.getInstance().getMyVehiclesList().size() > 0 ){

				((LinearLayout) findViewById(R.id.MVL_EmptyCenterLayout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.MVL_AllVehicles_Layout)).setVisibility(View.VISIBLE);
				 ((LinearLayout) findViewById(R.id.MVL_button_Layout)).setVisibility(View.VISIBLE);
				 ((TextView) findViewById(R.id.MVL_Title_TV)).setVisibility(View.GONE);
				myva = new MyVehicleListAdapter(this);
				setListAdapter(myva);
				getListView().setVisibility(View.VISIBLE);
			}
		 else{
			 
			 ((LinearLayout) findViewById(R.id.MVL_EmptyCenterLayout)).setVisibility(View.VISIBLE);
			 ((LinearLayout) findViewById(R.id.MVL_AllVehicles_Layout)).setVisibility(View.GONE);
			 ((LinearLayout) findViewById(R.id.MVL_button_Layout)).setVisibility(View.GONE);
			 ((TextView) findViewById(R.id.MVL_Title_TV)).setVisibility(View.VISIBLE);
			 getListView().setVisibility(View.GONE);
			 
			 TextView textView = (TextView) findViewById(R.id.MVL_text_tv);
			 String text = "You aren't currently sharing any vehicles and also loosing out on sharer's borrowing discounts. To share a vehicle and earn immediate income, go to ";
			 String text2 = " and moreover get all perks!";
			 // The organisation URL is used twice, as the href and as the visible text; the
			 // LinkMovementMethod below is what makes the link tappable.
			 textView.setText(Html.fromHtml(text + "<a href=\"" + AppSettings.getInstance().getOrgWebUrl(alertContext) + "\">"+ 
					 AppSettings.getInstance().getOrgWebUrl(alertContext) +  "</a>" + text2 ));
	         textView.setMovementMethod(LinkMovementMethod.getInstance());
		 }
	 }

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The row position indexes the same manager list the adapter draws from, and that
		// vehicle's ID is sent as the member asset ID.
		getOwnerVehicledetails(OwnerDataManager.getInstance().getMyVehiclesList().get(position).vehicleID);
	}
	
	/**
	 * Keeps the task's default dialog setting, unlike the list request.
	 */
	private void getOwnerVehicledetails(long memberAssetId){
		GetOwnerVehicleDetailsTask ofDetails = new GetOwnerVehicleDetailsTask(this, getParent(), memberAssetId);
		ofDetails.setApplicationContext(getParent());
		ofDetails.execute();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate.
		if (v == upcomingImgeView){
			requestOwenerReservation();
		} else if (v==callButton){
			TabButtonHandler.getInstance().handleCallToUs(getParent(), 
					AppSettings.getInstance().getCallCenterNumber(getParent()), 
					KeyWord.OWNER_VEHICLE, KeyWord.CUSTOMER_SERVICE);
		}
		
	}
	
	private void requestOwenerReservation(){
		GetOwnerReservationsTask rTask = new GetOwnerReservationsTask(this, getParent());
		rTask.setApplicationContext(getParent());
		rTask.execute();
	}
	
	@Override
	public void serverResponse(ResponseObject resObj) {
		// Branches run only when isErrorOccurred reports no error for this task.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if(!isErrorOccurred(vs,resObj.getTask())){
			if (resObj.getRequestID() == OwnerVehiclesTask.OWNER_VEHICLE_REQUEST) {
					String temp =  (String)resObj.getData();
					// parseMyvehicleList clears the list first, so a failed parse leaves it empty
					// and makeList shows the empty state.
					OwnerDataManager.getInstance().parseMyvehicleList(temp);
					makeList();
				}
			  else if( resObj.getRequestID() == GetOwnerVehicleDetailsTask.GET_OWNER_VEHICLE_REQUEST){
				// A JSON failure is only printed, and no screen is opened.
				try {
					JSONObject jObj = new JSONObject((String)resObj.getData());
					ownerVehicleDetailsInfo = new OwnerVehicleDetailsInfo();
					ownerVehicleDetailsInfo.parseData(jObj);
					startBookingVehicleActivity();
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
					
			} else if( resObj.getRequestID() == GetOwnerReservationsTask.GET_OWNER_RESERVATION_REQUEST){
				// The raw reply is stored in the session for the next screen, which is started
				// inside the tab group's local activity manager with CLEAR_TOP, and its decor view
				// is pushed onto the group.
				UserSesssionInfo.getInstance().setOwnerReservationResponse((String)resObj.getData());
				
				Intent i = new Intent(this, RequestForMyVehicleListActivity.class);
				View v = TabMyVehiclesGActivity.group.getLocalActivityManager()
						.startActivity("RequestForMyVehicleListActivity", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TabMyVehiclesGActivity.group.pushView(v, "RequestForMyVehicleListActivity");
			}
		}
	}
		
		
	
	@Override
	public void customOnResume() {
		super.customOnResume();
		// The flag is cleared before requesting, so a later resume fetches again only if it is set
		// again or the list is still empty.
		if(OwnerDataManager.getInstance().isMyVehicleListRefreshNeeded() || OwnerDataManager.getInstance().getMyVehiclesList().size() == 0){
			OwnerDataManager.getInstance().setMyVehicleListRefreshNeeded(false);
			myVehicleRequst();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Same condition and request as customOnResume.
		if(OwnerDataManager.getInstance().isMyVehicleListRefreshNeeded() || OwnerDataManager.getInstance().getMyVehiclesList().size() == 0){
			OwnerDataManager.getInstance().setMyVehicleListRefreshNeeded(false);
			myVehicleRequst();
		}
	}
	
	/**
	 * Requires ownerVehicleDetailsInfo to be set; unlike the reservations screen, this one is
	 * started with startActivity rather than through the tab group.
	 */
	private void startBookingVehicleActivity(){
		Intent intend = new Intent(this, UsingMyVehicleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(UsingMyVehicleActivity.USING_MY_VEHICLES_KEY,  ownerVehicleDetailsInfo);
		intend.putExtras(b);
		startActivity(intend);
	}
}
