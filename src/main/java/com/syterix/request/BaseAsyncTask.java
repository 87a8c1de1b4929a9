/*
 * Shared AsyncTask base for the server request tasks: subclasses fill in the listener, context and
 * request, then override doInBackground. Around that work it shows a progress dialog before
 * execution, passes the ResponseObject to the ServerResponseListener afterwards and then dismisses
 * the dialog. Cancelling the dialog cancels the task and drops the listener.
 */
package com.syterix.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class BaseAsyncTask extends AsyncTask<String, Void, ResponseObject> implements DialogInterface.OnCancelListener
{
	/**
	 * Receives the result in onPostExecute; it becomes null once the dialog is cancelled.
	 */
	public ServerResponseListener srl;
	public String dialogMsg = "Please wait...";
	public String requestName = "";
	/**
	 * Format tag that subclass constructors copy into their requests.
	 */
	public String rType = "JSON";
	protected ProgressDialog dialog; 
	private Context applicationContext;
	private boolean cancelableDialog = true;
	/**
	 * When false, no dialog is shown and none is dismissed.
	 */
	boolean isDialogShow = true; 

	@Override
	protected void onPreExecute()
	{
		if (isDialogShow)
		{
			// Uses the stored context, so setApplicationContext must be called before execute;
			// this object is the cancel listener, and cancelableDialog decides whether the user
			// can cancel.
			dialog = ProgressDialog.show(applicationContext, "", dialogMsg, true, cancelableDialog, this);
		}
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		// Returns null; each subclass replaces it with the real request.
		return null;
	}

	@Override
	protected void onPostExecute(ResponseObject resObj)
	{

		try
		{
			if(srl != null)
			 {
					 boolean isText = resObj.getData() instanceof String;
					srl.serverResponse(resObj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (isDialogShow && (dialog != null))
		{
			dialog.dismiss();
		}

	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Requests cancellation, allowing the background thread to be interrupted.
		cancel(true);
		// Dropping the listener stops it from receiving a result from this task.
		srl = null;

	}

	public boolean isCancelableDialog()
	{
		return cancelableDialog;
	}

	public void setCancelableDialog(boolean cancelableDialog)
	{
		this.cancelableDialog = cancelableDialog;
	}

	public Context getApplicationContext()
	{
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext)
	{
		this.applicationContext = applicationContext;
	}

	public void setDialogShow(boolean isDialogShow)
	{
		this.isDialogShow = isDialogShow;
	}

	public void setDialogMessage(String message)
	{
		this.dialogMsg = message;
	}

}
