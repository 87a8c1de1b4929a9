/*
 * Fetches the server's settings with a bare BaseRequest, and works with or without a logged-in
 * user. The constructor adds member and user id only when the session reports a login, and always
 * adds device value, token and rType. doInBackground serializes and POSTs the request and returns
 * the reply text, or the caught exception, in a ResponseObject tagged AMENITIES_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class SearchFilterAmenitiesTask  extends BaseAsyncTask {
	
	
	public static int AMENITIES_REQUEST = 19924;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public SearchFilterAmenitiesTask(ServerResponseListener srl,Context context)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/getsettings"));
		
		req = new BaseRequest();
		// For a user who is not logged in, both ids stay at BaseRequest's defaults, so the request
		// still goes out.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		

		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(this.rType);
	}
	
	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(
					req);
			reqJ.getText();
			
			// Runs on the background thread; the settings reply is handed back unparsed.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					SearchFilterAmenitiesTask.AMENITIES_REQUEST);

		} catch (Exception e) {
			// Failures carry status false and null data, so callers must check getStatus first.
			object = new ResponseObject(null, SearchFilterAmenitiesTask.AMENITIES_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

}
