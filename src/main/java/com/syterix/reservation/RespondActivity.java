/*
 * Lets the user type a message about a reservation and post it with PostMessageTask. On Post, the
 * text must not be blank; the keyboard is hidden and the task is started with this activity as its
 * listener. After a validated response to the post request, the response data goes back under
 * MESSAGE_KEY with RESULT_OK and the screen closes. Cancel finishes without setting a result.
 */
package com.syterix.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.request.PostMessageTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class RespondActivity extends CustomActivity implements
		OnClickListener,ServerResponseListener{
	public static String RESERVATION_ID_KEY = "RESERVATION_ID";
	/**
	 * Key of the result extra in which the caller finds the posted message returned by the server.
	 */
	public static String MESSAGE_KEY = "posted_message";
	private Button cancelButton;
	private Button postButton;
	private TextView msgTextView;
	/**
	 * Stays 0 when the launching intent carries no id.
	 */
	private long reservationID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.respond_layout);
		cancelButton = (Button) findViewById(R.id.Res_Cancel_Button);
		cancelButton.setOnClickListener(this);
		postButton = (Button) findViewById(R.id.Res_Post_Button);
		postButton.setOnClickListener(this);
		msgTextView = (TextView) findViewById(R.id.Res_message_et);

		// reservationID is read from the launching intent, both on a fresh start and after a recreation.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				reservationID = extras.getLong(RESERVATION_ID_KEY);
			}
		} else {
			reservationID = getIntent().getLongExtra(RESERVATION_ID_KEY, 0);
		}

	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			finish();
		} else if (view == postButton) {
			String text = msgTextView.getText().toString();
			// toString never gives null here; the trim check rejects input that is only
			// whitespace, such as "   ".
			if (text != null && !text.trim().equalsIgnoreCase("")) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				handlePostMessage(text);
			} else {
				showAlertDialog(Messages.ERROR_DIALOG_TITLE,
						"Please type message.");
			}
		}
	}
	private void handlePostMessage(String text){
		// This activity serves as the context, as the listener that receives serverResponse, and
		// as the application context.
		PostMessageTask task=new PostMessageTask(this, this, reservationID, text);
		task.setApplicationContext(this);
		task.execute();
	}
	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if(!isErrorOccurred(vs, resObj.getTask())){
			// Responses carrying any other request id are ignored.
			if(resObj.getRequestID() == PostMessageTask.POST_MESSAGE_REQUEST){
				try{
					Intent in = new Intent();
					Bundle bundleSearchResult = new Bundle();
					// The data is cast to String; if the cast fails, the exception is logged and
					// the screen stays open with no result set.
					bundleSearchResult.putString(MESSAGE_KEY, (String)resObj.getData());
					in.putExtras(bundleSearchResult);
					setResult(RESULT_OK, in);
					finish();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
