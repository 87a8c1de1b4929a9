/*
 * Retrieves the owner-side details of one reservation, posting the reservation id and session
 * credentials as JSON from a background thread. No task-specific fields are needed, so the plain
 * BaseRequest is sent. The reply or the caught exception is returned tagged
 * RESERVATION_DETAILS_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This class vie asynch task interact with the server  in order to 
 * get the owner reservation details from the server
 * 
 */
public class GetOwnerReservationDetailsTask extends BaseAsyncTask {
	
	public static int RESERVATION_DETAILS_REQUEST = 15024;
	private ClientResource clientResource;
	private BaseRequest req;

	public GetOwnerReservationDetailsTask(ServerResponseListener srl, Context context, 
			long reservationId) {
	
		super();
		
		this.srl = srl;
		super.setApplicationContext(context);
		
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getownerreservationdetails"));

		// A plain BaseRequest is enough here, since only the reservation id and the session fields
		// are sent.
		req = new BaseRequest();
		req.setReservationId(reservationId);
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// The request type is taken from the inherited rType, as it is in the other tasks.
		req.setRType(super.rType);

	}
	
	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;

		try {

			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			// The reply text is passed on unparsed under the fixed details tag.
			object = new ResponseObject(rep.getText(), RESERVATION_DETAILS_REQUEST);

			return object;

		} catch (Exception e) {
			// A failure keeps the same tag and carries the exception and its message.
			object = new ResponseObject(null, RESERVATION_DETAILS_REQUEST,
					e.getMessage(), e);
			return object;
		}
	}
}
