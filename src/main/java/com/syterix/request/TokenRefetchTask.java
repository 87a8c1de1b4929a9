/*
 * Asks the gettoken service for a new token, sending device details, battery state, position and
 * the currently stored token. doInBackground attaches the failed task to a successful reply.
 * onPostExecute sends the result to the TokenRefetchListener instead of a ServerResponseListener,
 * then closes the progress dialog, and the listener can take the task from the reply and post it
 * again.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.GetTokenRequest;
import com.syterix.util.DeviceInfomation;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches a new token for this device. The reply goes to the TokenRefetchListener, not to a
 * ServerResponseListener, and carries the task that failed so the listener can send it again.
 */
public class TokenRefetchTask extends BaseAsyncTask {

	public static int GET_TOKEN_REQUEST = 1110;
	private ClientResource clientResource;
	private GetTokenRequest req;
	private TokenRefetchListener trl;
	private BaseAsyncTask failedTask;

	public TokenRefetchTask(TokenRefetchListener trl, Context context, BaseAsyncTask failedTask) {
		super();
		this.trl = trl;
		// May be null when no request is waiting for the token.
		this.failedTask = failedTask;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/gettoken"));
		req = new GetTokenRequest();
		// Device facts come from DeviceInfomation and the phone and battery from the session;
		// getBatteryStats is sent as its String.valueOf text.
		req.setClient("Android");
		req.setClientOS(DeviceInfomation.getInstance().getOSVersion());
		req.setClientModel(DeviceInfomation.getInstance().getDeviceModel());
		req.setDeviceName(DeviceInfomation.getInstance().getDeviceBrand());
		req.setDevicePhone(UserSesssionInfo.getInstance().getPhoneNumber(getApplicationContext()));
		req.setBatteryStats(String.valueOf(UserSesssionInfo.getInstance().getBatteryStats()));
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		// The old token is still sent with the request for a new one.
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<GetTokenRequest> reqJ = new JacksonRepresentation<GetTokenRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// The failed task travels only on success; the failure reply below has none, so the
			// listener gets nothing to retry.
			object = new ResponseObject(rep.getText(), GET_TOKEN_REQUEST, failedTask);

		} catch (Exception e) {
			object = new ResponseObject(null, GET_TOKEN_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	@Override
	protected void onPostExecute(ResponseObject resObj) {
		// Exceptions from the listener are printed, not rethrown, so the dialog below is still
		// cancelled.
		try {
			// srl is never set in this class, so this listener is the only receiver, and a null
			// listener drops the reply.
			if (trl != null) {
				trl.tokenResponse(resObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is cancelled only if the base class showed it.
		if (isDialogShow && (dialog != null)) {
			dialog.cancel();
		}
	}
}
