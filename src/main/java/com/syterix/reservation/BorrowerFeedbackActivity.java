/*
 * Collects a borrower's four star ratings and a free-text message about one reservation and sends
 * them to the server. The reservation ID and owner photo URL arrive as intent extras, or come back
 * from saved state under the same keys. Submitting asks for confirmation, then runs
 * BorrowerFeedbackTask with this activity as its response listener. A validated reply for that
 * request shows a dialog whose Ok finishes with RESULT_OK; Cancel finishes at once with
 * RESULT_CANCELED.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.request.BorrowerFeedbackTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class BorrowerFeedbackActivity extends CustomActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener, ServerResponseListener{
	
	/**
	 * Each key is used both to read the launching intent's extras and to save and restore state,
	 * so callers must put their values under these names.
	 */
	public static String RESERVATIO_ID_KEY = "ReservationID";
	public static String RESERVATIO_IMAGE_URL_KEY = "OnwerImageURL";
	
	private EditText textEdit; 
	private RatingBar easyTodealRating;
	private RatingBar accurateDescRating;
	private RatingBar rightPlaceAndTimeRating;
	private RatingBar cleanAndSafeRating;
	
	private Button cancelButton;
	private Button submitButton;
	private Button submit2Button;
	
	private long reservationId;
	private String ownerImageUrl;
	
	/**
	 * Each of these four texts is passed with an AppSettings key to getLocalizations and shown
	 * above the matching rating bar.
	 */
	private String friendliness_desc = "Was the sharer friendly and easy to deal with?";

	private String description_desc = "Was the vehicle's description accurate?";
	private String parking_desc = "Was the vehicle in the right place at the right time?";
	private String clean_safe_desc = "Was the vehicle clean and safe?";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.borrower_feedback_layout);
		
		// Set before populateUI, which passes it to each localization lookup.
		alertContext = this;
		
		cancelButton = (Button) findViewById(R.id.BFB_Cancel_Button);
		cancelButton.setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.BFB_Submit_Button);
		submitButton.setOnClickListener(this);
		
		submit2Button = (Button) findViewById(R.id.BFB_Submit2_Button);
		submit2Button.setOnClickListener(this);

		easyTodealRating = (RatingBar) findViewById(R.id.BFB_EasyToDeal_rating);
		easyTodealRating.setOnRatingBarChangeListener(this);
		
		accurateDescRating = (RatingBar) findViewById(R.id.BFB_VehicleDescAccu_rating);
		accurateDescRating.setOnRatingBarChangeListener(this);
		
		rightPlaceAndTimeRating = (RatingBar) findViewById(R.id.BFB_PlaceNTime_rating);
		rightPlaceAndTimeRating.setOnRatingBarChangeListener(this);
		
		cleanAndSafeRating = (RatingBar) findViewById(R.id.BFB_CleanNSafe_rating);
		cleanAndSafeRating.setOnRatingBarChangeListener(this);
		
		textEdit = (EditText) findViewById(R.id.BFB_Message_ET);
		
		// Extras are read on a fresh start and restored from the saved state after recreation.
		// Without them, reservationId stays 0 and no owner photo is loaded.
		if(savedInstanceState == null){
			
			Bundle extras = getIntent().getExtras();
			
			if(extras !=null){
				
				reservationId = extras.getLong(RESERVATIO_ID_KEY);
				ownerImageUrl = extras.getString(RESERVATIO_IMAGE_URL_KEY);
			}
		}
		else {
			reservationId = savedInstanceState.getLong(RESERVATIO_ID_KEY);
			ownerImageUrl = savedInstanceState.getString(RESERVATIO_IMAGE_URL_KEY);
		}

		// The owner photo is requested only for a non-empty URL, and the default profile drawable
		// is passed in both drawable slots.
		if (!UtilMethods.isEmpty(ownerImageUrl))
			ImageLoader.start(ownerImageUrl,
					(ImageView) findViewById(R.id.BFB_OwnerPhoto_IV),
					DrawableImageProvider
							.getDefaultProfileDrawable(BorrowerFeedbackActivity.this),
					DrawableImageProvider
							.getDefaultProfileDrawable(BorrowerFeedbackActivity.this),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		
		populateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(RESERVATIO_ID_KEY, reservationId);
		outState.putString(RESERVATIO_IMAGE_URL_KEY, ownerImageUrl);
	}

	private void populateUI(){

		TextView tv = (TextView)findViewById(R.id.BFB_Friendliness_TV);
		tv.setText(AppSettings.getInstance().getLocalizations(alertContext,
				AppSettings.sharer_rating_friendliness_desc,
				friendliness_desc));
		tv = (TextView)findViewById(R.id.BFB_Description_TV);
		tv.setText(AppSettings.getInstance().getLocalizations(alertContext,
				AppSettings.sharer_rating_description_desc,
				description_desc));
		tv= (TextView)findViewById(R.id.BFB_Parking_TV);
		tv.setText(AppSettings.getInstance().getLocalizations(alertContext,
				AppSettings.sharer_rating_parking_desc,
				parking_desc));
		tv = (TextView)findViewById(R.id.BFB_Clean_Safe_TV);
		tv.setText(AppSettings.getInstance().getLocalizations(alertContext,
				AppSettings.sharer_rating_clean_safe_desc,
				clean_safe_desc));
	}

	@Override
	public void onClick(View v) {
		
		// Cancel sends an empty result intent with RESULT_CANCELED, so the caller can tell it
		// apart from a successful submission.
		if(v == cancelButton){
			
			 Intent in = new Intent();
			 setResult(RESULT_CANCELED, in);
			 finish();
		}
		else if(v == submitButton || v== submit2Button){
			
			// Both submit buttons behave the same way; the keyboard is hidden before the
			// confirmation dialog opens.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			new AlertDialog.Builder(this)
			.setMessage(Messages.FEEDBACK_SUBMIT_MSG_BORROWER)
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only Yes posts the feedback; No just dismisses the dialog and leaves
							// the entered ratings and text in place.
							postingFeedback();
						}
					})
			.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					})
			.show();

		}
	}

	private void postingFeedback() {
		
		// The ratings and message are read when Yes is tapped, each rating as the bar's float
		// value. reservationId is 0 if no ID was supplied.
		BorrowerFeedbackTask task = new BorrowerFeedbackTask(this, this,
				reservationId, easyTodealRating.getRating(),
				accurateDescRating.getRating(),
				rightPlaceAndTimeRating.getRating(),
				cleanAndSafeRating.getRating(), textEdit.getText().toString());
		
		task.execute();
	}
	
	/**
	 * Nothing reacts to rating changes; the values are read from the bars only in postingFeedback.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	@Override
	public void serverResponse(ResponseObject resObj) {

		ValidateState vs = new ResponseValidator()
				.validationResponse(resObj);

		// The success dialog appears only when isErrorOccurred returns false for the validated
		// state and the reply carries the feedback request ID. Any other reply gets no handling in
		// this method.
		if (!isErrorOccurred(vs, resObj.getTask())) {

			if (resObj.getRequestID() == BorrowerFeedbackTask.BORROWER_FEEDBACK_REQUEST) {

				new AlertDialog.Builder(this)
						.setTitle(Messages.FEEDBACK_SENT_TITLE_MSG)
						.setMessage(Messages.FEEDBACK_SENT_OWNER_MSG)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										 
										backFromFeedback();
									}
								})
						.show();

			}
		}
			
	}
	/**
	 * RESULT_OK is reached only through the Ok button of the success dialog.
	 */
	private void backFromFeedback(){
		Intent in = new Intent();
		 setResult(RESULT_OK, in);
		 finish();
	}
	}
