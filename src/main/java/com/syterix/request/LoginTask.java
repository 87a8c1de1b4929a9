/*
 * Posts the user's email and password with device details and the current session token, and
 * returns the reply text or the caught exception in a ResponseObject. Like GetStatesTask it
 * attaches itself to a successful reply and exposes its request, resource and id through
 * TaskListener, so a token refresh can resend the same login. Its own onPostExecute hands the
 * reply to srl without closing the progress dialog; the caller closes it later with cancelDialog.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.LoginRequest;
import com.syterix.util.DeviceInfomation;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Signs the user in. No member id is sent, since none is known before the reply.
 */
public class LoginTask extends BaseAsyncTask implements TaskListener {

	public static int LOGIN_REQUEST = 1111;
	private ClientResource clientResource;
	private LoginRequest req;

	public LoginTask(ServerResponseListener srl, Context context, String mail, String pass) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/login"));
		req = new LoginRequest();
		req.setEmail(mail);
		req.setPassword(pass);
		// The client name, model and OS version describe the device to the server alongside the
		// credentials.
		req.setClient("Android");
		req.setClientModel(DeviceInfomation.getInstance().getDeviceModel());
		req.setClientOS(DeviceInfomation.getInstance().getOSVersion());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		// The token is whatever the session holds when the task is built, such as the one fetched
		// at launch.
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<LoginRequest> reqJ = new JacksonRepresentation<LoginRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// this is attached only on success, so a token-refresh handler can reach the request
			// to resend it.
			object = new ResponseObject(rep.getText(), LOGIN_REQUEST, this);

		} catch (Exception e) {
			object = new ResponseObject(null, LOGIN_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	/**
	 * Unlike BaseAsyncTask the progress dialog stays up: the login screen chains its follow-up
	 * requests under it and closes it with cancelDialog().
	 */
	@Override
	protected void onPostExecute(ResponseObject resObj) {
		// An exception thrown by the listener is printed and swallowed, so it does not escape
		// onPostExecute on the UI thread.
		try {
			if (srl != null) {
				srl.serverResponse(resObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelDialog() {
		// Does nothing when the task ran without a dialog or no dialog was created, so callers may
		// call it either way.
		if (isDialogShow && (dialog != null)) {
			dialog.cancel();
		}
	}

	/**
	 * Returns the live request, so a new token set on it by a refresh handler is used on the
	 * resend.
	 */
	@Override
	public BaseRequest getRequest() {
		return req;
	}

	@Override
	public ClientResource getClientResource() {
		return clientResource;
	}

	@Override
	public int getRequestId() {
		return LOGIN_REQUEST;
	}
}
