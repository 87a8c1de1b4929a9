/*
 * Asks the user to confirm a reservation cancellation, showing a charge text supplied by the
 * caller. Yes finishes with RESULT_OK and No finishes with RESULT_CANCELED, each with an empty
 * intent. Call Us dials the call-center number through TabButtonHandler and leaves the dialog
 * open.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syterix.main.AppSettings;
import com.syterix.main.TabButtonHandler;
import com.syterix.util.KeyWord;
import com.syterix.zoom.R;

public class ReservationCancelDialogActivity extends Activity implements OnClickListener{
	/**
	 * Key of the string extra holding the charge text, already formatted for display.
	 */
	public static final String CANCELATION_CHARGE_KEY = "Cancelation_Charge";
	private Button yesButton;
	private Button noButton;
	private Button callUsButton;
	private TextView chargeTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cancel_reservation_layout);
		
		yesButton=(Button) findViewById(R.id.DCR_Yes_Button);
		yesButton.setOnClickListener(this);
		noButton=(Button) findViewById(R.id.DCR_No_Button);
		noButton.setOnClickListener(this);
		callUsButton=(Button) findViewById(R.id.DCR_CallUs_Button);
		callUsButton.setOnClickListener(this);
		chargeTextView=(TextView) findViewById(R.id.DCR_CancelationCharge_tv);
		// The charge text is shown exactly as passed. It stays empty when no extras arrive.
		String cancelationCharge="";
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null) {
				// getString gives null when the key is missing; a TextView shows null as empty
				// text.
				cancelationCharge=extras.getString(CANCELATION_CHARGE_KEY);
			}
		}
		// Looks up the same view as chargeTextView.
		TextView chragetv = (TextView) findViewById(R.id.DCR_CancelationCharge_tv);
		chragetv.setText(cancelationCharge);
	}
	@Override
	public void onClick(View view) {
		if(view == yesButton){
			Intent in=new Intent();
			setResult(Activity.RESULT_OK, in);
			finish();
		}else if(view == noButton){
			Intent in=new Intent();
			setResult(Activity.RESULT_CANCELED, in);
			finish();
		}else if(view == callUsButton){
			// The two keywords tag the call as coming from the cancel option of a future
			// reservation.
			TabButtonHandler.getInstance().handleCallToUs(this, 
					AppSettings.getInstance().getCallCenterNumber(this),
					KeyWord.FUTURE_RESERVATION,
					KeyWord.CANCEL_CALL_US);
		}
	}
}
