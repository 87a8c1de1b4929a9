/*
 * Runs the sign-in screen: it checks the typed email and password, starts a login request, and on
 * success chains follow-up requests before leaving the screen. Each request is created with this
 * activity as its listener, so every reply comes back through serverResponse, which starts the
 * next request. The order is login, then account info, then owner vehicles, then current
 * reservation. Only after the last reply is the user marked as logged in and the screen switched.
 * The fields fromWhere and tabChanged decide where switchScreen goes, and logingTask lets any
 * later step close the progress dialog of the first request.
 */
package com.syterix.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syterix.owner.OwnerDataManager;
import com.syterix.request.CurrentReservationTask;
import com.syterix.request.GetAccountInfoRequest;
import com.syterix.request.GetOwnerReservationsTask;
import com.syterix.request.LoginTask;
import com.syterix.request.OwnerVehiclesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONObject;

public class LoginActivity extends CustomActivity implements
		View.OnClickListener,ServerResponseListener {

	private Button loginButton,signUpButton;
	private TextView getPassButton;
	private EditText emailEditText, passEditText;
	private Context ctx;
	/**
	 * Defaults to 0, which equals FROM_WISHLIST, so a launch with no extras behaves as if it came
	 * from the wishlist tab.
	 */
	private int fromWhere = 0;
	/**
	 * Extra key that callers set to one of the FROM_* values; switchScreen treats 0 to 4 as tab
	 * origins and 5 or 6 as non-tab origins.
	 */
	public static final String BUNDLE_KEY_FROM_WHERE= "com.main.syterix.LoginActivity";
	public static final int FROM_WISHLIST = 0;
	public static final int FROM_RESERVATION = 1;
	public static final int FROM_SEARCH = 2;
	public static final int FROM_MYVEHICLES = 3;
	public static final int FROM_ACCOUNT = 4;
	public static final int FROM_MAP = 5;
	public static final int FROM_CHILD_TAB = 6;
	/**
	 * Set when the server's ShowMyVehicles flag differs from the stored setting, so switchScreen
	 * rebuilds the tab activity even for non-tab origins and leaves the selected tab unset.
	 */
	private boolean tabChanged =false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		// getParent() is non-null when this activity is embedded in a host activity; the host is
		// then used as the context for requests and dialogs.
		if(getParent()!= null)
		{
			ctx=(Context)getParent();
		}
		else
		{
			ctx=this;
		}
		
		alertContext = ctx;
		Bundle bdl = getIntent().getExtras();
		if(bdl != null){
			fromWhere = bdl.getInt(BUNDLE_KEY_FROM_WHERE);
		}
		loginButton = (Button) findViewById(R.id.login_Button);
		loginButton.setOnClickListener(this);
		
		signUpButton = (Button) findViewById(R.id.signUpButton);
		signUpButton.setOnClickListener(this);
		
		getPassButton = (TextView) findViewById(R.id.Login_text3_tv);
		getPassButton.setOnClickListener(this);
		

		emailEditText = (EditText) findViewById(R.id.login_email_et);
		passEditText = (EditText) findViewById(R.id.login_password_et);
		
		((TextView)findViewById(R.id.Login_text1_tv)).setText("Already using "+AppSettings.getInstance().getOrgName(alertContext)+"?");
		String html = "";
		TextView tv = (TextView) findViewById(R.id.Login_View_HTML_tv);
		html = "<a href=\"" + AppSettings.getInstance().getHowItWorksLink() + "\">"+AppSettings.getInstance().getOrgName(alertContext)+" - How it Works >> </a>";
		tv.setText(Html.fromHtml(html));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The first three entries are read as red, green and blue components for Color.rgb.
		int arr[]=AppSettings.getInstance().getBaseTextColor(alertContext);
		// With no configured link, the link view is hidden entirely rather than showing an anchor
		// without a target.
		if(UtilMethods.isEmpty(AppSettings.getInstance().getHowItWorksLink()))
		{
		tv.setVisibility(View.GONE);	
		}
		else
		{
		tv.setVisibility(View.VISIBLE);	
		tv.setTextColor(Color.rgb(arr[0],arr[1],arr[2]));
		}
		// Uses the same view id as getPassButton, so this recolours the forgot-password text.
		TextView tv1 = (TextView) findViewById(R.id.Login_text3_tv);
		tv1.setTextColor(Color.rgb(arr[0],arr[1],arr[2]));
	}

	public void onClick(View v) {
		// Views are matched by reference against the stored fields; each branch hides the soft
		// keyboard before acting.
		if (v == loginButton) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			handleLogIn();
		} else if (v == signUpButton) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent signUpIntent = new Intent(this, SingUpActivity.class);
			Bundle b= new Bundle();
			// Passes the origin on under a separate key, so the sign-up screen can also know where
			// the user came from.
			b.putInt("com.main.syterix.signUp", fromWhere);
			signUpIntent.putExtras(b);
			startActivity(signUpIntent);
		}
		
		else if (v == getPassButton) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent getPasswordIntent = new Intent(this, GetPasswordActivity.class);
			startActivity(getPasswordIntent);
		}
	}
	

	private void handleLogIn() {
		String mailTxt = emailEditText.getText().toString().trim();
		if (mailTxt == null || !(UtilMethods.emailValidation(mailTxt))) {
			showAlertDialog(Messages.ERROR_DIALOG_TITLE,
					Messages.EMAIL_VALIDATION_TEXT);
			return;
		}

		// passValidation
		String passTxt = passEditText.getText().toString();
		// The password is not trimmed, so a password of only spaces passes this check.
		if (passTxt == null || passTxt.equalsIgnoreCase("")) {
			showAlertDialog(Messages.ERROR_DIALOG_TITLE,
					Messages.PASSWORD_VALIDATION_TEXT);
			return;
		}
		
		// Kept in a field because serverResponse cancels this task's dialog on errors and when the
		// whole chain ends.
		logingTask = new LoginTask(this, ctx, mailTxt, passTxt);
		logingTask.setApplicationContext(ctx);
		logingTask.execute();
	}
	
	/**
	 * The follow-up requests turn off their own dialogs, so the login task's dialog stays up for
	 * the whole chain.
	 */
	private void requestForAccount() {
		GetAccountInfoRequest gair = new GetAccountInfoRequest(this,ctx);
		gair.setApplicationContext(ctx);
		gair.setDialogShow(false);
		gair.execute();
	}

	private void requestOwenerReservation() {
		GetOwnerReservationsTask task = new GetOwnerReservationsTask(this,ctx);
		task.setApplicationContext(ctx);
		task.setDialogShow(false);
		task.execute();
	}

	private void requestOwenerVehicles() {
		OwnerVehiclesTask ovt = new OwnerVehiclesTask(this,ctx);
		ovt.setApplicationContext(ctx);
		ovt.setDialogShow(false);
		ovt.execute();
	}
	
	private void requestCurrentReservation() {
		CurrentReservationTask crt =new CurrentReservationTask(this,ctx);
		crt.setApplicationContext(ctx);
		crt.setDialogShow(false);
		crt.execute();
	}

	private void switchScreen() {
		// Example: fromWhere 2 opens the tab activity on "Search"; fromWhere 5 or 6 only finishes,
		// unless tabChanged is true.
		if ((fromWhere >= FROM_WISHLIST && fromWhere < FROM_MAP) || (tabChanged)) {
			Intent intent = new Intent(this,JSIDynamicTabActivity.class);			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			if(!tabChanged && fromWhere >= FROM_WISHLIST && fromWhere < FROM_MAP)
				b.putString(JSIDynamicTabActivity.SELECTED_INDEX, getTabName(fromWhere));
			intent.putExtras(b);			
			startActivity(intent);
		}
		
		finish();	
	}

	/**
	 * Returns an empty string for ids outside 0 to 4; switchScreen only calls it for 0 to 4.
	 */
	private String getTabName(int id) {
		String retStr="";
		if (id == FROM_WISHLIST)
			retStr = "WishList";
		else if (id == FROM_RESERVATION)
			retStr = "Booking";
		else if(id == FROM_SEARCH)
			retStr = "Search";
		else if (id == FROM_MYVEHICLES)
			retStr = "MyVehicles";
		else if (id == FROM_ACCOUNT)
			retStr = "Account";
		
		return retStr;
	}
	
	
	LoginTask logingTask;
	/**
	 * Replies are routed by request id; the validator's result is only checked for the login
	 * request.
	 */
	public void serverResponse(ResponseObject resObj) {
		ResponseValidator val = new ResponseValidator();
		ValidateState vs = val.validationResponse(resObj);
		if(resObj.getRequestID() == LoginTask.LOGIN_REQUEST && isErrorOccurred(vs, resObj.getTask()))
		{
			logingTask.cancelDialog();
		}
		else
		{
			if(resObj.getRequestID() == LoginTask.LOGIN_REQUEST)
			{
				try {
					JSONObject jObj = new JSONObject((String)resObj.getData());
					int statusCode = jObj.getInt(JsonKey.StatusCode);
					// For any other status code nothing further is requested, so the chain stops
					// here.
					if(statusCode == ResponseValidator.Success){
						UserSesssionInfo.getInstance().setUserMemberId(jObj.getLong(JsonKey.PersonId),alertContext);
						UserSesssionInfo.getInstance().setPersonAddress(jObj.getString(JsonKey.PersonAddress));						
						boolean showMyVehicle = UtilMethods.getBooleanValue(jObj, JsonKey.ShowMyVehicles, false);
						// Compared before the new value is stored, so tabChanged shows a real
						// change in tab layout.
						if(showMyVehicle != AppSettings.getInstance().isShowMyVehicle())
							tabChanged = true;
						AppSettings.getInstance().setShowMyVehicleTabViewEnable(showMyVehicle,alertContext);	
						requestForAccount();
					}
					
				} catch (Exception e) {
					logingTask.cancelDialog();
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
					
				}
			}
			else if(resObj.getRequestID() == GetAccountInfoRequest.GET_ACCOUNT_INFO_REQUEST)
			{
				// A failed account fetch still goes on to the next request, so one failed step
				// does not block the login.
				if(resObj.getStatus())
					UserSesssionInfo.getInstance().setAccountResponse((String)resObj.getData());
				requestOwenerVehicles();
			}
			else if(resObj.getRequestID() == OwnerVehiclesTask.OWNER_VEHICLE_REQUEST)
			{
				if(resObj.getStatus())
					OwnerDataManager.getInstance().parseMyvehicleList((String)resObj.getData());
				requestCurrentReservation();
			}
			else if(resObj.getRequestID() == CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST)
			{
				if(resObj.getStatus())
					UserSesssionInfo.getInstance().setcurReservationResponse((String)resObj.getData());
				// The logged-in flag is set only here, after every step of the chain has replied.
				UserSesssionInfo.getInstance().setUserLoggedIn(true,alertContext);
				UserSesssionInfo.getInstance().setFirstTimeAfterLogin(true);
				logingTask.cancelDialog();
				switchScreen();
				return;
			}
		}
	}

}
