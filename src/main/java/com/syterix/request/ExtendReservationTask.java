/*
 * Asks the server to lengthen an existing reservation by a given number of minutes. It posts the
 * reservation id, the extension and the session credentials as JSON from a background thread. The
 * reply, or any exception, comes back as a ResponseObject tagged with EXTEND_RESERVATION_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.ExtendReservationRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This class vie asynch task interact with the server  in order to 
 * extend a reservation.
 * 
 */
public class ExtendReservationTask extends BaseAsyncTask {

	public static int EXTEND_RESERVATION_REQUEST = 1221;
	private ClientResource clientResource;
	private ExtendReservationRequest req;

	/**
	 * reservationExtensionInMins is passed through unchanged as the extension duration in minutes;
	 * for example, 30 asks for thirty more minutes.
	 */
	public ExtendReservationTask(ServerResponseListener srl, Context context,
			long reservationId, long reservationExtensionInMins) {
		super();

		this.srl = srl;
		super.setApplicationContext(context);
		
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/extendreservation"));

		req = new ExtendReservationRequest();

		req.setReservationId(reservationId);
		req.setExtendingDurationInMins(reservationExtensionInMins);
		req.setUserId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setMemberId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		// The request type comes from the inherited rType field, as it does in the other
		// session-based tasks.
		req.setRType(super.rType);
	}

	@Override
	protected ResponseObject doInBackground(String... arg0) {
		
		ResponseObject object = null;
		
		try {
			
			// The representation is typed by BaseRequest, which ExtendReservationRequest must
			// extend for this line to compile.
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			
			object = new ResponseObject(rep.getText(), EXTEND_RESERVATION_REQUEST);

			return object;
			
		} catch (Exception e) {
			// Failures keep the same request id and carry the exception's message and the
			// exception itself for the listener.
			object = new ResponseObject(null, EXTEND_RESERVATION_REQUEST,
					e.getMessage(), e);
			return object;
		}

	}

}
