/*
 * Lets the user choose how to supply a photo and answers with a result code: BROWSE_PHOTO for the
 * gallery, TAKE_PHOTO for the camera, RESULT_CANCELED for cancel. The returned intent carries no
 * data, so the caller acts on the code alone in onActivityResult. Extras change only the labels
 * shown.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syterix.zoom.R;

public class UploadPhotoDialogActivity extends Activity implements
		OnClickListener {

	/**
	 * Custom result codes that differ from RESULT_OK (-1) and RESULT_CANCELED (0); for example,
	 * 101 means the gallery was chosen.
	 */
	public static final int BROWSE_PHOTO = 101;
	public static final int TAKE_PHOTO = 105;
	public static final String PHOTO_ADDED = "PHOTO_ADDED";
	/**
	 * The key's value differs from the constant's name, so callers must use the constant.
	 */
	public static final String  FROM_REPORT_PROBLEM= "FROM_WHERE";

	private Button cancelButton;
	private Button browseButton;
	private Button takePhotoButton;
	private boolean isFromReportProblem = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_photo_layout);

		cancelButton = (Button) findViewById(R.id.DUP_Cancel_Button);
		cancelButton.setOnClickListener(this);
		browseButton = (Button) findViewById(R.id.DUP_Gallery_Button);
		browseButton.setOnClickListener(this);
		takePhotoButton = (Button) findViewById(R.id.DUP_TakePhoto_Button);
		takePhotoButton.setOnClickListener(this);

		// The labels are changed on every creation, from the extras.
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null) {
				// getBoolean gives false when a key is missing, so the default labels stay.
				boolean isImageAlreadyAdded = extras.getBoolean(PHOTO_ADDED);
				isFromReportProblem = extras.getBoolean(FROM_REPORT_PROBLEM);
				if(isImageAlreadyAdded){
					cancelButton.setText("Use Previous One");
				}
				if(isFromReportProblem){
					TextView text1Tv = (TextView) findViewById(R.id.DUP_Text1_tv);
					text1Tv.setText("Choose your option to upload photo");
				}
			}
		}

		
	}

	@Override
	public void onClick(View view) {
		// Cancel still returns RESULT_CANCELED when it is labelled "Use Previous One", so the
		// caller keeps its existing photo on that code.
		if (view == cancelButton) {
			Intent in = new Intent();
			setResult(Activity.RESULT_CANCELED, in);
			finish();
		} else if (view == browseButton) {
			Intent in = new Intent();
			setResult(BROWSE_PHOTO, in);
			finish();
		} else if (view == takePhotoButton) {
			Intent in = new Intent();
			setResult(TAKE_PHOTO, in);
			finish();
		}
	}

}
