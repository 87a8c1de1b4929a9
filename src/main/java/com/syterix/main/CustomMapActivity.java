package com.syterix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.syterix.owner.OwnerDataManager;
import com.syterix.request.BaseAsyncTask;
import com.syterix.request.RefetchTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.TaskListener;
import com.syterix.request.TokenRefetchListener;
import com.syterix.request.TokenRefetchTask;
import com.syterix.util.JsonKey;
import com.syterix.util.PageSettingsInfo;
import com.syterix.util.PageSettingsManager;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ValidateState;
import com.syterix.validation.ResponseValidator;

import org.json.JSONObject;

/**
 * MapActivity counterpart of CustomActivity: turns validation results into dialogs or redirects
 * and replays a request after its token is refetched. The dialog buttons are the CustomMap*Listener
 * classes of this package, which call back into finishActivity and showLoginScreen.
 */
public abstract class CustomMapActivity extends MapActivity implements ErrorHandleListener,TokenRefetchListener  {

	/**
	 * Kept as a string and stays "-1" until setPagID is called.
	 */
	private String pageId = "-1";

	/**
	 * When set, dialogs and contexts use this instead of the activity itself. When null, every use
	 * falls back to this.
	 */
	protected Context alertContext;

	public void setPagID(int id){
		pageId = "" + id;
	}

	public void handleGlobalError(String errorMessage) {
		showGobalErrorAlertDialog("Global Error", errorMessage);
	}

	@Override
	public boolean isErrorOccurred(ValidateState validateState, BaseAsyncTask task) {
		// The checks run in priority order and the first match wins. The method returns false only
		// when no error kind matched.
		boolean bError = true;
		if(validateState.isClientOccurred()) {
			if(validateState.isServerDownError()) handleServerDownDialog(Messages.ERROR_DIALOG_TITLE, validateState.getClientErrorMsg());
			else showAlertDialog(Messages.ERROR_DIALOG_TITLE, validateState.getClientErrorMsg());
		} else if(validateState.isGlobalErrorOccurred()) {
			handleGlobalError(validateState.getGlobalErrorMsg());
		} else if(validateState.isTokenExpired()) {
			// The original task is passed along so it can be resent once a new token arrives.
			refetchToken(task);
		} else if(validateState.isPageErrorOccured()) {
			showAlertDialog(Messages.ERROR_DIALOG_TITLE, validateState.getPageErrorMsg());
		} else {
			bError = false;
		}

		return bError;
	}

	@Override
	public void redirectPage(int redirectedPageId) {
		// Page settings are keyed by the id as a string. An unknown id does nothing.
		PageSettingsInfo pageSettingsInfo = PageSettingsManager.getInstance((alertContext == null ? this : alertContext)).getPageSetting(""+redirectedPageId);
		if(pageSettingsInfo != null) {
			Intent intent = new Intent().setClassName(this, pageSettingsInfo.getClass_name());
			startActivity(intent);
		}
	}

	public void refetchToken(BaseAsyncTask baseTask) {
		TokenRefetchTask aTaskRequest = new TokenRefetchTask(this, (alertContext == null ? this : alertContext), baseTask);
		aTaskRequest.setApplicationContext((alertContext == null ? this : alertContext));
		aTaskRequest.setDialogShow(true);
		aTaskRequest.execute();
	}

	/**
	 * Fetches a new token with no request to replay, as CustomListActivity does.
	 */
	@Override
	public void refetchToken() {
		refetchToken(null);
	}

	/**
	 * Hook for subclasses on resume
	 */
	public void customOnResume(){

	}

	/**
	 * Receives the activity result
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Show global error dialog; closes the activity on Ok
	 * @param title,msg
	 */
	public void showGobalErrorAlertDialog(String title, String msg) {
		new AlertDialog.Builder(alertContext == null ? this : alertContext)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("Ok", new CustomMapFinishListener(this)).show();
	}

	/**
	 * Called by CustomMapFinishListener.
	 */
	void finishActivity() {
		finish();
	}

	/**
	 * Show single button dialog
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog(String title, String msg) {
		new AlertDialog.Builder(alertContext == null ? this : alertContext)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("Ok", new CustomMapOkListener(this)).show();
	}

	public void handleServerDownDialog(String title, String msg) {
		// Fixes alertContext to this activity if it was null, so the Retry listener always has a
		// non-null context.
		alertContext = (alertContext == null ? this : alertContext);
		new AlertDialog.Builder(alertContext)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("Retry", new CustomMapRetryListener(this))
		.setNegativeButton("Cancel", new CustomMapCancelListener(this)).show();
	}

	/**
	 * Show single button dialog
	 * @param msg
	 */
	public void showAlertDialog(String msg) {
		new AlertDialog.Builder(alertContext == null ? this : alertContext)
		.setMessage(msg)
		.setPositiveButton("Ok", new CustomMapDismissListener(this)).show();
	}

	@Override
	public void tokenResponse(ResponseObject resObj) {
		try {
			JSONObject jObj = new JSONObject((String)resObj.getData());
			int statusCode = jObj.getInt(JsonKey.StatusCode);
			// Only status code 0 is acted on. Other codes are ignored; a parse failure shows
			// the connection error.
			if(statusCode == ResponseValidator.Success) {
				UserSesssionInfo.getInstance().setTokenId(jObj.getString(JsonKey.TokenId), (alertContext == null ? this : alertContext));
				AppSettings.getInstance().setCallCenterNumber(UtilMethods.getStrValue(jObj, JsonKey.CallCenterNumber, ""), (alertContext == null ? this : alertContext));
				// A request is resent only for a user who is not logged in. A logged-in user
				// instead gets the expiry dialog, which leads to the login screen.
				if(!UserSesssionInfo.getInstance().isUserLoggedIn() && resObj.getTask() != null && resObj.getTask() instanceof TaskListener) {
					//resend the request
					((TaskListener)resObj.getTask()).getRequest().setTokenId(UserSesssionInfo.getInstance().getTokenId((alertContext == null ? this : alertContext)));
					RefetchTask aTaskRequest = new RefetchTask(resObj.getTask().srl, ((TaskListener)resObj.getTask()).getClientResource(), ((TaskListener)resObj.getTask()).getRequest(), ((TaskListener)resObj.getTask()).getRequestId());
					aTaskRequest.setApplicationContext((alertContext == null ? this : alertContext));
					aTaskRequest.execute();
				}
				else {
					showTokenExpireAlertDialog(Messages.ERROR_DIALOG_TITLE, UtilMethods.getStrValue(jObj, JsonKey.StatusMsg, ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog(Messages.ERROR_DIALOG_TITLE, Messages.OTHER_CONNECTION_MSG);
		}

	}

	public void showTokenExpireAlertDialog(String title, String msg) {
		new AlertDialog.Builder(alertContext == null ? this : alertContext)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("Ok", new CustomMapLoginListener(this)).show();
	}

	/**
	 * Called by CustomMapLoginListener.
	 */
	void showLoginScreen() {
		// The session flag, cached responses and vehicle list are cleared before the login screen
		// opens, so it starts with no stale user data.
		UserSesssionInfo.getInstance().setUserLoggedIn(false, (alertContext == null ? this : alertContext));
		UserSesssionInfo.getInstance().resetResponseData();
		OwnerDataManager.getInstance().clearMyVehicleList();
		Intent intent = new Intent(this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_SEARCH);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
