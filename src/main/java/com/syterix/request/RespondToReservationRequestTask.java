/*
 * Sends the user's accept-or-decline answer to a reservation request. The constructor puts the
 * reservation id and the pAccepted flag into a RespondToReservationRequest together with the
 * session's member id, device value and token. doInBackground serializes and POSTs it, returning
 * the reply text, or the exception, in a ResponseObject tagged RESPOND_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.RespondToReservationRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class RespondToReservationRequestTask extends BaseAsyncTask {
	
	public static int RESPOND_REQUEST = 7810;
	private ClientResource clientResource;
	private RespondToReservationRequest req;
	
	public RespondToReservationRequestTask(ServerResponseListener srl,Context context,boolean pAccepted,long reservationId)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/respondtoreservationrequest"));
		req = new RespondToReservationRequest();
		req.setReservationId(reservationId);
		// true accepts the reservation request and false declines it; the flag is fixed once the
		// task is built.
		req.setAccepted(pAccepted);
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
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
			JacksonRepresentation<RespondToReservationRequest> reqJ = new JacksonRepresentation<RespondToReservationRequest>(
					req);
			reqJ.getText();
			
			// Blocking POST on the background thread; the reply body is returned as raw text.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					RESPOND_REQUEST);

		} catch (Exception e) {
			// Any exception becomes status false with null data and the exception's message.
			object = new ResponseObject(null, RESPOND_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
