/*
 * Password-recovery screen. It takes an email and a mobile number, checks them on the device, then
 * sends them with RecoverPasswordTask. The reply arrives in serverResponse, which first lets
 * isErrorOccurred handle error states. After that it parses the JSON and shows its status message
 * in a dialog whose Ok closes the screen. The mobile field starts filled with the phone number
 * stored in the session, when there is one.
 */
package com.syterix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syterix.request.RecoverPasswordTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordActivity extends CustomActivity implements View.OnClickListener, ServerResponseListener {

	private Button backButton;
	private Button submitButton;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_password_layout);
		
		// Inherited dialogs and tasks that read alertContext will use this screen.
		alertContext = this;

		//Setting back button action
		backButton = (Button) findViewById (R.id.GP_Back_Button);
		backButton.setOnClickListener (this);

		//Setting submit button action
		submitButton = (Button) findViewById (R.id.GP_SubmitButton);
		submitButton.setOnClickListener (this);		
		
		// The field is only filled when the stored number is non-empty.
		if (!UtilMethods.isEmpty(UserSesssionInfo.getInstance().getPhoneNumber(this))){
			((EditText)findViewById(R.id.GP_Mobile_no_ET)).setText(UserSesssionInfo.getInstance().getPhoneNumber(this));
		}

	}
	
	//Submit and back Click Event
	@Override
	public void onClick(View v) {
		// Compares object identity against the two stored button references.
		if (v == backButton)
		{
			this.finish();
		}else if (v == submitButton)
		{
			String email =  ((EditText)findViewById(R.id.GP_Email_ET)).getText().toString();
			String strMobileNo = ((EditText)findViewById (R.id.GP_Mobile_no_ET)).getText().toString();

			//hide the keyboard
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before any check, so a check dialog is not covered by it.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
			// Checks run in order: empty email, malformed email, empty mobile. The first failure
			// shows its dialog and nothing is sent. The mobile number's format is not checked.
			if (email.length() == 0)
			{
				showAlertDialog("Unable to proceed!",  "Email is mandatory and cannot be left empty");
			}else if (!UtilMethods.emailValidation(email))
			{
				showAlertDialog("Unable to proceed!",  "Email is invalid, please provide a correct email");
			}
			else if(strMobileNo.length() == 0)
			{
				this.showAlertDialog("Unable to proceed!",  "Mobile number is mandatory and cannot be left empty");
			}else
			{
				// Only reached after all three checks pass.
				RecoverPasswordTask pass = new RecoverPasswordTask(this, this, email, strMobileNo);
				pass.setApplicationContext(this);
				pass.execute();
			}
			
			
		}
		
	}

	public void finishActivity()
	{
		this.finish();
		
	}
	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState state = new ResponseValidator().validationResponse(resObj);
		// A true result means a dialog or token refresh has already taken over, so the reply is
		// not parsed.
		if (!isErrorOccurred(state, resObj.getTask()))//taking control if any error occurred
		{
			String responseText = resObj.getData().toString(); 
			// An empty body gets the generic problem message with the call center number.
			if (responseText == null || responseText.length() == 0)		
			{
				showAlertDialog("Unable to proceed!", "We have encountered a problem with your request. Please try again, if the problem persists then please call our Customer Service at " + AppSettings.getInstance().getFormattedCallCenterNumber(this));
			}			
			else{
				JSONObject jObj = null;
				// A body that is not valid JSON shows the same generic message and stops here.
				try {
					jObj = new JSONObject(responseText);
				} catch (JSONException e) {
					e.printStackTrace();
					showAlertDialog("Unable to proceed!", "We have encountered a problem with your request. Please try again, if the problem persists then please call our Customer Service at " + AppSettings.getInstance().getFormattedCallCenterNumber(this));
					return;
				}
				// A missing status message falls back to "", which leaves the dialog text empty.
				responseText = UtilMethods.getStrValue(jObj, JsonKey.StatusMsg, ""); 
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setTitle("Password").setMessage(responseText).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Ok closes the screen whatever the status was.
							GetPasswordActivity.this.finish();

							
							}
					}).show();
			}
			
		}
		
	}

}
