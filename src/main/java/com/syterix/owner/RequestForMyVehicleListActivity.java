package com.syterix.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syterix.data.ReservationDetailsInfo;
import com.syterix.data.ReservationInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomListActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetOwnerReservationDetailsTask;
import com.syterix.request.GetOwnerReservationsTask;
import com.syterix.request.OwnerVehiclesTask;
import com.syterix.request.RespondToReservationRequestTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.reservation.ConversationActivity;
import com.syterix.tab.TabMyVehiclesGActivity;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestForMyVehicleListActivity extends CustomListActivity implements
	AdapterView.OnItemClickListener, View.OnClickListener, ServerResponseListener, ReservationListListener {

	private int offsetHeight = 80;
	private Button callButton;
	private ImageView myVehicleImageview;
	
	private UpcomingMyVehicleAdapter rfvap;
	
	public static final int ACCEPT_EVENT = 100 ;
	public static final int DECLINE_EVENT = 101 ;
	public static final int FEEDBACK_EVENT = 102 ;
	public static final int CONVERSATION_EVENT = 103 ;
	public static final int BOOKED_EVENT = 104 ;
	
	private static final int POST_MESSAGE_REQUEST_CODE = 140;
	
	private int currentType = 0 ;
	
	private int FEEDBACK_REQUEST_CODE = 101 ;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request_vehicle_list_layout);
		
		this.alertContext = this.getParent() ;

		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		int height = getWindowManager().getDefaultDisplay().getHeight();
		height+=offsetHeight ;
		ListView l = getListView();
		l.getLayoutParams().height = height ;
		l.setOnItemClickListener(this);
		
		myVehicleImageview = (ImageView) findViewById(R.id.RFV_MyVehicle_button_Image);
		myVehicleImageview.setOnClickListener(this);
		
		if(UserSesssionInfo.getInstance().getOwnerReservationResponse() == null) {
			requestOwenerReservation();
		}
		else {
			makeUI(UserSesssionInfo.getInstance().getOwnerReservationResponse());
		}
	}
	
	private void requestOwenerReservation() {
		GetOwnerReservationsTask grt = new GetOwnerReservationsTask(this, this.getParent()) ;
		grt.setApplicationContext(this.getParent()) ;
		grt.setDialogShow(false);
		grt.execute() ;
	}
	
	private void makeUI(String response) {
		try {
			JSONObject jObj = new JSONObject(response);
			JSONArray jArray = jObj.getJSONArray(JsonKey.Reservations);
			ArrayList<ReservationInfo> respondList = new ArrayList<ReservationInfo>() ;
			ArrayList<ReservationInfo> feedbackList = new ArrayList<ReservationInfo>() ;
			ArrayList<ReservationInfo> bookList = new ArrayList<ReservationInfo>() ;
			for(int i =0; i< jArray.length(); i++) {
				JSONObject tempObj = jArray.getJSONObject(i);
				ReservationInfo vl = new ReservationInfo(tempObj);
				if(vl.HeaderLabel.equalsIgnoreCase(KeyWord.RESPOND)) {
					if(vl.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED)) {
						vl.ItemType = 2;
						feedbackList.add(vl);
					} else {
						
						if(vl.ReservationStatus.equalsIgnoreCase(KeyWord.MESSAGE)) {
							vl.ItemType = 4;
							respondList.add(vl);
						}
						else {
						  vl.ItemType = 0;
						  respondList.add(vl);
						}
					}
				} else if(vl.HeaderLabel.equalsIgnoreCase(KeyWord.BOOKED)) {
					vl.ItemType = 3;
					bookList.add(vl);
				}
			} 
			rfvap = new UpcomingMyVehicleAdapter(this);
			for(int i=0 ; i < respondList.size() ; i++) {
				if(i == 0) {
					rfvap.addSeparatorItem(respondList.get(i));
				}
				rfvap.addItem(respondList.get(i));
			}
			
			for(int i=0 ; i < feedbackList.size() ; i++) {
				rfvap.addItem(feedbackList.get(i));
			}
			
			for(int i=0 ; i < bookList.size() ; i++) {
				if(i == 0) {
					rfvap.addSeparatorItem(bookList.get(i));
				}
				rfvap.addItem(bookList.get(i));
			}
			
			
			setListAdapter(rfvap);
			
			if(jArray.length() > 0) {
				LinearLayout emptyCenterLayout = (LinearLayout)findViewById(R.id.EmptyCenterLayout);
				emptyCenterLayout.setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
			} else {
				LinearLayout emptyCenterLayout = (LinearLayout)findViewById(R.id.EmptyCenterLayout);
				emptyCenterLayout.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		currentType = rfvap.getItem(position).ItemType ;
		requestReservationDetails(rfvap.getItem(position).ReservationId);
	}
	
	private void requestReservationDetails(long reservationId) {
		GetOwnerReservationDetailsTask order = new GetOwnerReservationDetailsTask(this, this.getParent(), reservationId);
		order.setApplicationContext(this.getParent()) ;
		order.execute() ;
	}

	public void onClick(View v) {
		if(v == myVehicleImageview) {
			OwnerDataManager.getInstance().setMyVehicleListRefreshNeeded(true);
			this.finish() ;
		} else if(v == callButton) {
			TabButtonHandler.getInstance().handleCallToUs(this.getParent(),
						AppSettings.getInstance().getCallCenterNumber(
							this.getParent()), 
							KeyWord.UPCOMING_RESERVATION,
							KeyWord.CUSTOMER_SERVICE) ;
		}
	}

	private void startMyvehicleList() {
		Intent i = new Intent(this, MyVehicleListActivity.class);
		View v = TabMyVehiclesGActivity.group.getLocalActivityManager()
				.startActivity("MyvehicleList", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabMyVehiclesGActivity.group.pushView(v, "MyvehicleList");
	}
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);
		if(requestCode == FEEDBACK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			requestOwenerReservation();
		}
		if(requestCode == POST_MESSAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			requestOwenerReservation();
		}
	}

	private void startReservationDetails() {
		OwnerDataManager.getInstance().getCurrentResDetailsInfo();
		Intent i = null;
		if(currentType == 2) {
			i = new Intent(this, CompletedBookingDetailsActivity.class);
		} else if(currentType == 3) {
			i = new Intent(this, UpcomingBookingDetailsActivity.class);
		} else if(currentType == 4) {
			i = new Intent(this, ReplyBookingDetailsActivity.class);
		} else {
			i = new Intent(this, RequestedBookingDetailsActivity.class);
		}
		View v = TabMyVehiclesGActivity.group.getLocalActivityManager()
				.startActivity("Owner reservation details", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabMyVehiclesGActivity.group.pushView(v, "Owner reservation details");
	}
	
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if(!isErrorOccurred(vs, resObj.getTask())) {
			if(resObj.getRequestID() == GetOwnerReservationDetailsTask.RESERVATION_DETAILS_REQUEST) {
				try {
					JSONObject jObj = new JSONObject((String)resObj.getData());
					ReservationDetailsInfo rdi = new ReservationDetailsInfo();
					rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
					OwnerDataManager.getInstance().setResDetailsInfo(rdi) ;
				} catch(Exception e) {
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
				}
				startReservationDetails();
			} else if(resObj.getRequestID() == GetOwnerReservationsTask.GET_OWNER_RESERVATION_REQUEST) {
				makeUI((String)resObj.getData());
			} else if(resObj.getRequestID() == RespondToReservationRequestTask.RESPOND_REQUEST) {
				requestOwenerReservation() ;
			} else if(resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
				try {
					Intent intent = new Intent(this, ConversationActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("ReservationDetails", OwnerDataManager.getInstance().getCurrentResDetailsInfo());
					b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
					b.putString("MessgeResponse", (String)resObj.getData()) ;
					intent.putExtras(b);
					this.getParent().startActivityForResult(intent, POST_MESSAGE_REQUEST_CODE);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			if(resObj.getRequestID() == OwnerVehiclesTask.OWNER_VEHICLE_REQUEST) {
				String temp = (String)resObj.getData() ;
				OwnerDataManager.getInstance().parseMyvehicleList(temp);		
				startMyvehicleList();
			}
		}
	}
	
	private void respondAlert(final boolean isAccept, final long reservationId) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		        	requestForAcceptDeclineReservation(isAccept, reservationId);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage(isAccept ? Messages.ACCEPT_RESERVATION_MSG : Messages.DECLINE_RESERVATION_MSG)
		    .setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener)
		    .show();
	}
	
	private void requestForAcceptDeclineReservation(boolean isAccept, long reservationId) {
		RespondToReservationRequestTask rrt = new RespondToReservationRequestTask(this, this.getParent(), isAccept, reservationId);
	 	rrt.setApplicationContext(this.getParent()) ;
	 	rrt.execute() ;
	}
	
	public void eventOnReservationItem(int eventId, ReservationInfo resInfo) {
		if(eventId == ACCEPT_EVENT) {
			respondAlert(true, resInfo.ReservationId) ;
		}
		else if(eventId == DECLINE_EVENT) {
			respondAlert(false, resInfo.ReservationId) ;
		} else if(eventId == FEEDBACK_EVENT) {
			Intent i = new Intent(this, OwnerFeedbackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong(OwnerFeedbackActivity.RESERVATIO_ID_KEY, resInfo.ReservationId);
			i.putExtras(bundle);
			this.getParent().startActivityForResult(i, FEEDBACK_REQUEST_CODE);
		} else if(eventId == CONVERSATION_EVENT) {
			ReservationDetailsInfo rdi = new ReservationDetailsInfo() ;
			rdi.ReservationId = resInfo.ReservationId ;
			rdi.VehicleName = resInfo.VehicleName ;
			rdi.StartDate = resInfo.StartTime ;
			rdi.EndDate = resInfo.EndTime ;
			rdi.OwnerName = "Borrower: "+resInfo.BorrowerName ;
			rdi.AssetGroupType = resInfo.AssetGroupType ;
			rdi.VehicleImage = resInfo.VehicleImage ; 
			rdi.RideLinkInstalled = resInfo.RideLinkInstalled ;
			OwnerDataManager.getInstance().setResDetailsInfo(rdi) ;
			
			GetMessageTask getMessageTask = new GetMessageTask(this, this.getParent(), resInfo.ReservationId) ;
			getMessageTask.setApplicationContext(this.getParent()) ;
			getMessageTask.execute() ;
			
		}
	}
	
	@Override
	public void customOnResume() {
		super.customOnResume();
		if(OwnerDataManager.getInstance().isOwnerReservationRefreshNeeded()) {
			OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(false);
			requestOwenerReservation();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(OwnerDataManager.getInstance().isOwnerReservationRefreshNeeded()) {
			OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(false);
			requestOwenerReservation();
		}
	}
}
