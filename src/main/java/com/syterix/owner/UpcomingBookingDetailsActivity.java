/*
 * Shows the owner's view of one reservation, taken from the current reservation details held by
 * OwnerDataManager, and lets the owner act on it. onCreate wires the buttons and panels to
 * onClick, then populateUI fills in text, ratings, images and a static map, and hides actions that
 * do not apply. A click either starts a server task with this activity as its listener, or opens a
 * confirmation activity through the parent activity; handleActivityResult then starts the matching
 * task when that confirmation returns RESULT_OK. serverResponse validates each reply and
 * dispatches on its request id; after state-changing requests it flags the owner reservation list
 * for refresh and finishes.
 */
package com.syterix.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.account.ProfileActivity;
import com.syterix.data.MapData;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.ApplyCreditTask;
import com.syterix.request.ApplyDiscountTask;
import com.syterix.request.CancelReservationTask;
import com.syterix.request.CheckoutTask;
import com.syterix.request.ExtendReservationTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.StartReservationTask;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.CheckoutDialogActivity;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.MapScreenActivity;
import com.syterix.reservation.ReservationCancelDialogActivity;
import com.syterix.reservation.StartBookingDialogActivity;
import com.syterix.search.GetLocationManager;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.LicenseImageDownloader;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UpcomingBookingDetailsActivity extends CustomActivity implements View.OnClickListener , ServerResponseListener{

	/**
	 * Request codes for activities started through the parent; handleActivityResult tells their
	 * results apart by these values, so they must stay distinct.
	 */
	private final static int CANCEL_RES_REQUEST_CODE = 120;
	private final static int REPORT_PROBLEM_REQUEST_CODE = 128;
	private final static int POST_MESSAGE_REQUEST_CODE = 140;
	private final static int CHECKIN_REQUEST_CODE = 150;
	private final static int CHECKOUT_REQUEST_CODE = 160;
	private Button backButton;
	private Button callButton;

	private Button checkInButton;
	private Button checkInButton2;
	private Button checkOutButton;

	private Button showLicenseButton;	
	private Button cancelReservationButton;	
	private Button applyDiscountButton;	
	private Button applyCreditButton;	
	private Button extReservationButton;	
	private Button callUsButton;
	private ImageView mapImageView;
	/**
	 * Star image ids in display order; makeRatingUI fills index 0 first, so the order here is the
	 * order of the stars on screen.
	 */
	int[] borrowerRatingId = {R.id.UBD_Borrower_rate_1, R.id.UBD_Borrower_rate_2, 
			R.id.UBD_Borrower_rate_3, R.id.UBD_Borrower_rate_4,R.id.UBD_Borrower_rate_5};;

	int[] ownerRatingId = {R.id.UBD_Owner_rate_1, R.id.UBD_Owner_rate_2, 
			R.id.UBD_Owner_rate_3,R.id.UBD_Owner_rate_4,R.id.UBD_Owner_rate_5};;
			private RelativeLayout borrowerProfileRLayout;
			private RelativeLayout OwnerProfileRLayout;
			private RelativeLayout vehicleRLayout;
			private RelativeLayout locationRLayout;
			private RelativeLayout chatRLayout;

			/**
			 * Binds every clickable view to this activity before populateUI runs, because
			 * populateUI reads views through findViewById and the layout must already be set.
			 */
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.upcoming_booking_details_layout);
				// The parent activity is used as the context for dialogs, color settings and rate
				// text throughout, so this screen expects to be hosted inside a parent.
				alertContext = this.getParent();
				backButton = (Button)findViewById(R.id.UBD_Back_Button);
				backButton.setOnClickListener(this);

				callButton = (Button)findViewById(R.id.UBD_Call_Button);
				callButton.setOnClickListener(this);

				checkInButton = (Button)findViewById(R.id.UBD_CheckIn_Button);
				checkInButton.setOnClickListener(this);

				checkInButton2 = (Button)findViewById(R.id.UBD_CheckIn_Button2);
				checkInButton2.setOnClickListener(this);

				checkOutButton = (Button)findViewById(R.id.UBD_CheckOut_Button);
				checkOutButton.setOnClickListener(this);

				showLicenseButton = (Button)findViewById(R.id.UBD_ShowBorrowerLicense_Button);
				showLicenseButton.setOnClickListener(this);

				extReservationButton = (Button)findViewById(R.id.UBD_ExtendReservation_Button);
				extReservationButton.setOnClickListener(this);

				applyDiscountButton = (Button)findViewById(R.id.UBD_ApplyDicount_Button);
				applyDiscountButton.setOnClickListener(this);

				applyCreditButton = (Button)findViewById(R.id.UBD_ApplyCredit_Button);
				applyCreditButton.setOnClickListener(this);

				borrowerProfileRLayout = (RelativeLayout)findViewById(R.id.UBD_BorrowerProfile_RLayout);
				borrowerProfileRLayout.setOnClickListener(this);

				OwnerProfileRLayout = (RelativeLayout)findViewById(R.id.UBD_OwnerProfile_RLayout);
				OwnerProfileRLayout.setOnClickListener(this);

				vehicleRLayout = (RelativeLayout)findViewById(R.id.UBD_VehicleInfo_RLayout);
				vehicleRLayout.setOnClickListener(this);

				locationRLayout = (RelativeLayout)findViewById(R.id.UBD_LocationRLayout);
				locationRLayout.setOnClickListener(this);

				chatRLayout = (RelativeLayout)findViewById(R.id.UBD_Messages_RLayout);
				chatRLayout.setOnClickListener(this);

				callUsButton = (Button)findViewById(R.id.UBD_Callus_Button);
				callUsButton.setOnClickListener(this);

				cancelReservationButton = (Button)findViewById(R.id.UBD_CancelReservation_Button);
				cancelReservationButton.setOnClickListener(this);
				mapImageView = (ImageView)findViewById(R.id.UBD_Map_IV);
				// Fills the views only once, at creation; later changes to the shared details,
				// such as MessageCount, are pushed to single views by handleActivityResult.
				populateUI();
			}

			/**
			 * Reads the shared current reservation from OwnerDataManager and writes every field to
			 * its view. It also decides which action rows are visible from the reservation's
			 * status, its dates and whether it is an individual reservation.
			 */
			private void populateUI(){
				ReservationDetailsInfo resDetailsInfo = new ReservationDetailsInfo();
				// The object shown is always the one OwnerDataManager currently holds; every click
				// handler reads it again from there as well, so all actions apply to the same
				// reservation.
				resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
				// Builds a static map request centred on the parked position, at zoom 15 and
				// 100x100 pixels; the map image is downloaded later by MapImageLoader.
				String URL = "http://maps.google.com/maps/api/staticmap?center=" + resDetailsInfo.ParkedLatitude + "," + resDetailsInfo.ParkedLongitude 
						+ "&zoom=15&size=100x100&sensor=false";
				// The URL travels on the view's tag, because MapImageLoader reads it back from the
				// tag, so the tag must be set before execute.
				mapImageView.setTag(URL);
				new MapImageLoader().execute(mapImageView);
				String currentDateTime = resDetailsInfo.CurrentTime;
				((TextView)findViewById(R.id.UBD_Title_TV)).setText(UtilMethods.getDayMonthDateWith4DigitYear(resDetailsInfo.StartDate,currentDateTime));
				// A positive difference from the current time to the start counts as live;
				// otherwise the remaining days, hours and minutes are shown as a countdown.
				if(UtilMethods.getDifferenceBtwTwoDate(currentDateTime, resDetailsInfo.StartDate) > 0){//Live
					((TextView)findViewById(R.id.UBD_BookingStatus_TV)).setText("Reservation is Live");
				}else{// upcoming
					((TextView)findViewById(R.id.UBD_BookingStatus_TV)).setText("Begins in " + 
							UtilMethods.getDayHourMinWithText(resDetailsInfo.TotalDaysLeft,resDetailsInfo.TotalHoursLeft, 
									resDetailsInfo.TotalMinutesLeft));
				}
				// The settings return the color as an int array holding red, green and blue at
				// indexes 0, 1 and 2.
				int[] rgb = AppSettings.getInstance().getBaseTextColor(alertContext);
				((TextView)findViewById(R.id.UBD_BookingStatus_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				// Both dates are formatted the same way, so getEnddate can compare the two text
				// values directly.
				String StartDate = UtilMethods.getDayMonthDateWithText(resDetailsInfo.StartDate);
				String EndDate = UtilMethods.getDayMonthDateWithText(resDetailsInfo.EndDate);

				((TextView)findViewById(R.id.UBD_StartDate_TV)).setText(StartDate);
				((TextView)findViewById(R.id.UBD_EndDate_TV)).setText(getEnddate(StartDate,EndDate));

				((TextView)findViewById(R.id.UBD_StartTime_TV)).setText(UtilMethods.getTimeText(resDetailsInfo.StartDate));
				((TextView)findViewById(R.id.UBD_EndTime_TV)).setText(UtilMethods.getTimeText(resDetailsInfo.EndDate));
				
				((TextView)findViewById(R.id.UBD_Vehicle_Name_TV)).setText(resDetailsInfo.VehicleName);
				rgb = AppSettings.getInstance().getSearchNameVehicleColor(alertContext);
				((TextView)findViewById(R.id.UBD_Vehicle_Name_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				((TextView)findViewById(R.id.UBD_Vehicle_Model_Name_TV)).setText(resDetailsInfo.VehicleYear +" "+ 
						resDetailsInfo.VehicleMake + " "+resDetailsInfo.VehicleModel);
				// With no vehicle image URL, the default image for the asset group type is set
				// right away instead of starting a download.
				if(!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)){
					ImageLoader.start(resDetailsInfo.VehicleImage, (ImageView)findViewById(R.id.UBD_Vehicle_IV), 
							DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), resDetailsInfo.AssetGroupType),
							DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), resDetailsInfo.AssetGroupType),
							DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
				}else{
					((ImageView)findViewById(R.id.UBD_Vehicle_IV)).setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType)); 

				}
				// The ridelink icon is only hidden here and never shown again, so it stays visible
				// only when RideLinkInstalled is true.
				if (!resDetailsInfo.RideLinkInstalled)
				{
					((ImageView)findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
				}
				((ImageView)findViewById(R.id.UBD_Favorite_IV)).setImageResource(resDetailsInfo.Favorite
						? R.drawable.ic_vehicle_favorite_on:R.drawable.ic_vehicle_favorite_off);

				((TextView)findViewById(R.id.UBD_MessagesNo_TV)).setText(
						UtilMethods.getMessageCountText(resDetailsInfo.MessageCount,
								resDetailsInfo.UnreadMessageCount));

				((TextView)findViewById(R.id.UBD_BorrowerName_TV)).setText(resDetailsInfo.BorrowerName);
				// Borrower stars are drawn from a double rating, so half stars are possible; see
				// makeRatingUI.
				makeRatingUI(resDetailsInfo.BorrowerRating,borrowerRatingId);
				((TextView)findViewById(R.id.UBD_BorrowerReply_Time_TV)).setText(
						UtilMethods.getDurationWithText(resDetailsInfo.BorrowerAvgReplayTime));

				((TextView)findViewById(R.id.UBD_BorrowerReplyCount_TV)).setText(
						"("+resDetailsInfo.BorrowerRatingCount+")");
				((TextView)findViewById(R.id.UBD_BorrowerResponse_Time_TV)).setText(
						UtilMethods.getProfileResponseRateText(resDetailsInfo.BorrowerResponseRate));

				// Scale factor from dp to pixels: 60 dp becomes 60 px at density 1.0 and 120 px at
				// density 2.0, truncated to int.
				float relativeDensityConstant = getResources().getDisplayMetrics().density;
				ImageView imageView = (ImageView)findViewById(R.id.UBD_BorrowerPhoto_IV);
				imageView.getLayoutParams().height = (int)(60*relativeDensityConstant);
				imageView.getLayoutParams().width = (int)(60*relativeDensityConstant);
				// Without a borrower image URL the photo view keeps whatever the layout defines,
				// since no fallback is set here.
				if(!UtilMethods.isEmpty(resDetailsInfo.BorrowerImage)){
					ImageLoader.start(resDetailsInfo.BorrowerImage, imageView, 
							DrawableImageProvider.getDefaultProfileDrawable(getParent()),
							DrawableImageProvider.getDefaultProfileDrawable(getParent()),
							DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);	

				}

				((TextView)findViewById(R.id.UBD_LocationAccuracy_TV)).setText(resDetailsInfo.LocationAccuracy);
				rgb = AppSettings.getInstance().getBaseTextColor(alertContext);
				((TextView)findViewById(R.id.UBD_LocationAccuracy_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				((TextView)findViewById(R.id.UBD_LocationName_TV)).setText(resDetailsInfo.Location);
				((TextView)findViewById(R.id.UBD_Parked_TV)).setText(resDetailsInfo.ParkedText);
				((TextView)findViewById(R.id.UBD_KeySystem_TV)).setText(UtilMethods.getKeyHandOffStr(resDetailsInfo.KeyHandOff));
				((TextView)findViewById(R.id.UBD_ParkingNote_TV)).setText(resDetailsInfo.ParkingNotes);
				((ImageView)findViewById(R.id.UBD_Map_Pointer_IV)).setImageResource(ImageIdProvider.getMapPointerDarkBlueId(resDetailsInfo.AssetGroupType));

				((TextView)findViewById(R.id.UBD_OwnerName_TV)).setText(resDetailsInfo.OwnerName);
				// The owner rating uses the same star logic as the borrower rating above.
				makeRatingUI(resDetailsInfo.OwnerRating,ownerRatingId);
				((TextView)findViewById(R.id.UBD_OwnerReply_Time_TV)).setText(
						UtilMethods.getDurationWithText(resDetailsInfo.OwnerAvgReplayTime));

				((TextView)findViewById(R.id.UBD_Owner_Rate_TV)).setText("("+resDetailsInfo.OwnerRatingCount+")");

				((TextView)findViewById(R.id.UBD_OwnerResponse_Time_TV)).setText(
						UtilMethods.getProfileResponseRateText(resDetailsInfo.OwnerResponseRate));
				// The owner photo is resized to 60 dp like the borrower photo, and its download is
				// also sized to that pixel value.
				imageView = (ImageView)findViewById(R.id.UBD_OwnerPhoto_IV);
				imageView.getLayoutParams().height = (int)(60*relativeDensityConstant);
				imageView.getLayoutParams().width = (int)(60*relativeDensityConstant);
				if(!UtilMethods.isEmpty(resDetailsInfo.OwnerImage)){
					ImageLoader.start(resDetailsInfo.OwnerImage, imageView, 
							DrawableImageProvider.getDefaultProfileDrawable(getParent()),
							DrawableImageProvider.getDefaultProfileDrawable(getParent()),
							(int)(60*relativeDensityConstant),(int)(60*relativeDensityConstant));	
				}
				// The cancel row is shown only when the difference from StartDate to the current
				// time is positive, the opposite argument order from the live check above.
				if(UtilMethods.getDifferenceBtwTwoDate(resDetailsInfo.StartDate,currentDateTime) > 0){
					String cancelStr="Cancel Reservation";
					// Label example: with charges of 0 and the no-fee setting on, the text is
					// "Cancel Reservation(No Fee)"; with charges above 0 the formatted rate is
					// appended inside " ( ... )" whatever the setting is.
					if (AppSettings.getInstance().isDisplayCancelNoFee(alertContext))
						cancelStr += ((resDetailsInfo.CancellationCharges>0.0)? " ( "+UtilMethods.getRateWithUnitStr(alertContext, resDetailsInfo.CancellationCharges)+" )" : "(No Fee)");
					else
						cancelStr += ((resDetailsInfo.CancellationCharges>0.0)? " ( "+UtilMethods.getRateWithUnitStr(alertContext, resDetailsInfo.CancellationCharges)+" )" : "");
					((Button)findViewById(R.id.UBD_CancelReservation_Button)).setText(cancelStr);
					((LinearLayout)findViewById(R.id.UBD_CancelRESLayout)).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)findViewById(R.id.UBD_CancelRESLayout)).setVisibility(View.GONE);
				}

				// An individual reservation hides every owner action row: check-in, check-out,
				// license, extend, discount and credit.
				if (resDetailsInfo.IsIndividual){
					((LinearLayout)findViewById(R.id.UBD_Button_Separator)).setVisibility(View.GONE);
					((Button)findViewById(R.id.UBD_CheckIn_Button2)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_CheckIn_Layout)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_CheckOut_Layout)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_ShowBorrowerLicense_Layout)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_ExtendReservation_Layout)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_ApplyDicount_Layout)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.UBD_ApplyCredit_Layout)).setVisibility(View.GONE);
				}else
				{
					// A confirmed booking whose borrower has arrived hides check-in. A confirmed
					// no-show hides check-out when the start is still ahead or the current time is
					// inside the start-to-end window; in any other case both rows stay as the
					// layout defines them.
					if(resDetailsInfo.ReservationStatus.equalsIgnoreCase(KeyWord.CONFIRMED) &&
							resDetailsInfo.AttendanceStatus.equalsIgnoreCase(KeyWord.ARRIVED)){
						((Button)findViewById(R.id.UBD_CheckIn_Button2)).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.UBD_CheckIn_Layout)).setVisibility(View.GONE);
					}else if(resDetailsInfo.ReservationStatus.equalsIgnoreCase(KeyWord.CONFIRMED) &&
							resDetailsInfo.AttendanceStatus.equalsIgnoreCase(KeyWord.NO_SHOW)){
						if(UtilMethods.getDifferenceBtwTwoDate(resDetailsInfo.StartDate,currentDateTime) > 0){
							((LinearLayout)findViewById(R.id.UBD_CheckOut_Layout)).setVisibility(View.GONE);
						}else if(UtilMethods.getDifferenceBtwTwoDate(resDetailsInfo.StartDate,currentDateTime) <= 0
								&& UtilMethods.getDifferenceBtwTwoDate(resDetailsInfo.EndDate,currentDateTime) >= 0){
							((LinearLayout)findViewById(R.id.UBD_CheckOut_Layout)).setVisibility(View.GONE);
						}

					}

					//Set input types
					DigitsKeyListener MyDigitKeyListener = new DigitsKeyListener(true, true);
					((EditText)findViewById(R.id.UBD_Credit_Edit)).setKeyListener(MyDigitKeyListener);
					((EditText)findViewById(R.id.UBD_Discount_Edit)).setKeyListener(MyDigitKeyListener);
				}
			}
			/**
			 * Star i (counting from 0) is full when i+1 <= rating, half when the rating lies
			 * strictly between i and i+1, and off otherwise. For rating 3.5, stars 0 to 2 are
			 * full, star 3 is half and star 4 is off. A rating of 0 turns all five off, and 5
			 * turns all five on.
			 */
			private void makeRatingUI(double ratingCount,int[] ratingStarId){
				for (int i = 0 ; i < ratingStarId.length; i++){
					if (i+1 <= ratingCount)
						((ImageView)findViewById(ratingStarId[i])).setImageResource(R.drawable.ic_vehicle_stars_on);
					else if (i+1>ratingCount && (i<ratingCount))
						((ImageView)findViewById(ratingStarId[i])).setImageResource(R.drawable.ic_vehicle_stars_half);
					else 
						((ImageView)findViewById(ratingStarId[i])).setImageResource(R.drawable.ic_vehicle_stars_off);
				}
			}

			/**
			 * Returns "Same day" when the formatted end date equals the formatted start date,
			 * ignoring case; otherwise it returns the end date text unchanged.
			 */
			private String getEnddate(String startDate,String endDate){
				String retStr = endDate;
				if (retStr.equalsIgnoreCase(startDate)){
					retStr = "Same day";
				}


				return retStr;
			}





			/**
			 * Dispatches by comparing the clicked view with the stored field references. Server
			 * lookups pass this activity as the listener, and confirmation screens are started
			 * through the parent with a request code.
			 */
			public void onClick(View v) {	
				if (v==backButton){
					finish();
				}else if (v==borrowerProfileRLayout){
					//Get Borrower Profile
					GetProfileTask profileTask = new GetProfileTask(this,this.getParent(),UserSesssionInfo.getInstance().getUserMemberId(this.getParent()),
							OwnerDataManager.getInstance().getCurrentResDetailsInfo().BorrowerId,KeyWord.BORROWER);
					profileTask.setApplicationContext(this.getParent());
					profileTask.execute();
				}else if (v==OwnerProfileRLayout){
					// Get Owner Profile
					GetProfileTask profileTask = new GetProfileTask(this,this.getParent(),UserSesssionInfo.getInstance().getUserMemberId(this.getParent()),
							OwnerDataManager.getInstance().getCurrentResDetailsInfo().OwnerId,KeyWord.SHARER,GetProfileTask.GET_OWNER_PROFILE_REQUEST);
					profileTask.setApplicationContext(this.getParent());
					profileTask.execute();
				}else if (v==vehicleRLayout){
					//Get Vehicle Details
					VehicleDetailsTask vTask = new VehicleDetailsTask(this,this.getParent(),
							OwnerDataManager.getInstance().getCurrentResDetailsInfo().MemberAssetId,KeyWord.OWNER_RESERVATION);
					vTask.setApplicationContext(this.getParent());
					vTask.execute();
				}else if (v==locationRLayout){
					//Get Location
					GetLocationManager gpsManager= new GetLocationManager(this,this, this.getParent(),OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId,KeyWord.OWNER_RESERVATION );									
					gpsManager.startGPS();
				}else if (v==chatRLayout){
					// The message list reply opens ConversationActivity, and the new message count
					// comes back under POST_MESSAGE_REQUEST_CODE.
					GetMessageTask gmTask = new GetMessageTask(this, this.getParent(), OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
					gmTask.setApplicationContext(this.getParent());
					gmTask.execute();
				}else if (v==callButton){
					// Both call buttons dial the same call center number and differ only in the
					// last keyword passed.
					TabButtonHandler.getInstance().handleCallToUs(getParent(),AppSettings.getInstance().getCallCenterNumber(getParent()),
							KeyWord.UPCOMING_RESERVATION,KeyWord.CUSTOMER_SERVICE);
				}else if (v==callUsButton){
					TabButtonHandler.getInstance().handleCallToUs(getParent(),AppSettings.getInstance().getCallCenterNumber(getParent()),
							KeyWord.UPCOMING_RESERVATION,KeyWord.CALL_US);
				}else if (v==cancelReservationButton){
					// The cancel dialog gets a ready-formatted charge text; only a RESULT_OK reply
					// under CANCEL_RES_REQUEST_CODE leads to the actual cancel request.
					Intent intend = new Intent(this,ReservationCancelDialogActivity.class);
					Bundle b = new Bundle();
					ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
					String cancelationStr = "Cancelation Charge: "+UtilMethods.getRateWithUnitStr(alertContext, resDetailsInfo.CancellationCharges)+" apply";
					b.putString("Cancelation_Charge", cancelationStr);
					intend.putExtras(b);
					this.getParent().startActivityForResult(intend, CANCEL_RES_REQUEST_CODE);
				}else if (v==checkInButton||v==checkInButton2){
					// Both check-in buttons open the same confirmation; the start request is sent
					// only after it returns RESULT_OK.
					this.getParent().startActivityForResult(new Intent(this,StartBookingDialogActivity.class),CHECKIN_REQUEST_CODE);
				}else if (v==checkOutButton){
					ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
					String strKeyHandsOff = resDetailsInfo.KeyHandOff;
					boolean bLockStatus;
					// A key handoff equal to ALL_MANUAL (ignoring case) sends manual_handoff as
					// true; any other value sends false.
					if (strKeyHandsOff.equalsIgnoreCase(KeyWord.ALL_MANUAL))
					{
						bLockStatus=false;
					}
					else
					{
						bLockStatus=true;
					}

					Intent i = new Intent(this, CheckoutDialogActivity.class);
					Bundle b = new Bundle();		
					b.putBoolean("manual_handoff", !bLockStatus);
					i.putExtras(b);
					this.getParent().startActivityForResult(i, CHECKOUT_REQUEST_CODE);
				}else if (v==showLicenseButton){
					ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
					showLicense(resDetailsInfo.BorrowerLicenseImage);
				}else if (v==extReservationButton){
					showExtendedReservation();
				}else if (v==applyDiscountButton){
					//Show confirmation pop up
					new AlertDialog.Builder(getParent())
					.setTitle(Messages.ALERT_DIALOG_TITLE)
					.setMessage(Messages.OWNER_APPLY_DISCOUNT_MSG)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							requestForApplyDiscount();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// do nothing
						}
					})
					.show();
				}else if (v==applyCreditButton){
					//Show confirmation pop up
					new AlertDialog.Builder(getParent())
					.setTitle(Messages.ALERT_DIALOG_TITLE)
					.setMessage(Messages.OWNER_APPLY_CREDIT_MSG)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							requestForApplyCredit();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// do nothing
						}
					})
					.show();
				}
			}


			/**
			 * Runs only after the check-in confirmation returns RESULT_OK; a successful reply
			 * flags a refresh and finishes this screen.
			 */
			private void requestForCheckIn(){
				ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
				StartReservationTask startReservationTask = new StartReservationTask(this, getParent(), resDetailsInfo.ReservationId);
				startReservationTask.setApplicationContext(getParent());
				startReservationTask.execute();
			}

			/**
			 * Runs only after the checkout confirmation returns RESULT_OK, and ends the same way
			 * as check-in.
			 */
			private void requestForCheckOut(){
				ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
				CheckoutTask checkoutTask = new CheckoutTask(this, this.getParent(), resDetailsInfo.ReservationId);
				checkoutTask.setApplicationContext(this);
				checkoutTask.execute();
			}

			/**
			 * Empty text and text that Double.parseDouble rejects (such as "-" or ".") both show
			 * the same error and send nothing; otherwise the parsed value goes to the server
			 * unchanged.
			 */
			private void requestForApplyCredit(){
				ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
				String creditStr =((EditText)findViewById(R.id.UBD_Credit_Edit)).getText().toString();
				if(UtilMethods.isEmpty(creditStr)){
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
				}else{
					double credit;
					try {
						credit = Double.parseDouble(creditStr);
					} catch (NumberFormatException e) {
						showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
						return;
					}
					ApplyCreditTask applyCreditTask = new ApplyCreditTask(this, this.getParent(), resDetailsInfo.ReservationId,credit);
					applyCreditTask.setApplicationContext(this);
					applyCreditTask.execute();
				}
			}

			/**
			 * Same validation as requestForApplyCredit, applied to the discount field and with its
			 * own error text.
			 */
			private void requestForApplyDiscount(){
				ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
				String discountStr =((EditText)findViewById(R.id.UBD_Discount_Edit)).getText().toString();
				if(UtilMethods.isEmpty(discountStr)){
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid amount.");
				}else{
					double discount;
					try {
						discount = Double.parseDouble(discountStr);
					} catch (NumberFormatException e) {
						showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid amount.");
						return;
					}
					ApplyDiscountTask dTask = new ApplyDiscountTask(this, this.getParent(), resDetailsInfo.ReservationId,discount);
					dTask.setApplicationContext(this);
					dTask.execute();
				}
			}

			/**
			 * 
			 * @param URL of Image
			 * 
			 * Show user licence In new dialog
			 */
			private void showLicense(String URL){
				// The dialog is built on the parent's context; the OK button only dismisses it.
				final Dialog showLicenseDialog = new Dialog(getParent());
				showLicenseDialog.setContentView(R.layout.show_license_layout);
				showLicenseDialog.findViewById(R.id.okayButton).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showLicenseDialog.dismiss();
					}

				});

				// The download starts before the dialog is shown; the progress bar is handed to
				// the downloader along with the image view it fills.
				LicenseImageDownloader imageDownloader = new LicenseImageDownloader(URL,(ProgressBar)showLicenseDialog.findViewById(R.id.progressBar));
				imageDownloader.execute((ImageView)showLicenseDialog.findViewById(R.id.imageView));
				showLicenseDialog.show();

			}
			//Code for add dialog for extended reservation
			Button confrimButton;
			/**
			 * The dialog and its views are kept in fields so that the confirm handler and
			 * sendExtendReservationRequest can reach them; each call to showExtendedReservation
			 * replaces them.
			 */
			Button cancelButton;
			Spinner  hourSpinner, daySpinner;
			Dialog dlgExtendReservation;

			/**
			 * Builds a dialog with an hour spinner from 0 to 23 and a day spinner from 0 to 6,
			 * both starting at 0, and converts the chosen pair into minutes on confirm.
			 */
			private void showExtendedReservation() {
				dlgExtendReservation = new Dialog(getParent());
				dlgExtendReservation.setContentView(R.layout.extend_reservation_layout);

				confrimButton = (Button) dlgExtendReservation.findViewById(R.id.confirm_extension);
				cancelButton = (Button) dlgExtendReservation.findViewById(R.id.cancel_extension);
				hourSpinner = (Spinner) dlgExtendReservation.findViewById(R.id.hour_Spinner);
				daySpinner = (Spinner) dlgExtendReservation.findViewById(R.id.day_Spinner);

				confrimButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String hourText = hourSpinner.getSelectedItem().toString();

						// Items look like "3 Hour", so the text before the first space is parsed,
						// giving 3.
						int totalHour = Integer.parseInt(hourText.substring(0, hourText.indexOf(" ")));

						String dayText = daySpinner.getSelectedItem().toString();

						int totalDays = Integer.parseInt(dayText.substring(0, dayText.indexOf(" ")));

						// Example: 2 days and 3 hours give 2*24*60 + 3*60 = 2880 + 180 = 3060
						// minutes. The maximum is 6 days and 23 hours, which is 10020 minutes.
						int totalMinutes = totalDays*24*60 + totalHour*60;
						ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();

						sendExtendReservationRequest(totalMinutes,resDetailsInfo.ReservationId);
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlgExtendReservation.dismiss();
					}
				});
				// Item text must keep the number, a space and then the unit, because the confirm
				// handler parses up to the first space.
				ArrayList<String> hours = new ArrayList<String>();
				ArrayList<String> days = new ArrayList<String>();

				for (int iHour = 0; iHour < 24; iHour++) {
					hours.add(iHour + " " + "Hour");
				}

				for (int iDay = 0; iDay < 7; iDay++) {
					days.add(iDay + " " + "Day");
				}

				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hours);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				hourSpinner.setAdapter(spinnerArrayAdapter);
				hourSpinner.setSelection(0);

				ArrayAdapter<String> daysSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, days);
				daysSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				daySpinner.setAdapter(daysSpinnerArrayAdapter);
				daySpinner.setSelection(0);

				dlgExtendReservation.setTitle("Extend Reservation.");
				dlgExtendReservation.show();
			}
			/**
			 * A total of zero shows an error and leaves the dialog open so the owner can pick
			 * again; any other total closes the dialog and sends the extension request.
			 */
			private void sendExtendReservationRequest(int totalMinutes, long reservationID)
			{
				if (totalMinutes==0){
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, "You must select hours or days to extend your reservation.");
				}
				else
				{
					ExtendReservationTask serverRequest = new ExtendReservationTask(this,getParent(),reservationID,totalMinutes);
					dlgExtendReservation.dismiss();
					serverRequest.setApplicationContext(getParent());
					serverRequest.execute();
				}
			}

			/**
			 * Parses the location reply into MapData, centres it on the parked car position,
			 * copies the asset group type from the current reservation, and opens
			 * MapScreenActivity with the reservation id flagged as a reservation id.
			 */
			private void handleMapShow( String response)
			{
				//create the MapData from the response string
				MapData mapData = new MapData();
				mapData.parseData(response);
				mapData.setCenterPosition(mapData.carparkingPositionLat, mapData.carparkingPositionLon);
				mapData.AssetGroupType=OwnerDataManager.getInstance().getCurrentResDetailsInfo().AssetGroupType;

				// Create the bundle and put MapData into it
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.syterix.reservation.mapscreenactivity",  mapData);
				bundle.putString("PAGE_FROM", KeyWord.OWNER_RESERVATION);
				bundle.putLong("ID", OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
				bundle.putBoolean("IS_RESERVATION_ID", true );

				// Create the intent and add the bundle to it
				Intent intent = new Intent(this, MapScreenActivity.class);
				intent.putExtras(bundle);
				//Start activity
				startActivity(intent);
			}

			/**
			 * Confirmation screens were started through the parent, and this method acts on their
			 * results by request code. Only RESULT_OK results do anything; a cancelled
			 * confirmation sends no request.
			 */
			public void handleActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == CANCEL_RES_REQUEST_CODE){
					if (resultCode == RESULT_OK){
						//handle request for cancel request
						handleCancelReservation();
					}
				}else if (requestCode == REPORT_PROBLEM_REQUEST_CODE){
					if (resultCode == RESULT_OK){
						// This only sets a flag on the shared details object; no view on this
						// screen changes.
						OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReportedProblem = true;
					}
				}else if (requestCode == POST_MESSAGE_REQUEST_CODE){
					if (resultCode == RESULT_OK){
						// The returned message count replaces the stored count, the messages label
						// is redrawn, and the reservation list is flagged for refresh; without
						// extras nothing changes.
						if (data!=null){
							Bundle b = data.getExtras();
							if (b!=null){
								OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount = b.getInt("MessageCount");
								((TextView)findViewById(R.id.UBD_MessagesNo_TV)).setText(
										UtilMethods.getMessageCountText(OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount,
												OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount));
								OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
							}
						}
					}
				}else if (requestCode == CHECKIN_REQUEST_CODE){
					if (resultCode == RESULT_OK){
						requestForCheckIn();
					}
				}else if (requestCode == CHECKOUT_REQUEST_CODE){
					if (resultCode == RESULT_OK){
						requestForCheckOut();
					}
				}
			}

			/**
			 * Runs only after the cancel confirmation returned RESULT_OK. A successful reply shows
			 * a notice whose OK button closes this screen.
			 */
			private void handleCancelReservation(){
				CancelReservationTask cancelReservationTask = new CancelReservationTask(this, getParent(), OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
				cancelReservationTask.setApplicationContext(getParent());
				cancelReservationTask.execute();
			}

			/**
			 * Each reply is checked by ResponseValidator and handled only when isErrorOccurred
			 * returns false; request ids without a branch below are ignored.
			 */
			public void serverResponse(ResponseObject resObj) {

				ValidateState vs = new ResponseValidator().validationResponse(resObj);
				if (!isErrorOccurred(vs, resObj.getTask())){
					if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST){
						try {
							Intent intent = new Intent(this, ConversationActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("ReservationDetails",OwnerDataManager.getInstance().getCurrentResDetailsInfo());
							b.putBoolean(ConversationActivity.REPLY_ENABLE,true);
							b.putString("MessgeResponse",(String)resObj.getData());
							intent.putExtras(b);
							// Started through the parent under POST_MESSAGE_REQUEST_CODE so the
							// updated message count comes back to handleActivityResult. The unread
							// count is cleared in the shared details once the conversation is
							// opened.
							this.getParent().startActivityForResult(intent, POST_MESSAGE_REQUEST_CODE);
							OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (resObj.getRequestID() == CancelReservationTask.CANCEL_RESERVATION_REQUEST){
						// The refresh flag is set before the notice, so the list is marked stale
						// even if the notice is never confirmed.
						OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
						new AlertDialog.Builder(getParent())
						.setMessage("You have successfully cancelled this reservation. The Borrower will be notified.")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finishActivity();
							}
						})
						.show();
					}else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST){
						try {
							Bundle bundle = new Bundle();
							bundle.putString("com.main.vehicledetails",(String)resObj.getData());
							bundle.putString("fromwhere",KeyWord.UPCOMING_RESERVATION_MINI_DETAIL);
							Intent intent = new Intent(this,MiniVehicleDetailsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST){
						try {
							Intent i = new Intent(this, ProfileActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String)resObj.getData());
							// The user type key tells ProfileActivity whose profile it is showing:
							// borrower here and sharer in the owner branch below.
							bundle.putString(KeyWord.USER_TYPE, KeyWord.BORROWER);
							i.putExtras(bundle);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else if (resObj.getRequestID() == GetProfileTask.GET_OWNER_PROFILE_REQUEST){
						try {
							Intent i = new Intent(this, ProfileActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String)resObj.getData());
							bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
							i.putExtras(bundle);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST) {	
						handleMapShow((String)resObj.getData());
					}else if (resObj.getRequestID() == ExtendReservationTask.EXTEND_RESERVATION_REQUEST){
						// After a successful extension the alert is shown, the list is flagged for
						// refresh, and the screen finishes in the same call.
						showAlertDialog("Extend Reservation", "Extend Reservation successfull.");
						OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
						this.finish();
					}else if (resObj.getRequestID() == StartReservationTask.START_RESERVATION_REQUEST){
						// Starting and checking out both change the reservation's state, so the
						// list is flagged for refresh and this screen closes.
						OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
						this.finish();
					}else if (resObj.getRequestID() == CheckoutTask.CHECKOUT_REQUEST){
						OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
						this.finish();
					}
				}
			}

			/**
			 * Lets the anonymous dialog listener close the activity.
			 */
			private void finishActivity(){
				this.finish();
			}

			/**
			 * Downloads the static map image off the UI thread. The URL is read from the view's
			 * tag, and the bitmap is set on the same view once the download finishes.
			 */
			private class MapImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
				ImageView imageView = null;

				@Override
				protected Bitmap doInBackground(ImageView... imageViews) {
					Bitmap bitmap = null;

					try {
						// The view is kept in a field because onPostExecute receives only the
						// bitmap.
						this.imageView = imageViews[0];
						String url = (String) this.imageView.getTag();
						bitmap = download_Image(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any failure leaves the result null, and onPostExecute then clears the map
					// view's image.
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// onPostExecute runs on the UI thread, so the view can be updated here
					// directly.
					this.imageView.setImageBitmap(result);
				}
				/**
				 * Passes the URL through UtilMethods.serverUrl, opens the connection, and decodes
				 * the stream into a bitmap. It returns null when the connection fails or the
				 * stream cannot be decoded.
				 */
				private Bitmap download_Image(String url) {
					Bitmap bm = null;
					try {
						URL aURL = new URL(UtilMethods.serverUrl(url));
						URLConnection conn = aURL.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						bm = BitmapFactory.decodeStream(bis);
						bis.close();
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return bm;
				}
			}
}
