/*
 * Sends a discount amount for one reservation to the server in the background and hands the reply
 * text to a ServerResponseListener. All request fields, including member, device and token values
 * from UserSesssionInfo, are fixed in the constructor. doInBackground then serializes the
 * ApplyDiscountRequest with Jackson, posts it and wraps the reply text or the caught exception
 * under APPLY_DISCOUNT_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ApplyDiscountRequest;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle Apply-Discount request
 */
public class ApplyDiscountTask extends BaseAsyncTask
{
	/**
	 * Identifies this task's replies inside ResponseObject for a listener that handles several
	 * kinds of request.
	 */
	public static int APPLY_DISCOUNT_REQUEST = "applydiscount".hashCode();
	private ClientResource clientResource;
	private ApplyDiscountRequest req;

	public ApplyDiscountTask(ServerResponseListener srl, Context context, long reservationId,double discount)
	{
		this.srl = srl;
		// Set first, since every UserSesssionInfo call below takes getApplicationContext() as its
		// argument.
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/applydiscount"));
		req = new ApplyDiscountRequest();
		req.setReservationId(reservationId);
		req.setDiscount(discount);
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// Reads the inherited rType, which is already "JSON" at this point unless a subclass
		// changes it.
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
			object = new ResponseObject(rep.getText(), APPLY_DISCOUNT_REQUEST);
  		}
		catch (Exception e)
		{
			// Any exception from serialization, the network call or reading the reply ends here,
			// so the AsyncTask always finishes with a result object.
			object = new ResponseObject(null, APPLY_DISCOUNT_REQUEST, e.getMessage(), e);
		}

		return object;
	}
}
