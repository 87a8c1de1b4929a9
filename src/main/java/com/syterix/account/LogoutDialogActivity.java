/*
 * Shows a two-button logout confirmation and closes after either tap. Cancel returns
 * RESULT_CANCELED and logout returns RESULT_OK, each with an empty Intent. When this activity runs
 * embedded in a parent activity, the result is set on the parent rather than on itself.
 */
package com.syterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syterix.zoom.R;

public class LogoutDialogActivity extends Activity implements View.OnClickListener {

	private Button logOutButton, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_logout_layout);

		cancelButton = (Button) findViewById(R.id.DL_Cancel_Button);
		cancelButton.setOnClickListener(this);
		logOutButton = (Button) findViewById(R.id.DL_Logout_Button);
		logOutButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == cancelButton) {
			Intent in = new Intent();

			// getParent() is null when the activity was started on its own. In that case the
			// result is set here; otherwise it goes on the hosting parent.
			if (getParent() == null) {
				setResult(Activity.RESULT_CANCELED, in);
			} else {
				getParent().setResult(Activity.RESULT_CANCELED, in);
			}

			finish();

		} else if (v == logOutButton) {
			Intent in = new Intent();

			if (getParent() == null) {
				setResult(Activity.RESULT_OK, in);
			} else {
				getParent().setResult(Activity.RESULT_OK, in);
			}

			finish();
		}
	}
}
