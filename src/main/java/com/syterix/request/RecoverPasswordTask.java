/*
 * Submits an email address and mobile number to the server's forgot-password service. No member or
 * user id is set. Only the device value, token, rType and the two contact fields fill the
 * RecoverPasswordRequest. doInBackground serializes and POSTs that request, then wraps the reply
 * text or the exception in a ResponseObject tagged with POST_MESSAGE_REQUEST, which here holds
 * 235.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.RecoverPasswordRequest;
import com.syterix.util.Logger;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class RecoverPasswordTask extends BaseAsyncTask {

	public static int POST_MESSAGE_REQUEST = 235;
	private ClientResource clientResource;
	private RecoverPasswordRequest req;

	public RecoverPasswordTask(ServerResponseListener srl, Context context,
			String email, String mobilenumber) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/forgotpassword"));
		req = new RecoverPasswordRequest();
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setEmail(email);
		req.setMobileNumber(mobilenumber);
		req.setRType(this.rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			// The logged text is fixed and carries none of the request's fields.
			Logger.consolePrint("Posting Message post Details......");
			JacksonRepresentation<RecoverPasswordRequest> reqJ = new JacksonRepresentation<RecoverPasswordRequest>(
					req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			// The reply is returned as raw text for the listener to interpret.
			object = new ResponseObject(rep.getText(), POST_MESSAGE_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, POST_MESSAGE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
