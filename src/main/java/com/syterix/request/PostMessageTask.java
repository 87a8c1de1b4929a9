/*
 * Posts a text message tied to one reservation. The constructor fills a PostMessageRequest with
 * the session's member id, device value and token plus the caller's reservation id and message.
 * doInBackground serializes it with Jackson, POSTs it and returns the reply text, or the caught
 * exception, in a ResponseObject tagged POST_MESSAGE_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.PostMessageRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class PostMessageTask extends BaseAsyncTask {
	
	public static int POST_MESSAGE_REQUEST = 210;
	private ClientResource clientResource;
	private PostMessageRequest req;
	
	public PostMessageTask(ServerResponseListener srl,Context context,long reservationId,String message)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/postmessage"));
		req = new PostMessageRequest();
		
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		// rType is the value inherited from BaseAsyncTask, copied into the request at construction
		// time.
		req.setRType(this.rType);
		req.setReservationId(reservationId);
		req.setMessage(message);
	}
	
	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<PostMessageRequest> reqJ = new JacksonRepresentation<PostMessageRequest>(
					req);
			reqJ.getText();
			
			// Runs on the background thread; the message text is sent exactly as passed in, with
			// no trimming or length check here.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					POST_MESSAGE_REQUEST);

		} catch (Exception e) {
			// Failures produce status false with null data, so listeners must check getStatus
			// before reading getData.
			object = new ResponseObject(null,
					POST_MESSAGE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
