/*
 * A booking-terms dialog whose Agree button finishes with RESULT_OK and an empty intent. Agree is
 * the only button with a listener, so leaving any other way, such as with the back key, gives the
 * caller the platform default of RESULT_CANCELED.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.syterix.zoom.R;

public class StartBookingDialogActivity extends Activity implements OnClickListener{
	private Button agreeButton;
	private Button declineButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_start_booking_layout);
		
		agreeButton=(Button) findViewById(R.id.DSB_Agree_Button);
		agreeButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View view) {
		if(view == agreeButton){
			Intent in=new Intent();
			setResult(Activity.RESULT_OK, in);
			finish();
		}
	}
}
