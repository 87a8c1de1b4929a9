/*
 * Fetches one vehicle's details for the signed-in owner, the vehicle chosen by memberAssetId. The
 * request is built once in the constructor from the argument and the session singleton, including
 * its token, and doInBackground posts it as JSON, returning either the reply text or the caught
 * exception in a ResponseObject.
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
 * Fetches the details and remote-control state of one of the owner's vehicles.
 */
public class GetOwnerVehicleDetailsTask extends BaseAsyncTask {
	
	/**
	 * Tags each ResponseObject this task returns, both the reply and the failure.
	 */
	public static int GET_OWNER_VEHICLE_REQUEST = 1162;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public GetOwnerVehicleDetailsTask(ServerResponseListener srl,Context context,long memberAssetId)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getownervehicledetails"));
		req = new BaseRequest();
		// The vehicle is named only by this id; the owner comes from the session below.
		req.setMemberAssetId(memberAssetId);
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

			object = new ResponseObject(rep.getText(),
					GET_OWNER_VEHICLE_REQUEST);

		} catch (Exception e) {
			// A failed post gives a null payload plus the exception's message and the exception
			// itself.
			object = new ResponseObject(null, GET_OWNER_VEHICLE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
