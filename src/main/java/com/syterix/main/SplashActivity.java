/*
 * Runs once at launch: onCreate records the device value in the session and starts a background
 * token fetch, and tokenResponse, called back with the reply, stores what the reply holds and
 * hands control to the tab screen. The splash finishes itself on both success and failure.
 */
package com.syterix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syterix.request.ResponseObject;
import com.syterix.request.TokenRefetchListener;
import com.syterix.request.TokenRefetchTask;
import com.syterix.util.DeviceInfomation;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;
import com.syterix.validation.ResponseValidator;

import org.json.JSONObject;

/**
 * Launcher: restores the session, fetches a token with the org's settings, then opens the dashboard
 * on Search. Without a token the last saved settings are used.
 */
public class SplashActivity extends Activity implements TokenRefetchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		UserSesssionInfo.getInstance().setImeiNumber(DeviceInfomation.getInstance().getIMEINumber(this), this);
		UserSesssionInfo.getInstance().isUserLoggedIn(this);
		// The null third argument means there is no earlier request to resend; the activity is
		// both the listener and the context.
		TokenRefetchTask task = new TokenRefetchTask(this, this, null);
		task.setApplicationContext(this);
		// No progress dialog, since the splash layout is already on screen while the token loads.
		task.setDialogShow(false);
		task.execute();
	}

	@Override
	public void tokenResponse(ResponseObject resObj) {
		// Stays false on a non-zero status code, a missing key or data that is not JSON, and each
		// of these leads to the fallback below.
		boolean saved = false;
		try {
			JSONObject jObj = new JSONObject((String) resObj.getData());
			if (jObj.getInt(JsonKey.StatusCode) == ResponseValidator.Success) {
				UserSesssionInfo.getInstance().setTokenId(jObj.getString(JsonKey.TokenId), this);
				AppSettings.getInstance().setCallCenterNumber(UtilMethods.getStrValue(jObj, JsonKey.CallCenterNumber, ""), this);
				AppSettings.getInstance().saveTokenData(this, (String) resObj.getData());
				saved = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after both success and failure; only the loading of fallback settings depends on
		// the outcome.
		if (!saved) {
			AppSettings.getInstance().initializeAppSettings(this);
		}
		Intent intent = new Intent(this, JSIDynamicTabActivity.class);
		intent.putExtra(JSIDynamicTabActivity.SELECTED_INDEX, AppSettings.TAB_SEARCH);
		startActivity(intent);
		// Finishing here keeps the splash off the back stack, so Back from the dashboard does not
		// return to it.
		finish();
	}
}
