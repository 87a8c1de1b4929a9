/*
 * Requests location data for a screen, posting the page name and the session's user coordinates as
 * JSON from a background thread. The base constructor builds the request. Two overloads chain to
 * it and then add either a reservation id or a member asset id. The reply or exception is always
 * tagged GET_LOCATION_REQUEST, whichever constructor built the task.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.GetLocationRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class GetLocationTask extends BaseAsyncTask {

	public static int GET_LOCATION_REQUEST = 15524;
	private GetLocationRequest req;
	private ClientResource clientResource;

	public GetLocationTask(ServerResponseListener srl, Context context,
			String requestedPage) {
		super();

		this.srl = srl;
		super.setApplicationContext(context);

		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getlocation"));

		req = new GetLocationRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		
		// The device value and token are sent whether or not a user is logged in.
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		// requestedPage is sent as the page the request was made from, and latitude and longitude
		// are the session's user position at construction time.
		req.setPageViewedFrom(requestedPage);
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setRType(super.rType);

	}
	
	/**
	 * Adds a reservation id after the base setup; it differs from the asset overload only in
	 * parameter order, with the long before the String here.
	 */
	public GetLocationTask(ServerResponseListener srl, Context context,
			long reservationId, String requestedPage) {
		this(srl, context, requestedPage);
		req.setReservationId(reservationId);
		
		
	}
	
	/**
	 * Adds a member asset id instead; for example, (listener, ctx, page, 42) targets asset 42,
	 * while (listener, ctx, 42, page) would set reservation 42.
	 */
	public GetLocationTask(ServerResponseListener srl, Context context,
			String requestedPage, long memberAssetId) {
		this(srl, context, requestedPage);
		req.setMemberAssetId(memberAssetId);
		
	}
			

	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;

		try {

			JacksonRepresentation<GetLocationRequest> reqJ = new JacksonRepresentation<GetLocationRequest>(
					req);

			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(), GET_LOCATION_REQUEST);

			return object;

		} catch (Exception e) {
			// Failures carry a null body under the same fixed tag.
			object = new ResponseObject(null, GET_LOCATION_REQUEST,
					e.getMessage(), e);
			return object;
		}

	}

}
