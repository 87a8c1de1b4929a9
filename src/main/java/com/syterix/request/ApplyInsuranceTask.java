/*
 * Requests insurance with a chosen deductible for one reservation and delivers the server's reply
 * text to a ServerResponseListener. The ApplyInsuranceRequest is filled once in the constructor,
 * using session values from UserSesssionInfo. doInBackground posts its JSON form and wraps either
 * the reply text or the caught exception, tagged with APPLY_INSURANCE_REQUEST, for BaseAsyncTask
 * to pass on to the listener.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ApplyInsuranceRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle Apply-Insurance request
 */
public class ApplyInsuranceTask extends BaseAsyncTask
{
	/**
	 * Code the listener compares against ResponseObject to recognise an insurance reply.
	 */
	public static int APPLY_INSURANCE_REQUEST = 1684;
	private ClientResource clientResource;
	private ApplyInsuranceRequest req;

	public ApplyInsuranceTask(ServerResponseListener srl, Context context,long reservationId,int deductable)
	{
		this.srl= srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/applyinsurance"));
		req = new ApplyInsuranceRequest();
		req.setReservationId(reservationId);
		// The int deductible passed in is stored unchanged on the request.
		req.setDeductible(deductable);
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// Uses the inherited rType, which still holds the default "JSON" unless it was changed
		// before construction.
		req.setRType(rType);		
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object;
		try
		{
			JacksonRepresentation<ApplyInsuranceRequest> reqJ = new JacksonRepresentation<ApplyInsuranceRequest>(req);
            reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), APPLY_INSURANCE_REQUEST);			
  		}
		catch (Exception e)
		{
			// Returning the error as data keeps onPostExecute on its normal path, so the dialog is
			// still dismissed and the listener still called.
			object = new ResponseObject(null, APPLY_INSURANCE_REQUEST, e.getMessage(), e);
		}

		return object;
	}
}
