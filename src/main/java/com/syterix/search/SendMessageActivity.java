/*
 * Lets the user type a message about one asset and send it to that asset's owner, then close with
 * a success result. The asset ID comes from the launching intent's extras and is saved again in
 * onSaveInstanceState so it survives recreation. Tapping Post checks the text, hides the keyboard
 * and starts a SendMessageToOwnerTask. The activity is its own ServerResponseListener, so the
 * reply comes back to serverResponse, which validates it before finishing.
 */
package com.syterix.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.request.ResponseObject;
import com.syterix.request.SendMessageToOwnerTask;
import com.syterix.request.ServerResponseListener;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class SendMessageActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {
	private Button cancelButton, postButton;
	private TextView msgTextView;
	/**
	 * The same key is used for the launching intent's extra and for the saved instance state, so
	 * both paths in onCreate read one value.
	 */
	public static String ASSERT_ID_KEY = "ASSET_ID";
	private long memberAssetID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_message_layout);
		alertContext = this;
		cancelButton = (Button) findViewById(R.id.Res_Cancel_Button);
		cancelButton.setOnClickListener(this);
		postButton = (Button) findViewById(R.id.Res_Post_Button);
		postButton.setOnClickListener(this);
		msgTextView = (TextView) findViewById(R.id.Res_message_et);

		// The asset ID is read from the launching intent on a fresh start and from the saved state
		// after a recreation. Without extras it stays 0.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				memberAssetID = bundle.getLong(ASSERT_ID_KEY);
			}
		} else {
			memberAssetID = savedInstanceState.getLong(ASSERT_ID_KEY);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, onCreate's restore branch would read a missing key and reset the ID to 0
		// after rotation.
		outState.putLong(ASSERT_ID_KEY, memberAssetID);
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			this.finish();
		} else if (view == postButton) {
			String message = msgTextView.getText().toString();
			// Text of only spaces, such as "   ", trims to "" and gets the alert instead of being
			// sent.
			if (message != null && !message.trim().equalsIgnoreCase("")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the request starts, so it does not cover the
				// screen while the task runs.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				handlePostMessage(message);
			} else {
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please type message.");
			}
		}
	}

	private void handlePostMessage(String message) {
		SendMessageToOwnerTask task = new SendMessageToOwnerTask(this, this, memberAssetID, message);
		task.setApplicationContext(this);
		// Each Post tap with valid text creates and runs a separate task.
		task.execute();
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator validator = new ResponseValidator();
		ValidateState validationErrorState = validator.validationResponse(resObj);
		// The screen only continues when isErrorOccurred reports no error for the validated state.
		if (!isErrorOccurred(validationErrorState, resObj.getTask())) {
			// Only replies tagged with the send-message request ID close the screen.
			if (resObj.getRequestID() == SendMessageToOwnerTask.SEND_MSG_REQUEST) {
				try {
					Intent resultIntent = new Intent();
					Bundle searchResultBundle = new Bundle();
					// The bundle is empty, so the caller learns only that the send succeeded.
					resultIntent.putExtras(searchResultBundle);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
			
	}
}
