/*
 * Fetches the amenities of one member asset and passes the server's reply text to a
 * ServerResponseListener. The request is a plain BaseRequest that always carries the asset id and
 * device and token values, and carries member and user ids only when UserSesssionInfo reports a
 * logged-in user. After posting, the finally block releases the response entity and the
 * ClientResource whether or not the call succeeded.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class AssetAmenitiesServiceTask extends BaseAsyncTask
{
	/**
	 * Tag for amenity replies in ResponseObject.
	 */
	public static int AMENNITIES_SERVICE_REQUEST = 1564;
	private ClientResource clientResource;
	private BaseRequest req;

	public AssetAmenitiesServiceTask(ServerResponseListener srl, Context context,long memberAssetId)
	{
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/assetamenities"));
		req = new BaseRequest();
		req.setMemberAssetId(memberAssetId);
		// For a guest, memberId and userId are never set, so the request carries only the asset id
		// and device data.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		// The device and token values are added for guests as well as logged-in users.
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object;
		try
		{
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			// getText reads the whole body here, before the finally block releases the entity it
			// came from.
			object = new ResponseObject(rep.getText(),AMENNITIES_SERVICE_REQUEST);
						
		}
		catch (Exception e)
		{
			object = new ResponseObject(null, AMENNITIES_SERVICE_REQUEST, e.getMessage(), e);
		}
		finally
		{
			// The response entity can be null when the post failed before any reply arrived, so it
			// is checked before release.
			if (clientResource.getResponseEntity() != null)
			{
				clientResource.getResponseEntity().release();
			}
			// The ClientResource is a field made in the constructor, so after this release the
			// task is not set up for a second post.
			clientResource.release();
		}

		return object;
	}

}
