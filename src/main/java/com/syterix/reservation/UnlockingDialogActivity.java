/*
 * A dialog screen whose only button, Thanks, finishes with RESULT_OK and an empty intent. The
 * caller can tell this acknowledgement apart from leaving with the back key, which returns
 * RESULT_CANCELED.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.syterix.zoom.R;

public class UnlockingDialogActivity extends Activity implements OnClickListener{

	private Button thanksButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_unlocking_layout);
		thanksButton=(Button) findViewById(R.id.DU_Thanks_Button);
		thanksButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view == thanksButton){
			Intent in=new Intent();
			setResult(Activity.RESULT_OK, in);
			finish();
		}
	}

}
