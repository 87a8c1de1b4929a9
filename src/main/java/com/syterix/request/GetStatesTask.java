/*
 * Builds a states request from the session in the constructor, posts it as JSON in doInBackground
 * and returns the reply or the caught exception in a ResponseObject. Because it implements
 * TaskListener and attaches itself to a successful reply, a token-refresh handler such as
 * CustomMapActivity.tokenResponse can take the same request, set a new token and post it again.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.GetStatesRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches the list of states for the license fields. Sent from sign-up, so it also works for a guest.
 */
public class GetStatesTask extends BaseAsyncTask implements TaskListener {

	/**
	 * Tags each ResponseObject, and getRequestId returns the same value so a resent request keeps
	 * its id.
	 */
	public static int GET_STATES_REQUEST = 1141;
	private ClientResource clientResource;
	private GetStatesRequest req;

	public GetStatesTask(ServerResponseListener srl, Context context) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getstates"));
		req = new GetStatesRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		// Latitude and longitude come from the session for every caller, logged in or not.
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<GetStatesRequest> reqJ = new JacksonRepresentation<GetStatesRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// Passing this lets a token-refresh handler find the task through the response and
			// resend its request; the failure branch does not attach it.
			object = new ResponseObject(rep.getText(), GET_STATES_REQUEST, this);

		} catch (Exception e) {
			object = new ResponseObject(null, GET_STATES_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	/**
	 * Returns the live request object, so a token set on it by a refresh handler is the one posted
	 * again.
	 */
	@Override
	public BaseRequest getRequest() {
		return req;
	}

	/**
	 * The same client resource is reused for a resend, so the repeat goes to the same service.
	 */
	@Override
	public ClientResource getClientResource() {
		return clientResource;
	}

	@Override
	public int getRequestId() {
		return GET_STATES_REQUEST;
	}
}
