/*
 * Fetches the logged-in member's account details by posting the session's member id, device value
 * and token as JSON from a background thread. Unlike the other tasks here, it also records a
 * request name in the inherited requestName field. The reply text or the caught exception is
 * returned inside a ResponseObject tagged GET_ACCOUNT_INFO_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.AccountInfoRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This request is made when the account info of the user is requested.
 * 
 * 
 */
public class GetAccountInfoRequest extends BaseAsyncTask {

	public static int GET_ACCOUNT_INFO_REQUEST = 1001;

	/**
	 * These fields have package access rather than being private, so other classes in
	 * com.syterix.request can reach them.
	 */
	ClientResource clientResource;

	AccountInfoRequest req;

	public GetAccountInfoRequest(ServerResponseListener srl, Context context) {

		super();

		// Set the server response listener that be called after async task
		// receives response.
		this.srl = srl;

		super.setApplicationContext(context);

		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getaccountinfo"));

		req = new AccountInfoRequest();
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
				getApplicationContext()));

		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
				getApplicationContext()));

		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));

		req.setRType(super.rType);
		
		// The name stored here matches the last segment of the service path this task posts to.
		this.requestName = "getaccountinfo";
	}


	@Override
	protected ResponseObject doInBackground(String... arg0) {
		ResponseObject object = null;

		try {

			JacksonRepresentation<AccountInfoRequest> reqJ = new JacksonRepresentation<AccountInfoRequest>(
					req);

			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					GET_ACCOUNT_INFO_REQUEST);

			return object;

		} catch (Exception e) {
			// The stack trace is printed to the console before the failure is wrapped, and the
			// exception is also passed on inside the ResponseObject.
			e.printStackTrace();
			object = new ResponseObject(null, GET_ACCOUNT_INFO_REQUEST,
					e.getMessage(), e);
			return object;
		}

	}

}
