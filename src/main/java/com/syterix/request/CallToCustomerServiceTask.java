/*
 * Reports to the server that the user chose to call customer service, naming the page and button
 * involved and the user's location, and hands the reply text to a ServerResponseListener. The
 * request type is CallToCustomerServiceRequest, whose getters send null properties as absent. The
 * base constructor takes the location from UserSesssionInfo, and the overload replaces it with
 * explicit coordinates. doInBackground posts the JSON, reads the reply, and releases the reply
 * representation and the ClientResource.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class CallToCustomerServiceTask extends BaseAsyncTask{

	/**
	 * Tag for this task's results in ResponseObject.
	 */
	public static int CALL_TO_US_REQUEST = 2010;
	private ClientResource clientResource;
	private CallToCustomerServiceRequest req;

	public CallToCustomerServiceTask(ServerResponseListener srl, Context context,String callingPage,String buttonName)
	{
		this.srl= srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/calltocustomerservice"));
		req = new CallToCustomerServiceRequest();
		req.setCallingPage(callingPage);
		req.setButtonName(buttonName);
		
		// Member and user ids are sent only for a logged-in user; for guests they stay unset.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
				req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
				req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		
		// The session's last known location is used here; the six-argument constructor overwrites
		// these values afterwards.
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(rType);
	}
	
	/**
	 * Chains to the four-argument constructor, then replaces the session coordinates with the
	 * given lat and lon.
	 */
	public CallToCustomerServiceTask(ServerResponseListener srl, Context context,String callingPage,String buttonName, double lat, double lon)
	{
		this(srl, context, callingPage, buttonName);
		req.setLongitude(lon);
		req.setLatitude(lat);
		
	}
	
	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try
		{
			JacksonRepresentation<CallToCustomerServiceRequest> reqJ = new JacksonRepresentation<CallToCustomerServiceRequest>(req);
            reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), CALL_TO_US_REQUEST);
			// The reply representation is released only after its text has been read into the
			// result.
			rep.release();
  		}
		catch (Exception e)
		{
			// An exception before or during reading skips that release; the finally block still
			// frees the ClientResource.
			object = new ResponseObject(null, CALL_TO_US_REQUEST, e.getMessage(), e);
		}
		finally
		{
			clientResource.release();
		}

		return object;
	}
}
