/*
 * Fetches the member's upcoming reservations, or details for one reservation when an id is given,
 * by posting session credentials as JSON from a background thread. The short constructor builds
 * the request and defaults the response tag to GET_FUTURE_REQUEST. The longer one chains to it,
 * then adds a reservation id and a caller-chosen tag.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.GetFutureReservationRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class FutureReservationTask extends BaseAsyncTask {

	public static int GET_FUTURE_REQUEST = 560;
	private GetFutureReservationRequest req;
	private ClientResource clientResource;
	private int requestId;

	public FutureReservationTask(ServerResponseListener srl, Context context) {
		super();

		this.srl = srl;

		super.setApplicationContext(context);

		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getfuturereservations"));

		req = new GetFutureReservationRequest();

		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
				getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
				getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(super.rType);

		// This default tag applies unless the longer constructor replaces it.
		this.requestId = GET_FUTURE_REQUEST;
	}

	/**
	 * Must chain first so that req is built before the reservation id is set on it; requestId is
	 * then overwritten with the caller's value.
	 */
	public FutureReservationTask(ServerResponseListener srl, Context context,
			long reservationId, int requestId) {
		this(srl, context);
		req.setReservationId(reservationId);
		this.requestId = requestId;
	}

	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;

		try {

			JacksonRepresentation<GetFutureReservationRequest> reqJ = new JacksonRepresentation<GetFutureReservationRequest>(
					req);

			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			// The raw reply text is handed on untouched and tagged with whichever requestId the
			// constructor settled on.
			object = new ResponseObject(rep.getText(), requestId);

			return object;

		} catch (Exception e) {
			// Any exception yields a null-body response carrying the same requestId.
			object = new ResponseObject(null, requestId, e.getMessage(), e);
			return object;
		}

	}
}
