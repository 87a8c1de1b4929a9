/*
 * Shows the message thread for one reservation: a header with the vehicle, owner and time range,
 * then one row per message, built in code. onCreate reads the reservation details and a JSON
 * message response from the intent extras and hands them to populateUI, which fills the header and
 * appends rows to centerLayout. Tapping the message field opens RespondActivity for a result, and
 * onActivityResult puts the posted message at the top and keeps the returned message count.
 * Tapping the "more" row fetches another page with GetMessageTask, whose reply comes back through
 * serverResponse into populateUI. Back and cancel both go through callBack, which returns the
 * stored count to the caller.
 */
package com.syterix.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.MessageInfo;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.request.GetMessageTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.SystemTime;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationActivity extends CustomActivity implements
		OnClickListener, ServerResponseListener {
	
	/**
	 * Scratch references that each row build overwrites, so they only ever point at the most
	 * recently built row.
	 */
	LinearLayout rowLayout, conversationLayout;
	ImageView imageView;
	TextView senderTextView, msgTextView, timeTextView;
	private LinearLayout centerLayout;
	private Button cancelButton;
	/**
	 * Screen density, used to scale the 60-unit size passed to ImageLoader for profile images.
	 */
	float densityMultiplier;
	/**
	 * Extra key for a boolean that decides whether the reply field is shown.
	 */
	public static String REPLY_ENABLE = "ReplyEnable";
	public static final  String RESERVATION_DETAILS_KEY = "ReservationDetails";
	public static final String MESSAGE_RESPONSE_KEY = "MessgeResponse";
	public static final String MESSAGE_COUNT = "MessageCount";
	private boolean isReplyEnable = true;
	private String msgResponse;
	/**
	 * StartIndex from the most recent message response; "show more" asks the server for startIndex
	 * + 10.
	 */
	private int startIndex;
	/**
	 * Page size sent with every "show more" request.
	 */
	private int count = 10;
	private boolean isMoreMessage;
	private ReservationDetailsInfo resDetailsInfo;
	private EditText messageEditText;
	private RelativeLayout showMoreRlayout;
	private static final int RESPOND_REQUEST_CODE = 120;
	/**
	 * Stays 0 until a reply is posted; then holds the server's MessageCount, which callBack
	 * returns only when it is above 0.
	 */
	private int messageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.conversation_layout);
		alertContext = this;
		
		messageCount = 0;
		centerLayout = (LinearLayout) findViewById(R.id.Con_CenterLayout);
		messageEditText = (EditText) findViewById(R.id.Con_message_et);
		messageEditText.setOnClickListener(this);
		showMoreRlayout = (RelativeLayout) findViewById(R.id.Con_More_RLayout);
		showMoreRlayout.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.Con_Back_Button);
		cancelButton.setOnClickListener(this);
		
		/**	 Screen density scale factor used to size profile images	 */
		densityMultiplier = getResources().getDisplayMetrics().density;
		
		// Default for when no extras arrive; Bundle.getBoolean returns false for a missing key, so
		// extras without REPLY_ENABLE hide the reply field.
		isReplyEnable = true;
		
		// Extras are read on every start, including when restoring saved state.
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				isReplyEnable = extras.getBoolean(REPLY_ENABLE);
				resDetailsInfo = new ReservationDetailsInfo();
				// The deserialized object replaces the one created above; populateUI reads its
				// fields with no null check, so the extras must carry it.
				resDetailsInfo = (ReservationDetailsInfo) extras
						.getSerializable(RESERVATION_DETAILS_KEY);
				msgResponse = extras.getString(MESSAGE_RESPONSE_KEY);
			}
		}
		// If the response can't be parsed, populateUI catches the exception and adds no message
		// rows.
		populateUI(msgResponse);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply is a JSON object with a MessageCount (default 0) and a Message object; if
		// parsing fails, the exception is caught and neither the row nor the dialog appears.
		if (resultCode == RESULT_OK && data != null) {
			Bundle extra = data.getExtras();
			String response = extra.getString(RespondActivity.MESSAGE_KEY);
			try {
				JSONObject mainObj = new JSONObject(response);
				messageCount = UtilMethods.getIntValue(mainObj, JsonKey.MessageCount, 0);
				JSONObject messageObj = mainObj.getJSONObject(JsonKey.Message);
				MessageInfo messageInfo = new MessageInfo(messageObj);
				addingConversation(messageInfo);
				showAlertDialog("Success", Messages.MESSAGE_POST_MSG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Called once from onCreate and again for every "show more" page; the header is rewritten each
	 * time, while message rows are added after the ones already there.
	 */
	private void populateUI(String messageResponse) {
		((TextView)findViewById(R.id.Con_title_tv)).setText(UtilMethods.getDayMonthDateWithoutComma(resDetailsInfo.StartDate));
		((TextView)findViewById(R.id.Con_VehicleName_tv)).setText(resDetailsInfo.VehicleName);
		((TextView)findViewById(R.id.Con_Ownner_Name_tv)).setText(resDetailsInfo.OwnerName);
		
		if(!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)){
			ImageLoader
			.start(resDetailsInfo.VehicleImage,
					((ImageView)findViewById(R.id.Con_Vehicle_IV)),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							this.getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							this.getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		}else{
			((ImageView)findViewById(R.id.Con_Vehicle_IV)).setImageResource(
					ImageIdProvider.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
		}
		// The ride-link badge is only hidden here, never made visible again.
		if (!resDetailsInfo.RideLinkInstalled) {
			((ImageView) findViewById(R.id.ridelinkImage))
			.setVisibility(View.GONE);
		}
		// Builds "<startDay>, <startTime>-<endTime>" when both ends fall on the same day text,
		// otherwise "<startDay>, <startTime>-<endDay>, <endTime>"; with no start date the time row
		// is hidden.
		if (resDetailsInfo.StartDate != null
				&& !resDetailsInfo.StartDate.trim().equals("")) {
			String startTime = UtilMethods
					.getDayMonthDateWithoutComma(resDetailsInfo.StartDate);
			String endTime = UtilMethods
					.getDayMonthDateWithoutComma(resDetailsInfo.EndDate);
			String resvationTime =
					startTime
					+ ", "
					+ UtilMethods
							.getTimeText(resDetailsInfo.StartDate);
			// Compares the formatted day strings, not the raw timestamps, so two times on the same
			// day count as one day.
			if (startTime.equalsIgnoreCase(endTime)) {
				resvationTime += "-"
						+ UtilMethods
								.getTimeText(resDetailsInfo.EndDate);
			} else {
				resvationTime += "-"
						+ endTime
						+ ", "
						+ UtilMethods
								.getTimeText(resDetailsInfo.EndDate);
			}
			((TextView)findViewById(R.id.Con_ResTime_tv)).setText(resvationTime);
		} else {
			((TextView)findViewById(R.id.Con_ResTime_tv)).setVisibility(View.GONE);
		}
		
		ArrayList<MessageInfo> mInfo = new ArrayList<MessageInfo>();
		 try {
			JSONObject mainObj = new JSONObject(messageResponse);
			// Missing keys fall back to index 0 and "no more", which hides the "show more" row.
			startIndex = UtilMethods.getIntValue(mainObj, JsonKey.StartIndex, 0); 
			isMoreMessage = UtilMethods.getBooleanValue(mainObj, JsonKey.IsMore, false);
			
			// If Messages is missing, the exception skips the visibility update, so the "show
			// more" row keeps its earlier state; rows parsed before a failure are still shown.
			JSONArray messagesArray = mainObj.getJSONArray(JsonKey.Messages);			
			((RelativeLayout)findViewById(R.id.Con_More_RLayout)).setVisibility(isMoreMessage ? View.VISIBLE : View.GONE);
			
			for (int i = 0; i < messagesArray.length(); i++) {
				mInfo.add(new MessageInfo(messagesArray.getJSONObject(i)));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < mInfo.size(); i++) {
			MessageInfo messageInfo = mInfo.get(i);
			rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			rowLayout.setPadding(10, 10, 10, 10);
			rowLayout.setBackgroundColor(Color.WHITE);
			
			imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.account_profile_image);
			// The view is laid out at 40x40 pixels, while the image is loaded at 60 scaled by
			// density, e.g. 90 pixels at density 1.5.
			imageView.setLayoutParams(new LayoutParams(40, 40));
			
			ImageLoader.start(
					messageInfo.Image,
					imageView,
					DrawableImageProvider.getDefaultProfileDrawable(this),
					DrawableImageProvider.getDefaultProfileDrawable(this),
					(int) (60 * densityMultiplier),
					(int) (60 * densityMultiplier));
			
			conversationLayout = new LinearLayout(this);
			conversationLayout.setOrientation(LinearLayout.VERTICAL);
			conversationLayout.setPadding(25, 0, 10, 0);
			
			senderTextView = new TextView(this);
			senderTextView.setTextColor(0xff246A97);
			senderTextView.setText(messageInfo.Name);
			senderTextView.setTypeface(null, Typeface.BOLD);
			
			msgTextView = new TextView(this);
			msgTextView.setTextColor(0xff000000);
			msgTextView.setText(messageInfo.Text);
			
			timeTextView = new TextView(this);
			timeTextView.setTextColor(0xff747474);
			timeTextView.setText(messagePostTime(messageInfo.MessageDateTime,messageInfo.MinutesAgo));
			
			conversationLayout.addView(senderTextView);
			conversationLayout.addView(msgTextView);
			conversationLayout.addView(timeTextView);
			
			rowLayout.addView(imageView);
			rowLayout.addView(conversationLayout);
			centerLayout.addView(rowLayout);
			
			// A one-pixel grey line goes between rows but not after the last row of this page.
			if (i != mInfo.size() - 1) {
				View v = new View(this);
				v.setBackgroundResource(R.drawable.separator_image);
				v.setLayoutParams(new LayoutParams
						(LayoutParams.FILL_PARENT, 
						1));
				v.setBackgroundColor(0xffB2B2B2);
				v.setPadding(5, 0, 5, 0);
				centerLayout.addView(v);
			}
		}
		// Applied on every call, so a later page keeps the visibility read from the extras.
		messageEditText.setVisibility(isReplyEnable ? View.VISIBLE:View.GONE);
	}
	
	/**
	 * Under SystemTime.MINUTES_IN_DAY a relative text is built, e.g. minAgo 90 gives
	 * getDurationWithText(90) + " ago"; older posts show their day and clock time instead.
	 */
	private String messagePostTime(String postdate,long minAgo){
		
		String retStr ="";
		if(minAgo < SystemTime.MINUTES_IN_DAY){
			retStr = UtilMethods.getDurationWithText(minAgo)+" ago";
		}else{
			retStr = UtilMethods.getDayMonthDateWithoutComma(postdate)+", "+
					UtilMethods.getTimeText(postdate);	
		}
		return retStr;
	}
	
	/**
	 * Builds the same row as populateUI for a message just posted, with a fixed "1 min ago" time
	 * because the reply carries no MinutesAgo.
	 */
	private void addingConversation(MessageInfo messageInfo){
		rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		rowLayout.setPadding(10, 10, 10, 10);
		rowLayout.setBackgroundColor(Color.WHITE);
		
		imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.account_profile_image);
		imageView.setLayoutParams(new LayoutParams(40, 40));
		
		ImageLoader.start(
				messageInfo.Image,
				imageView,
				DrawableImageProvider.getDefaultProfileDrawable(this),
				DrawableImageProvider.getDefaultProfileDrawable(this),
				(int) (60 * densityMultiplier),
				(int) (60 * densityMultiplier));
		
		conversationLayout = new LinearLayout(this);
		conversationLayout.setOrientation(LinearLayout.VERTICAL);
		conversationLayout.setPadding(25, 0, 10, 0);
		
		senderTextView = new TextView(this);
		senderTextView.setTextColor(0xff246A97);
		senderTextView.setText(messageInfo.Name);
		senderTextView.setTypeface(null, Typeface.BOLD);
		
		msgTextView = new TextView(this);
		msgTextView.setTextColor(0xff000000);
		msgTextView.setText(messageInfo.Text);
		
		timeTextView = new TextView(this);
		timeTextView.setTextColor(0xff747474);
		timeTextView.setText("1 min ago");
		
		conversationLayout.addView(senderTextView);
		conversationLayout.addView(msgTextView);
		conversationLayout.addView(timeTextView);
		
		rowLayout.addView(imageView);
		rowLayout.addView(conversationLayout);
		
		View v = new View(this);
		v.setLayoutParams(new LayoutParams
				(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(0xffB2B2B2);
		v.setPadding(5, 0, 5, 0);
		
		// The separator goes in at index 0 first, and then the row at index 0 pushes it to index
		// 1, giving new row, separator, older rows.
		centerLayout.addView(v,0);
		centerLayout.addView(rowLayout,0);
	}

	@Override
	public void onClick(View view) {
		// Clicks are dispatched by view identity against the stored references.
		if (view == cancelButton) {
			callBack();
		}else if (view == messageEditText) {
			Intent intent = new Intent(this, RespondActivity.class);
			Bundle bun = new Bundle();
			bun.putLong(RespondActivity.RESERVATION_ID_KEY, resDetailsInfo.ReservationId);
			intent.putExtras(bun);
			startActivityForResult(intent, RESPOND_REQUEST_CODE);	
		}else if (view  == showMoreRlayout) {
			// Asks for the page 10 past the last StartIndex, e.g. StartIndex 0 gives a request at
			// 10 for count 10; the reply's StartIndex then becomes the base for the next tap.
			GetMessageTask task = new GetMessageTask(this, this, 
					resDetailsInfo.ReservationId, startIndex + 10, count);
			task.setApplicationContext(this);
			task.execute(new String[0]);
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		// Only responses that pass validation and belong to GET_MESSAGE_REQUEST are rendered; any
		// other request ID is ignored.
		ValidateState validateState = new ResponseValidator().validationResponse(resObj);
		if (!isErrorOccurred(validateState, resObj.getTask())) {
			if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
				populateUI((String)resObj.getData());
			}
		}
	}
	
	/**
	 * RESULT_OK with MESSAGE_COUNT is returned only after a reply was posted here; otherwise the
	 * caller gets RESULT_CANCELED with an empty intent.
	 */
	private void callBack() {
		final Intent resultIntent = new Intent();
		Bundle bundleSearchResult = new Bundle();
		if (messageCount > 0) {
			bundleSearchResult.putInt(MESSAGE_COUNT, messageCount);
			resultIntent.putExtras(bundleSearchResult);
			setResult(RESULT_OK, resultIntent);
		}else {
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through callBack so that the result is set before the activity finishes.
		callBack();
	}
}
