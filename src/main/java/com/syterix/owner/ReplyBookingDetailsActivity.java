/*
 * Shows one owner-side reservation, taken from the shared current reservation details in
 * OwnerDataManager, and lets the owner answer a borrower's question about it. onCreate wires each
 * tappable section to onClick and then fills the screen once through populateUI, while a static
 * map thumbnail loads on a background task. Taps start server tasks that report back through
 * serverResponse, which validates the response and, by request id, opens the vehicle, profile,
 * conversation or map screen. The conversation is started from the parent activity, and
 * handleActivityResult writes the returned message count back into the shared details and flags
 * the owner reservation list for refresh.
 */
package com.syterix.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.account.ProfileActivity;
import com.syterix.data.MapData;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.MapScreenActivity;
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

/**
 * Acts both as the click handler for its own views and as the listener that the request tasks
 * report to, so each click branch in onClick has a matching request-id branch in serverResponse.
 */
public class ReplyBookingDetailsActivity extends CustomActivity implements OnClickListener, ServerResponseListener 
{	
	private RelativeLayout vehicleRLayout, borrowerProfileRLayout, OwnerProfileRLayout, locationRLayout, chatRLayout;
	private Button replyButton, showBorrowerLicenseButton;
	private Button backButton,callButton;
	private ImageView mapImageView;
	
	/**
	 * Star image views for the borrower rating, in order, so index i is star i+1; makeRatingUI
	 * relies on exactly this order.
	 */
	int borrowerRatingId[] =   {
								R.id.RBD_Borrower_rate_1, R.id.RBD_Borrower_rate_2, 
								R.id.RBD_Borrower_rate_3, R.id.RBD_Borrower_rate_4,
								R.id.RBD_Borrower_rate_5
								};
	
	/**
	 * Owner rating stars, ordered the same way as borrowerRatingId.
	 */
	int ownerRatingId[] =   {
			R.id.RBD_Owner_rate_1, R.id.RBD_Owner_rate_2, 
			R.id.RBD_Owner_rate_3, R.id.RBD_Owner_rate_4,
			R.id.RBD_Owner_rate_5
			};
	
