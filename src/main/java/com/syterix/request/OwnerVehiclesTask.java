/*
 * Asks the server for the signed-in owner's vehicles and sends the user's current position with
 * the session identity. The constructor reads member id, latitude, longitude, device value and
 * token from the UserSesssionInfo singleton into an OwnerVehicleRequest. doInBackground serializes
 * that request with Jackson and POSTs it, then wraps the raw reply text, or the exception, in a
 * ResponseObject tagged OWNER_VEHICLE_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.OwnerVehicleRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class OwnerVehiclesTask extends BaseAsyncTask {
	
	public static int OWNER_VEHICLE_REQUEST = 210;
	private ClientResource clientResource;
	private OwnerVehicleRequest req;
	
	public OwnerVehiclesTask(ServerResponseListener srl,Context context)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/getownervehicle"));
		req = new OwnerVehicleRequest();
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// Position is taken from the session as it stands at construction, with no context
		// argument, so a later location update does not reach this request.
		req.setOwnerLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setOwnerLatitude(UserSesssionInfo.getInstance().getUserLat());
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
			JacksonRepresentation<OwnerVehicleRequest> reqJ = new JacksonRepresentation<OwnerVehicleRequest>(
					req);
			reqJ.getText();
			
			// The reply body is handed back unparsed as a String; the listener decodes it.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					OwnerVehiclesTask.OWNER_VEHICLE_REQUEST);

		} catch (Exception e) {
			// Any failure yields status false, null data and the exception's message, which may
			// itself be null.
			object = new ResponseObject(null,
					OwnerVehiclesTask.OWNER_VEHICLE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
