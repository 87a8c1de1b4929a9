/*
 * Offers three profile-picture choices and reports the choice as the result code, each with an
 * empty Intent, then closes. Cancel returns RESULT_CANCELED, gallery returns BROWSE_PHOTO (101)
 * and camera returns TAKE_PHOTO (105). If the PHOTO_ADDED boolean extra is true, cancel is
 * relabelled "Use Previous One" but still returns RESULT_CANCELED.
 */
package com.syterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syterix.zoom.R;

public class ProfilePicUploadDialogActivity extends Activity implements
		View.OnClickListener {

	private Button cancelButton, browseButton, takePhotoButton;
	public static final String PHOTO_ADDED = "PHOTO_ADDED";
	/**
	 * These differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the launcher can tell all three
	 * outcomes apart.
	 */
	public static final int BROWSE_PHOTO = 101;
	public static final int TAKE_PHOTO = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_profile_pic_upload_layout);

		cancelButton = (Button) findViewById(R.id.DUP_Cancel_Button);
		cancelButton.setOnClickListener(this);

		browseButton = (Button) findViewById(R.id.DUP_Gallery_Button);
		browseButton.setOnClickListener(this);
		takePhotoButton = (Button) findViewById(R.id.DUP_TakePhoto_Button);
		takePhotoButton.setOnClickListener(this);

		{
			// get any bundle extras
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.getBoolean(PHOTO_ADDED)) {
					cancelButton.setText("Use Previous One");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {

		if (v == cancelButton) {
			Intent in = new Intent();

			// Unlike the logout dialog, the result is always set on this activity itself, never on
			// a parent.
			setResult(Activity.RESULT_CANCELED, in);
			finish();
		} else if (v == browseButton) {
			Intent in = new Intent();

			setResult(BROWSE_PHOTO, in);
			finish();
		} else if (v == takePhotoButton) {
			Intent in = new Intent();

			setResult(TAKE_PHOTO, in);
			finish();
		}
	}
}
