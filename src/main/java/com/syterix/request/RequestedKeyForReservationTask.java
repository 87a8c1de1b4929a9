/*
 * Tells the server that a key has been requested for one reservation. A plain BaseRequest carries
 * the reservation id with the session's member id, device value, token and rType, all fixed at
 * construction. doInBackground serializes and POSTs it and wraps the reply text, or the caught
 * exception, in a ResponseObject tagged REQUESTED_KEY_FOR_RES_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class RequestedKeyForReservationTask extends BaseAsyncTask {
	
	public static int REQUESTED_KEY_FOR_RES_REQUEST = 578;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public RequestedKeyForReservationTask(ServerResponseListener srl,Context context,long reservationId)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/requestedkeyforreservation"));
		// No specialised request type is used; the reservation id is set directly on BaseRequest.
		req = new BaseRequest();
		
		req.setReservationId(reservationId);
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
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(
					req);
			reqJ.getText();
			
			// Runs on the background thread; the reply is returned unparsed.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					REQUESTED_KEY_FOR_RES_REQUEST);

		} catch (Exception e) {
			// Failures carry status false, null data and the exception.
			object = new ResponseObject(null, REQUESTED_KEY_FOR_RES_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
