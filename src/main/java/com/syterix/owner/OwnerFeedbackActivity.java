/*
 * Lets an owner rate a borrower after a reservation using four rating bars and a free-text
 * message. The reservation ID and the borrower image URL come from intent extras on first
 * creation, and from saved state after a recreation. Submitting asks for confirmation, then sends
 * OwnerFeedbackTask; a validated reply shows a success dialog whose OK finishes with RESULT_OK,
 * while cancel finishes with RESULT_CANCELED. The question labels come from AppSettings
 * localisation, with the English strings held here as fallbacks.
 */
package com.syterix.owner;

import android.app.AlertDialog;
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
import com.syterix.request.OwnerFeedbackTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class OwnerFeedbackActivity extends CustomActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener, ServerResponseListener {

	/**
	 * Key shared by the intent extras and the saved instance state.
	 */
	public static String RESERVATIO_ID_KEY = "ReservationID";
	public static String RESERVATIO_IMAGE_URL_KEY = "borrowerImageURL";
	private Button backButton, submit2Button, submitButton;
	private RatingBar easyToDealRating, vehicleOntimeRating,
			returnToRightRating, cleanAndGoodRating;
	private EditText textEdit;
	/**
	 * Fallback labels used when no localisation exists for the key.
	 */
	private String friendliness_desc = "Was the borrower friendly and easy to deal with?";
	private String punctuality_desc = "Was the vehicle returned on time?";
	private String parking_desc = "Was the vehicle returned to the right place?";
	private String clean_safe_desc = "Was the vehicle left clean, and in good condition?";
	/**
	 * Stays 0 when the extras lack the key, since Bundle.getLong defaults to 0.
	 */
	private long reservationId;
	private String borrowerImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owner_feedback_layout);

		alertContext = this;
		backButton = (Button) findViewById(R.id.OFB_Cancel_Button);
		backButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.OFB_Submit_Button);
		submitButton.setOnClickListener(this);
		submit2Button = (Button) findViewById(R.id.OFB_Submit_Button2);
		submit2Button.setOnClickListener(this);

		easyToDealRating = (RatingBar) findViewById(R.id.OFB_EasyToDeal_rating);
		// Ratings are read only at submit time, so neither this listener nor the empty
		// onRatingChanged affects the values sent.
		easyToDealRating.setOnClickListener(this);
		vehicleOntimeRating = (RatingBar) findViewById(R.id.OFB_TimelyReturn_rating);
		vehicleOntimeRating.setOnRatingBarChangeListener(this);
		returnToRightRating = (RatingBar) findViewById(R.id.OFB_RightPlace_rating);
		returnToRightRating.setOnRatingBarChangeListener(this);
		cleanAndGoodRating = (RatingBar) findViewById(R.id.OFB_CleanNCondition_rating);
		cleanAndGoodRating.setOnRatingBarChangeListener(this);
		textEdit = (EditText) findViewById(R.id.OFB_Message_ET);

		// After a recreation the saved state wins over the intent; onSaveInstanceState writes the
		// same two keys.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				reservationId = bundle.getLong(RESERVATIO_ID_KEY);
				borrowerImageUrl = bundle.getString(RESERVATIO_IMAGE_URL_KEY);
			}
		} else {
			reservationId = savedInstanceState.getLong(RESERVATIO_ID_KEY);
			borrowerImageUrl = savedInstanceState.getString(RESERVATIO_IMAGE_URL_KEY);
		}

		if (!UtilMethods.isEmpty(borrowerImageUrl)) {

			// The photo is sized to 60 dp, e.g. density 1.5 gives 90 × 90 px, with the fraction
			// truncated by the int cast.
			final float densityMultiplier = getResources().getDisplayMetrics().density;
			 
	        final int h= (int) (60.0f * densityMultiplier);
	        final int w= (int) (60.0f * densityMultiplier);
			
			ImageLoader.start(borrowerImageUrl, (ImageView) findViewById(R.id.OFB_OwnerPhoto_IV),
					DrawableImageProvider.getDefaultProfileDrawable(alertContext),
					DrawableImageProvider.getDefaultProfileDrawable(alertContext),
					w, h);
		}

		populateUI();
	}

	/**
	 * Each label is looked up by its AppSettings key, with the field text as the fallback.
	 */
	private void populateUI()  {
		((TextView) findViewById(R.id.OFB_Friendliness_TV)).setText(AppSettings
				.getInstance().getLocalizations(alertContext,
						AppSettings.borrower_rating_friendliness_desc,
						friendliness_desc));
		((TextView) findViewById(R.id.OFB_punctuality_TV))
				.setText(AppSettings.getInstance().getLocalizations(
						alertContext,
						AppSettings.borrower_rating_punctuality_desc,
						punctuality_desc));
		((TextView) findViewById(R.id.OFB_Parking_TV)).setText(AppSettings
				.getInstance().getLocalizations(alertContext,
						AppSettings.borrower_rating_parking_desc, parking_desc));
		((TextView) findViewById(R.id.OFB_Clean_Safe_TV))
				.setText(AppSettings.getInstance().getLocalizations(
						alertContext,
						AppSettings.borrower_rating_clean_safe_desc,
						clean_safe_desc));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(RESERVATIO_ID_KEY, reservationId);
		outState.putString(RESERVATIO_IMAGE_URL_KEY, borrowerImageUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			Intent in = new Intent();
			setResult(RESULT_CANCELED, in);
			finish();
		} else if (v == submitButton || v == submit2Button) {
			// The keyboard is hidden so that it does not cover the confirmation dialog.
			InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Only "Yes" sends the feedback; "No" closes the dialog and leaves the screen as it
			// is.
			new AlertDialog.Builder(this)
					.setMessage(Messages.FEEDBACK_SUBMIT_MSG_OWNER)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									postingFeedback();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).show();
		}
	}

	private void postingFeedback() {
		// The four ratings are read as floats and the message as a string at the moment "Yes" is
		// pressed.
		OwnerFeedbackTask ownerFeedbackTask = new OwnerFeedbackTask(this,
				this, reservationId, easyToDealRating.getRating(),
				vehicleOntimeRating.getRating(), returnToRightRating
						.getRating(), cleanAndGoodRating.getRating(), textEdit
						.getText().toString());
		ownerFeedbackTask.setApplicationContext(this);
		ownerFeedbackTask.execute();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		// Only OWNER_FEEDBACK_REQUEST is handled; other request IDs do nothing.
		if (!isErrorOccurred(vs, resObj.getTask())) {
			if (resObj.getRequestID() == OwnerFeedbackTask.OWNER_FEEDBACK_REQUEST) {
				new AlertDialog.Builder(this)
						.setTitle(Messages.FEEDBACK_SENT_TITLE_MSG)
						.setMessage(Messages.FEEDBACK_SENT_BORROWER_MSG)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										backFromFeedback();
									}
								}).show();
			}
		}
	}

	/**
	 * RESULT_OK tells the caller that feedback was sent.
	 */
	private void backFromFeedback() {
		Intent in = new Intent();
		setResult(RESULT_OK, in);
		finish();
	}
}
