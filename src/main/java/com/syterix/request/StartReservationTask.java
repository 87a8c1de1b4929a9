/*
 * Posts a check-in for one reservation to the startreservation service and returns the reply under
 * START_RESERVATION_REQUEST. No request subclass is needed: a plain BaseRequest carries the
 * reservation id together with the session member id, device value and token, all read at
 * construction.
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
 * Checks in to a reservation.
 */
public class StartReservationTask extends BaseAsyncTask {
	
	public static int START_RESERVATION_REQUEST = 1173;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public StartReservationTask(ServerResponseListener srl,Context context,long reservationId)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/startreservation"));
		req = new BaseRequest();
		// reservationId is sent as given, and the member id follows with no login check.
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
			
			Representation rep = clientResource.post(reqJ);

			// Unlike the search and detail tasks, the reply carries no task object.
			object = new ResponseObject(rep.getText(),
					START_RESERVATION_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, START_RESERVATION_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
