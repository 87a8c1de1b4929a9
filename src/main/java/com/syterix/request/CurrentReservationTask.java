/*
 * Asks the server for the member's current reservation, optionally for a single reservation id,
 * and hands the raw reply to the listener under a request id. The two-argument constructor builds
 * the session-based request. The longer constructor reuses it, then adds the reservation id and
 * replaces the id that tags the response, so both paths share one request setup.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.CurrentReservationRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class CurrentReservationTask extends BaseAsyncTask {

	public static int GET_CURRENT_RESERVATION_REQUEST = 570;
	private CurrentReservationRequest req;
	private ClientResource clientResource;
	private int requestId;

	public CurrentReservationTask(ServerResponseListener srl, Context context) {
		super();

		this.srl = srl;
		super.setApplicationContext(context);

		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/currentreservation"));

		req = new CurrentReservationRequest();

		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(super.rType);

		// This is the default tag used when the caller supplies no id of its own.
		this.requestId = GET_CURRENT_RESERVATION_REQUEST;
	}

	/**
	 * Calls the base constructor first so that req exists before setReservationId runs; reversing
	 * that order would dereference a null req.
	 */
	public CurrentReservationTask(ServerResponseListener srl, Context context,
			long reservationId, int requestId) {
		this(srl, context);
		req.setReservationId(reservationId);
		this.requestId = requestId;
	}
	

	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;
		
		try {

			JacksonRepresentation<CurrentReservationRequest> reqJ = new JacksonRepresentation<CurrentReservationRequest>(req);

			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(), requestId);

			return object;

		} catch (Exception e) {
			// Errors are tagged with the same requestId as successes, so the listener can route
			// both to the same handler.
			object = new ResponseObject(null, requestId,
					e.getMessage(), e);
			return object;
		}

	}
}
