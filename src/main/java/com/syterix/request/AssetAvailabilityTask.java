/*
 * Asks the server for the availability of one member asset, optionally from a given start date,
 * and hands the reply text to a ServerResponseListener. The two-argument constructor builds the
 * base AssetAvailabilityRequest, and the overload adds the start date on top of it. doInBackground
 * posts the request as JSON, wraps the reply or the caught exception, and releases the
 * ClientResource in a finally block.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.AssetAvailabilityRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class AssetAvailabilityTask extends BaseAsyncTask
{
	/**
	 * Tag stored in ResponseObject for this task's replies.
	 */
	public static int ASSERT_AVAILABILITY_REQUEST = 1524;
	private ClientResource clientResource;
	private AssetAvailabilityRequest req;
	
	public AssetAvailabilityTask(ServerResponseListener srl, Context context, long memberassertId)
	{
		this.srl= srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/assetavailability"));
		req = new AssetAvailabilityRequest();
		req.setMemberAssetId(memberassertId);
		// Member and user ids are sent only for a logged-in session; device and token values are
		// sent in both cases.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(rType);
	}
	
	/**
	 * Runs the three-argument constructor first, so the request already exists when the start date
	 * is set; without this overload the start date stays unset.
	 */
	public AssetAvailabilityTask(ServerResponseListener srl, Context context, long memberassertId,String startDate)
	{
		this(srl, context, memberassertId);
		req.setStartDate(startDate);
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object;
		try
		{
			JacksonRepresentation<AssetAvailabilityRequest> reqJ = new JacksonRepresentation<AssetAvailabilityRequest>(req);
            reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), ASSERT_AVAILABILITY_REQUEST);
  		}
		catch (Exception e)
		{
			// Errors are reported as a ResponseObject with null data rather than propagated.
			object = new ResponseObject(null, ASSERT_AVAILABILITY_REQUEST, e.getMessage(), e);
		}
		finally
		{
			// Runs after the reply text has been read or the exception caught, freeing the
			// connection resources in both cases.
			clientResource.release();
		}

		return object;
	}	
}
