/*
 * Base list screen that turns a checked server response into dialogs, token refreshes or
 * navigation. isErrorOccurred tests a ValidateState in a fixed order and returns true once it has
 * shown a dialog or started a token refresh, so callers stop their own handling. A token refresh
 * runs TokenRefetchTask with the failed task. tokenResponse stores the new token, then either
 * replays that task through RefetchTask or shows a dialog that leads to the login screen.
 * alertContext is shared by the dialogs and tasks; dialogs fall back to the activity itself when
 * it is null.
 */
package com.syterix.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syterix.owner.OwnerDataManager;
import com.syterix.request.BaseAsyncTask;
import com.syterix.request.RefetchTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.TaskListener;
import com.syterix.request.TokenRefetchListener;
import com.syterix.request.TokenRefetchTask;
import com.syterix.search.SearchDataManager;
import com.syterix.util.JsonKey;
import com.syterix.util.PageSettingsInfo;
import com.syterix.util.PageSettingsManager;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ValidateState;
import com.syterix.validation.ResponseValidator;

import org.json.JSONObject;

public class CustomListActivity extends ListActivity implements ErrorHandleListener, TokenRefetchListener {
	/**
	 * Dialogs use this when non-null, else the activity; token tasks receive it as is, so it may
	 * be null there. handleServerDownDialog fills it in when null.
	 */
	protected Context alertContext;
	private String pageId = "-1";

