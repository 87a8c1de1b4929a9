/*
 * Posts a message for the owner of one vehicle to the sendmessagetoowner service and returns the
 * reply under SEND_MSG_REQUEST. The constructor fills the request with the session member id, with
 * no login check, plus the device value, token, vehicle and text. doInBackground only serializes
 * and posts it.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.PostMessageRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Sends a question about a vehicle to its owner. Unlike PostMessageTask the message names the
 * vehicle, not a reservation.
 */
public class SendMessageToOwnerTask extends BaseAsyncTask {
	
	public static int SEND_MSG_REQUEST = 1185;
	private ClientResource clientResource;
	private PostMessageRequest req;
	
	public SendMessageToOwnerTask(ServerResponseListener srl,Context context,long memberAssetId,String message)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/sendmessagetoowner"));
		req = new PostMessageRequest();
		
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
		// The vehicle is named by memberAssetId; no reservation id is set on this
		// PostMessageRequest.
		req.setMemberAssetId(memberAssetId);
		req.setMessage(message);
	}
	
	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<PostMessageRequest> reqJ = new JacksonRepresentation<PostMessageRequest>(
					req);
			reqJ.getText();
			
			Representation rep = clientResource.post(reqJ);

			// A failure reply carries null text plus the exception message and the exception,
			// under the same id as success.
			object = new ResponseObject(rep.getText(),
					SEND_MSG_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null,
					SEND_MSG_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
