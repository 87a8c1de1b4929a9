/*
 * Checks out one reservation for the current member and passes the server's reply text to a
 * ServerResponseListener. The constructor fills a plain BaseRequest from the reservation id and
 * UserSesssionInfo. doInBackground posts its JSON form and wraps either the reply text or the
 * caught exception under CHECKOUT_REQUEST, which BaseAsyncTask then delivers.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle Checkout request
 */
public class CheckoutTask extends BaseAsyncTask
{
	/**
	 * Code the listener uses to spot a checkout reply.
	 */
	public static int CHECKOUT_REQUEST = 1324;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public CheckoutTask(ServerResponseListener srl, Context context,long reservationId)
	{
		this.srl= srl;
		// Set before the session lookups below, which need the context.
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/checkout"));
		req = new BaseRequest();
		req.setReservationId(reservationId);
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// The same session id is used for both userId and memberId.
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		req.setRType(rType);		
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object ;
		try
		{
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(req);
            reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			// The raw reply text is passed on unparsed.
			object = new ResponseObject(rep.getText(), CHECKOUT_REQUEST);
			
  		}
		catch (Exception e)
		{
			// Exceptions turn into a ResponseObject with null data so the listener is still
			// called.
			object = new ResponseObject(null,CHECKOUT_REQUEST, e.getMessage(), e);
		}

		return object;
	}
}