	/**
	 * Request code used when the conversation screen is opened; handleActivityResult reacts only
	 * to this code.
	 */
	private static final int POST_MESSAGE_REQUEST_CODE = 140;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reply_booking_details_layout);	
		
		// The screen runs inside a parent activity, and populateUI reads its text colours through
		// alertContext, so this must be set before populateUI is called.
		alertContext=getParent();
		
		backButton = (Button)findViewById(R.id.RBD_Back_Button);
		backButton.setOnClickListener(this);
		
		callButton = (Button)findViewById(R.id.RBD_Call_Button);
		callButton.setOnClickListener(this);
		
		showBorrowerLicenseButton = (Button)findViewById(R.id.RBD_ShowBorrowerLicense_Button);
		showBorrowerLicenseButton.setOnClickListener(this);
		
		borrowerProfileRLayout = (RelativeLayout)findViewById(R.id.RBD_BorrowerProfile_RLayout);
		borrowerProfileRLayout.setOnClickListener(this);		
		
		OwnerProfileRLayout = (RelativeLayout)findViewById(R.id.RBD_OwnerProfile_RLayout);
		OwnerProfileRLayout.setOnClickListener(this);
		
		vehicleRLayout = (RelativeLayout)findViewById(R.id.RBD_VehicleInfo_RLayout);
		vehicleRLayout.setOnClickListener(this);		
		
		locationRLayout = (RelativeLayout)findViewById(R.id.RBD_LocationRLayout);
		locationRLayout.setOnClickListener(this);
		
		chatRLayout = (RelativeLayout)findViewById(R.id.RBD_Messages_RLayout);
		chatRLayout.setOnClickListener(this);

		replyButton = (Button)findViewById(R.id.CBD_Reply_Button);
		replyButton.setOnClickListener(this);
		
		mapImageView = (ImageView)findViewById(R.id.RBD_Map_IV);
		
		// Runs once, after every view reference above is assigned; the screen is not repopulated
		// later except for the message count in handleActivityResult.
		populateUI();	
	}
	
	/**
	 * Fills every section from the single ReservationDetailsInfo held by OwnerDataManager; nothing
	 * is fetched from the server here except images.
	 */
	private void populateUI()
	{
		ReservationDetailsInfo resDetailsInfo = new ReservationDetailsInfo();
		resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
		
		//Map image loading
		
		String URL = "http://maps.google.com/maps/api/staticmap?center="+resDetailsInfo.ParkedLatitude+","+resDetailsInfo.ParkedLongitude+"&zoom=15&size=100x100&sensor=false";
		
		// The map URL travels to MapImageLoader as the view's tag, because the task receives only
		// the ImageView and reads the address from it on the background thread.
		mapImageView.setTag(URL);	
		new MapImageLoader().execute(mapImageView);	
		
		// Screen density scales the 60-unit profile photo size; on a density of 1.5 the photos
		// become 90 by 90 pixels.
		float densityMultiplier = this.getResources().getDisplayMetrics().density;
		
		int rgbColor[];
		
		((TextView)findViewById(R.id.RBD_Title_TV)).setText("Message");
		((TextView)findViewById(R.id.RBD_Vehicle_TV)).setText("Please reply to the borrower's question");

		rgbColor =  AppSettings.getInstance().getBaseTextColor(alertContext);
		((TextView)findViewById(R.id.RBD_Vehicle_TV)).setTextColor(Color.rgb(rgbColor[0], rgbColor[1], rgbColor[2]));
		
		//Vehicle section
		((TextView)findViewById(R.id.RBD_Vehicle_Name_TV)).setText(resDetailsInfo.VehicleName);
		rgbColor =  AppSettings.getInstance().getSearchNameVehicleColor(alertContext);
		((TextView)findViewById(R.id.RBD_Vehicle_Name_TV)).setTextColor(Color.rgb(rgbColor[0], rgbColor[1], rgbColor[2]));
		((TextView)findViewById(R.id.RBD_Vehicle_Model_Name_TV)).setText(resDetailsInfo.VehicleYear+" "+resDetailsInfo.VehicleMake+" "+resDetailsInfo.VehicleModel);	
		
		// With an image address the loader shows the asset-type drawable as a placeholder and on
		// failure; without one, a bundled default image for the asset type is set directly.
		if(!UtilMethods.isEmpty(resDetailsInfo.VehicleImage))
			ImageLoader.start(resDetailsInfo.VehicleImage, 
					(ImageView)findViewById(R.id.RBD_Vehicle_IV), 
					DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), resDetailsInfo.AssetGroupType), 
					DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(), resDetailsInfo.AssetGroupType), 
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		else
			((ImageView)findViewById(R.id.RBD_Vehicle_IV)).setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
		
		if(!resDetailsInfo.RideLinkInstalled)
			((ImageView)findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
		
		//Favorite..
		((ImageView)findViewById(R.id.RBD_Favorite_IV)).setImageResource((resDetailsInfo.Favorite)?R.drawable.ic_vehicle_favorite_on:R.drawable.ic_vehicle_favorite_off);
		((TextView)findViewById(R.id.RBD_MessagesNo_TV)).setText(UtilMethods.getMessageCountText(resDetailsInfo.MessageCount, resDetailsInfo.UnreadMessageCount));
		
		//Borrower section
		((TextView)findViewById(R.id.RBD_BorrowerName_TV)).setText(resDetailsInfo.BorrowerName);
		
		// Rating fills the five borrower stars; see makeRatingUI for how fractions become half
		// stars.
		makeRatingUI(resDetailsInfo.BorrowerRating, borrowerRatingId);
		((TextView)findViewById(R.id.RBD_BorrowerReply_Time_TV)).setText(UtilMethods.getDurationWithText(resDetailsInfo.BorrowerAvgReplayTime));
		((TextView)findViewById(R.id.RBD_BorrowerReplyCount_TV)).setText("("+resDetailsInfo.BorrowerRatingCount+")");
		((TextView)findViewById(R.id.RBD_Response_Rate_TV)).setText(UtilMethods.getProfileResponseRateText(resDetailsInfo.BorrowerResponseRate));
		
		// The photo view is resized only when there is a remote image to load, so an empty address
		// leaves the layout's own size and image.
		if(!UtilMethods.isEmpty(resDetailsInfo.BorrowerImage))
		{
			ImageView borrowerImageView = ((ImageView)findViewById(R.id.RBD_BorrowerPhoto_IV));
			borrowerImageView.getLayoutParams().height =  (int)(60 * densityMultiplier);
			borrowerImageView.getLayoutParams().width =  (int)(60 * densityMultiplier);
			
			ImageLoader.start(	resDetailsInfo.BorrowerImage,borrowerImageView, 
								DrawableImageProvider.getDefaultProfileDrawable(getParent()),
								DrawableImageProvider.getDefaultProfileDrawable(getParent()), (int)(60 * densityMultiplier), (int)(60 * densityMultiplier));
		}
		
        if(!resDetailsInfo.RideLinkInstalled)
			((ImageView)findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);

		((TextView)findViewById(R.id.RBD_LocationAccuracy_TV)).setText(resDetailsInfo.LocationAccuracy);
		((TextView)findViewById(R.id.RBD_LocationName_TV)).setText(resDetailsInfo.Location);
		((TextView)findViewById(R.id.RBD_Parked_TV)).setText(resDetailsInfo.ParkedText);
		((TextView)findViewById(R.id.RBD_KeySystem_TV)).setText(UtilMethods.getKeyHandOffStr(resDetailsInfo.KeyHandOff));
		((TextView)findViewById(R.id.RBD_ParkingNote_TV)).setText(resDetailsInfo.ParkingNotes);

		((ImageView)findViewById(R.id.RBD_Map_Pointer_IV)).setImageResource(ImageIdProvider.getMapPointerDarkBlueId(resDetailsInfo.AssetGroupType));
		//Owner Section
		((TextView)findViewById(R.id.RBD_OwnerName_TV)).setText(resDetailsInfo.OwnerName);
		
		// Same star logic as for the borrower, applied to the owner's rating.
		makeRatingUI(resDetailsInfo.OwnerRating, ownerRatingId);
		((TextView)findViewById(R.id.RBD_OwnerReply_Time_TV)).setText(UtilMethods.getDurationWithText(resDetailsInfo.OwnerAvgReplayTime));
		((TextView)findViewById(R.id.RBD_Owner_Rate_TV)).setText("("+resDetailsInfo.OwnerRatingCount+")");
		((TextView)findViewById(R.id.RBD_OwnerResponse_Time_TV)).setText(UtilMethods.getProfileResponseRateText(resDetailsInfo.OwnerResponseRate));
		
		if(!UtilMethods.isEmpty(resDetailsInfo.OwnerImage))
		{
			ImageView ownerImageView = ((ImageView)findViewById(R.id.RBD_OwnerPhoto_IV));
			ownerImageView.getLayoutParams().height =  (int)(60 * densityMultiplier);
			ownerImageView.getLayoutParams().width =  (int)(60 * densityMultiplier);
			
			ImageLoader.start(	resDetailsInfo.OwnerImage,ownerImageView, 
								DrawableImageProvider.getDefaultProfileDrawable(getParent()),
								DrawableImageProvider.getDefaultProfileDrawable(getParent()), (int)(60 * densityMultiplier), (int)(60 * densityMultiplier));
		}
		
		// For individual reservations the borrower licence row is hidden, which also removes the
		// only way to reach showLicense.
		if(resDetailsInfo.IsIndividual)
			((LinearLayout)findViewById(R.id.RBD_ShowBorrowerLicense_Layout)).setVisibility(View.GONE);
	}
	
	/**
	 * Each star gets one of three images: full when its number is at most the rating, half when
	 * the rating falls strictly between the previous star and this one, and off otherwise. For a
	 * rating of 3.5, stars 1 to 3 are on, star 4 is half (4 > 3.5 and 3 < 3.5), and star 5 is off;
	 * a rating of 0 leaves all five off and anything of 5 or more fills all five.
	 */
	private void makeRatingUI(double rating, int ratingId[])
	{
		for(int i=0; i<ratingId.length; i++)
		{
			if(i+1 <= rating)
			{
				((ImageView)findViewById(ratingId[i])).setImageResource(R.drawable.ic_vehicle_stars_on);
			}
			else if(i+1>rating && i<rating)
			{
				((ImageView)findViewById(ratingId[i])).setImageResource(R.drawable.ic_vehicle_stars_half);
			}
			else
			{
				((ImageView)findViewById(ratingId[i])).setImageResource(R.drawable.ic_vehicle_stars_off);
			}
		}
	}
	
	/**
	 * Returns endDate unchanged unless it matches startDate ignoring case, in which case the text
	 * "Same day" is returned instead.
	 */
	private String getEnddate(String startDate, String endDate)
	{
		String retStr=endDate; 
		
		if(retStr.equalsIgnoreCase(startDate))
			retStr = "Same day";
		
		return retStr;
	}
	
	/**
	 * Turns a location response into MapData centred on the car's parking position, adds the asset
	 * type from the shared details so the map can pick matching markers, and opens
	 * MapScreenActivity with the reservation id flagged as a reservation id.
	 */
	private void handleMapShow(String response)
	{		
		MapData mapData = new MapData();
		mapData.parseData(response);
		mapData.setCenterPosition(mapData.carparkingPositionLat, mapData.carparkingPositionLon);
		mapData.AssetGroupType = 
			OwnerDataManager.getInstance().getCurrentResDetailsInfo().AssetGroupType;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
		bundle.putString("PAGE_FROM", KeyWord.OWNER_RESERVATION);
		bundle.putLong("ID", OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
		bundle.putBoolean("IS_RESERVATION_ID", true);
		Intent intent = new Intent(this, MapScreenActivity.class);
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	@Override
	public void onClick(View view) 
	{
		// Dispatches on the clicked view; every branch except back, call and licence only starts a
		// request, and the next screen opens later from serverResponse.
		if(view.equals(backButton))
			finish();
		else if(view.equals(borrowerProfileRLayout))
		{
			// The borrower profile request passes no explicit request id; serverResponse treats
			// GET_PROFILE_REQUEST as the borrower case and labels the profile as a borrower's.
			GetProfileTask profileTask = new GetProfileTask(this, getParent(),
					UserSesssionInfo.getInstance().getUserMemberId(getParent()), 
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().BorrowerId,
					KeyWord.BORROWER);
			
			profileTask.setApplicationContext(getParent());
			profileTask.execute();
		}
		else if(view.equals(OwnerProfileRLayout))
		{
			// The owner profile request passes GET_OWNER_PROFILE_REQUEST so its response can be
			// told apart from the borrower one and shown as a sharer profile.
			GetProfileTask	profileTask = new GetProfileTask(this, getParent(),
					UserSesssionInfo.getInstance().getUserMemberId(getParent()), 
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().OwnerId,
					KeyWord.SHARER, GetProfileTask.GET_OWNER_PROFILE_REQUEST);
			
			profileTask.setApplicationContext(getParent());
			profileTask.execute();
		}
		else if(view.equals(vehicleRLayout))
		{
			VehicleDetailsTask vehicleDetailsTask = new VehicleDetailsTask(this, getParent(),
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().MemberAssetId,
					KeyWord.OWNER_RESERVATION);
			vehicleDetailsTask.setApplicationContext(getParent());
			vehicleDetailsTask.execute();
		}
		else if(view.equals(locationRLayout))
		{
			// Location lookup is started through GetLocationManager rather than a task;
			// serverResponse handles GET_LOCATION_REQUEST by opening the map via handleMapShow.
			GetLocationManager locManager = 
				new GetLocationManager(this, this, getParent(),
						OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId,
						KeyWord.OWNER_RESERVATION);
			locManager.startGPS();
		}
		else if(view.equals(chatRLayout))
		{	
			GetMessageTask	getMessageTask = new GetMessageTask(this, getParent(),					
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
			getMessageTask.setApplicationContext(getParent());
			getMessageTask.execute();
		}
		else if(view.equals(replyButton))
		{
			// The reply button loads the same message thread as the messages section; replying
			// happens in the conversation screen, which serverResponse opens with replies enabled.
			GetMessageTask	getMessageTask = new GetMessageTask(this, getParent(),					
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
			getMessageTask.setApplicationContext(getParent());
			getMessageTask.execute();
		}
		else if(view.equals(callButton))
		{
			TabButtonHandler.getInstance().
			handleCallToUs(getParent(), 
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.UPCOMING_RESERVATION,KeyWord.CUSTOMER_SERVICE);
		}
		else if(view.equals(showBorrowerLicenseButton))
		{
			ReservationDetailsInfo resDetailsInfo = new ReservationDetailsInfo();
			resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
			showLicense(resDetailsInfo.BorrowerLicenseImage);
		}
		
	}	
	
	/**
	 * Builds the licence dialog on the parent activity's context and shows it at once;
	 * LicenseImageDownloader fills the dialog's image view while its progress bar is visible.
	 */
	private void showLicense(String url)
	{
		final Dialog showLicenseDialog = new Dialog(getParent());
		showLicenseDialog.setContentView(R.layout.show_license_layout);
		
		showLicenseDialog.findViewById(R.id.okayButton)
			.setOnClickListener(new OnClickListener() 
			{ 
				@Override
				public void onClick(View v) 
				{
					showLicenseDialog.dismiss();
				}
			});
		
		new LicenseImageDownloader(url,
				(ProgressBar)showLicenseDialog.findViewById(R.id.progressBar))
				.execute((ImageView)showLicenseDialog.findViewById(R.id.imageView));
		
		showLicenseDialog.show();
	}
	
	
	@Override
	public void serverResponse(ResponseObject resObj) 
	{
		// Nothing is navigated to when the validator or isErrorOccurred reports a problem; each
		// branch then casts the payload to a String, and a failure there is caught and only
		// printed.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		
		if(!isErrorOccurred(vs,resObj.getTask()))
		{	
			if(resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST)
			{
				try
				{
					Bundle bundle=new Bundle();
					bundle.putString("com.main.vehicledetails", (String)resObj.getData());
					bundle.putString("fromwhere", KeyWord.UPCOMING_RESERVATION_MINI_DETAIL);
					Intent intent=new Intent(this,MiniVehicleDetailsActivity.class);				
					intent.putExtras(bundle);
					startActivity(intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST)
			{
				try
				{
					Intent intent = new Intent(this,ConversationActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("ReservationDetails",
							OwnerDataManager.getInstance().getCurrentResDetailsInfo());
					b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
					b.putString("MessgeResponse",(String)resObj.getData());
					intent.putExtras(b);
					// Started from the parent activity, not this one, with
					// POST_MESSAGE_REQUEST_CODE so handleActivityResult can recognise the
					// returning conversation.
					getParent().startActivityForResult(intent,POST_MESSAGE_REQUEST_CODE);
					
					// The thread has now been opened, so the shared unread count is cleared;
					// handleActivityResult later uses this zero when it rebuilds the message count
					// text.
					OwnerDataManager.getInstance().
						getCurrentResDetailsInfo().UnreadMessageCount = 0;
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST)
			{
				try
				{
					Intent i = new Intent(this,ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String)resObj.getData());
					bundle.putString(KeyWord.USER_TYPE, KeyWord.BORROWER);
					i.putExtras(bundle);
					startActivity(i);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(resObj.getRequestID() == GetProfileTask.GET_OWNER_PROFILE_REQUEST)
			{
				try
				{
					Intent i = new Intent(this,ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String)resObj.getData());
					bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
					i.putExtras(bundle);
					startActivity(i);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST)
			{
				handleMapShow((String)resObj.getData());
			}
		}
	}
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a successful return from the conversation with extras changes anything; a cancelled
		// or empty result leaves the stored count and the label as they were.
		if(requestCode == POST_MESSAGE_REQUEST_CODE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
				{
					Bundle b = data.getExtras();
					if(b != null)
					{
						// Bundle.getInt returns 0 when the "MessageCount" key is absent, so a
						// result without that key resets the stored count to zero.
						OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount =
							b.getInt("MessageCount");
						
						((TextView)findViewById(R.id.RBD_MessagesNo_TV)).setText(
							UtilMethods.getMessageCountText(
									OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount, 
									OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount));
						
						// The owner's reservation list holds its own copy of the counts, so it is
						// marked for reload after the message count changes here.
						OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
					}
				}
			}
		}
	}
	
	/**
	 * Downloads the static map thumbnail off the main thread and sets it on the map view when
	 * done.
	 */
	private class MapImageLoader extends AsyncTask<ImageView, Void,Bitmap>
	{
		/**
		 * Kept as a field because the view arrives as a doInBackground argument but is needed
		 * again in onPostExecute.
		 */
		ImageView imageView = null;
		@Override
		protected Bitmap doInBackground(ImageView... imageViews) 
		{	
			Bitmap bitmap = null;
			try 
			{
				imageView = imageViews[0];
				bitmap = download_Image((String)imageView.getTag());				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) 
		{					
			// A failed download leaves result null, which clears the map view's image rather than
			// leaving an old one.
			imageView.setImageBitmap(result);										
		}
		
		/**
		 * Opens the address after passing it through UtilMethods.serverUrl and decodes the stream
		 * into a Bitmap; any failure is printed and null is returned.
		 */
		private Bitmap download_Image(String url)
		{
			Bitmap bm = null;
			try 
			{
				URL aURL = new URL(UtilMethods.serverUrl(url));
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return bm; 
		}
		
	}	
}
