/*
 * Cancels a future reservation on the server and hands the reply text to a ServerResponseListener.
 * The constructor builds a plain BaseRequest holding the reservation id and the session's member,
 * device and token values, and doInBackground posts it as JSON and wraps the reply or the caught
 * exception under CANCEL_RESERVATION_REQUEST. Progress dialog and delivery come from
 * BaseAsyncTask.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle cancel reservation
 */
public class CancelReservationTask extends BaseAsyncTask
{
	/**
	 * Request code that the listener reads from ResponseObject to identify this reply.
	 */
	public static int CANCEL_RESERVATION_REQUEST = 1524;
	private ClientResource clientResource;
	private BaseRequest req;

	public CancelReservationTask(ServerResponseListener srl, Context context, long reservationId)
	{
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/cancelfuturereservation"));
		req = new BaseRequest();
		req.setReservationId(reservationId);
		// The session member id is used for both userId and memberId.
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// rType is read here, so any change to it must come before construction.
		req.setRType(rType);		
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{		
		ResponseObject object ;
		try
		{
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			// The reply is passed on as raw text for the listener to interpret.
			object = new ResponseObject(rep.getText(), CANCEL_RESERVATION_REQUEST);
  		}
		catch (Exception e)
		{
			// Failures produce a ResponseObject with null data and the exception rather than an
			// uncaught error.
			object = new ResponseObject(null, CANCEL_RESERVATION_REQUEST, e.getMessage(), e);
		}
		return object;
	}
}