	/**
	 * Stores the id as decimal text, e.g. 7 becomes "7"; until called it stays "-1".
	 */
	public void setPagID (int pID)
	{
		pageId = pID+ "";
	}
	public void handleGlobalError (String msg)
	{
		this.showGobalErrorAlertDialog("Global Error", msg);
	}
	@Override
	public boolean isErrorOccurred(ValidateState state, BaseAsyncTask task) {
		boolean errorOccred =false;
		if (state.isClientOccurred())
		{
			// Server-down errors get a Retry/Cancel dialog instead of the plain Ok dialog.
			if (state.isServerDownError()){
				this.handleServerDownDialog(Messages.ERROR_DIALOG_TITLE, state.getClientErrorMsg());
			}
			else
			{
			   this.showAlertDialog(Messages.ERROR_DIALOG_TITLE, state.getClientErrorMsg());
			}
			errorOccred = true;
		}else if (state.isGlobalErrorOccurred())
		{
			this.handleGlobalError(state.getGlobalErrorMsg());
			errorOccred = true;
		}else if (state.isTokenExpired())
		{
			// The failed task is handed on so it can be replayed once a new token arrives.
			this.refetchToken(task);
			errorOccred = true;
		} else if (state.isPageErrorOccured())
		{
			//page settings error --> invalid page
			this.showAlertDialog(Messages.ERROR_DIALOG_TITLE, state.getPageErrorMsg());
			errorOccred = true;
		}
		return errorOccred;
	}
	@Override
	public void redirectPage(int pageId) {
		// Looks the page up by its id as a string; when no settings exist for that id nothing is
		// started.
		PageSettingsInfo pageInfo = PageSettingsManager.getInstance(alertContext == null?this:alertContext).getPageSetting(pageId +"");
		if (pageInfo != null)
		{
			Intent intent = new Intent().setClassName(this, pageInfo.getClass_name());
			startActivity(intent);
		}
	}
	public void refetchToken (BaseAsyncTask mtask)
	{
		// TokenRefetchTask gets the failed task; tokenResponse later reads a task back through
		// resObj.getTask() to decide whether to replay it.
		TokenRefetchTask tokenTask = new TokenRefetchTask(this, alertContext, mtask);
		 tokenTask.setApplicationContext(alertContext);
		 tokenTask.setDialogShow(true);
		 tokenTask.execute();
	}
	public void refetchToken ()
	{
		// Same refresh as above, but with no task to replay.
		TokenRefetchTask tokenTask = new TokenRefetchTask(this, alertContext, null);
		 tokenTask.setApplicationContext(alertContext);
		 tokenTask.setDialogShow(true);
		 tokenTask.execute();
	}
	 //Call back event, empty by default
    public void handleActivityResult (int requestCode, int resultCode, Intent data)
    {
    }
    //empty by default
    public void customOnResume ()
    {
    	
    }
	//Gobal Error handle Dialogue 
    public void showGobalErrorAlertDialog(String title, String message) {
		// Unlike showAlertDialog, pressing Ok here finishes this activity.
		new AlertDialog.Builder(alertContext == null?this:alertContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								finishActivity();

							}
						}).show();
	}
	private void finishActivity() {//call back func
		this.finish();

	}
	 //Error Handle Dialog Box
	 public void showAlertDialog(String title, String message) {
			// Ok only closes the dialog; the screen stays open.
			new AlertDialog.Builder(alertContext == null?this:alertContext)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									
								}
							}).show();
	}
		
	 public void handleServerDownDialog(String title, String message) {
		 // The field is written here, not just read, because the Retry listener reads alertContext
		 // later, at click time, and builds an Intent from it.
		 alertContext = alertContext == null?this:alertContext;
			new AlertDialog.Builder(alertContext)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Sets the server-down flag in SearchDataManager before the tab screen
							// is reopened.
							SearchDataManager.getInstance().setServerDonw(true);
							Intent sActivity = new Intent(alertContext, JSIDynamicTabActivity.class);
				            // CLEAR_TOP removes activities above an existing tab screen. The
				            // bundle asks for the Search tab through the key that
				            // JSIDynamicTabActivity reads in onCreate.
				            sActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            sActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            Bundle b = new Bundle();				         
				            b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
				            sActivity.putExtras(b);
				            startActivity(sActivity);
							
						}
					})
					.setNegativeButton( "Cancel", new AlertDialog.OnClickListener() {   
								   public void onClick(DialogInterface dialog, int which) {
									   			
	                              			
								   }
								})

								.show();
	}
		//refetch user token response
	    public void tokenResponse(ResponseObject resObj) {	  
	    	try {
	    		// A parse failure or a missing key ends in the catch block, which shows the
	    		// connection error.
	    		JSONObject jObj = new JSONObject((String) resObj.getData());
	    		// Only a success status code stores the token. Any other code ends here with no
	    		// dialog.
	    		if (jObj.getInt(JsonKey.StatusCode) == ResponseValidator.Success)
	    		{
	    			UserSesssionInfo.getInstance().setTokenId(jObj.getString(JsonKey.TokenId), alertContext);
	    			AppSettings.getInstance().setCallCenterNumber(UtilMethods.getStrValue(jObj, JsonKey.CallCenterNumber, ""), alertContext);
	    			// A logged-in user, a missing task or a task that is not a TaskListener gets
	    			// the expiry dialog, which leads to login. Only a user who is not logged in,
	    			// with a replayable task, has the request retried automatically.
	    			if (UserSesssionInfo.getInstance().isUserLoggedIn() || resObj.getTask() == null ||( !(resObj.getTask() instanceof TaskListener))) 
	    			{
	    				this.showTokenExpireAlertDialog(Messages.ERROR_DIALOG_TITLE, UtilMethods.getStrValue(jObj, JsonKey.StatusMsg, ""));
		 			}//Tocken is expire
		 			else  //as user is not logged in so make a new request
		 			{
		 				((TaskListener)resObj.getTask()).getRequest().setTokenId(UserSesssionInfo.getInstance().getTokenId(alertContext));
		 				// The replay reuses the original task's srl, client resource, request (now
		 				// carrying the new token) and request id.
		 				RefetchTask t = new RefetchTask(resObj.getTask().srl,((TaskListener)resObj.getTask()).getClientResource(), ((TaskListener)resObj.getTask()).getRequest(),((TaskListener)resObj.getTask()).getRequestId());
		 				 t.setApplicationContext(alertContext);
		 				 t.execute();
		 			}
	    			
	    			
	    		}//Status Code is 0

			} catch (Exception e) {
				// Catches JSON errors as well as a failed cast when the response data is not a
				// String.
				e.printStackTrace();
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, Messages.OTHER_CONNECTION_MSG);
			}	    	
	       
	    }
	    public void showTokenExpireAlertDialog(String title, String message) {
			new AlertDialog.Builder(alertContext == null?this:alertContext)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// jump to login screen
									showLoginScreen();//call back func
								}
							}).show();
		}
	    /**
	     * Clears the login flag, the cached response data and the vehicle list before opening
	     * LoginActivity, marked as coming from search. This activity is not finished.
	     */
	    private void showLoginScreen() {
			UserSesssionInfo.getInstance().setUserLoggedIn(false, alertContext == null?this:alertContext);
			UserSesssionInfo.getInstance().resetResponseData();
			OwnerDataManager.getInstance().clearMyVehicleList();
			
			Intent i = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_SEARCH);
			i.putExtras(bundle);
			startActivity(i);

		}
}
