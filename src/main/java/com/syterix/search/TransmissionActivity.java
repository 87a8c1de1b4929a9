/*
 * Shows the transmission screen without a title bar; the back button, its only wired control,
 * closes the activity and returns to the caller.
 */
package com.syterix.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syterix.zoom.R;

public class TransmissionActivity extends Activity implements View.OnClickListener{
	private Button backButton;
	boolean autoSelected  = true, manSelected = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transmission_layout);
		
		backButton = (Button) findViewById(R.id.Trans_Back_Button);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Views are compared by identity, so only the button found in onCreate closes the screen.
		if (view == backButton) {
			this.finish();
		}
		
	}
	
	
}
