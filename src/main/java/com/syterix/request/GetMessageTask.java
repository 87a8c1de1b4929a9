/*
 * Fetches a page of messages for one reservation by posting the reservation id, the paging values
 * and the session credentials as JSON from a background thread. The base constructor asks for the
 * first ten messages. The paging overload chains to it and then replaces both values. The result
 * is always tagged GET_MESSAGE_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.GetMessageRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This class is used to make an asynch call to server to get Message.
 * 
 *
 */
public class GetMessageTask extends BaseAsyncTask {
	
	public static int GET_MESSAGE_REQUEST = 2010;

	private ClientResource clientResource;

	private GetMessageRequest req;

	public GetMessageTask(ServerResponseListener srl, Context context, long reservationId) {

		super();

		this.srl = srl;

		super.setApplicationContext(context);

		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getmessages"));

		req = new GetMessageRequest();
		
		req.setReservationId(reservationId);
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// The default page is ten messages starting at index 0.
		req.setCount(10);
		req.setStartIndex(0);
		req.setRType(super.rType);
	}
	

	/**
	 * Delegates first, then overrides the default paging; for example, startIndex 20 with count 10
	 * replaces the defaults 0 and 10 in the same request.
	 */
	public GetMessageTask(ServerResponseListener srl, Context context, long reservationId, int startIndex, int count) {
		this(srl, context, reservationId);
		req.setCount(count);
		req.setStartIndex(startIndex);
	}

	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;

		try {

			JacksonRepresentation<GetMessageRequest> reqJ = new JacksonRepresentation<GetMessageRequest>(req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);

			// The raw reply is returned as text under the fixed message tag.
			object = new ResponseObject(rep.getText(), GET_MESSAGE_REQUEST);

			return object;

		} catch (Exception e) {
			// An exception produces a null-body response with its message, so callers never see a
			// thrown error from this method.
			object = new ResponseObject(null, GET_MESSAGE_REQUEST, e.getMessage(), e);
			return object;
		}

	}
}
