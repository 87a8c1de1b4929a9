/*
 * Sends a credit amount for one reservation to the server on a background thread and passes the
 * raw reply text to a ServerResponseListener. The constructor builds the whole ApplyCreditRequest
 * from its arguments and the UserSesssionInfo session, so doInBackground only serializes it to
 * JSON, posts it and wraps the reply, while BaseAsyncTask shows the progress dialog before the
 * call and delivers the result after it.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ApplyCreditRequest;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle Apply-Credit request
 */
public class ApplyCreditTask extends BaseAsyncTask
{
	/**
	 * Tag stored in each ResponseObject this task returns, so a listener shared by several tasks
	 * can tell which request answered.
	 */
	public static int APPLY_CREDIT_REQUEST = "applycredit".hashCode();
	private ClientResource clientResource;
	private ApplyCreditRequest req;

	public ApplyCreditTask(ServerResponseListener srl, Context context, long reservationId,double credit)
	{
		this.srl = srl;
		// Has to run before the session lookups below, because each of them reads the context back
		// through getApplicationContext().
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/applycredit"));
		req = new ApplyCreditRequest();
		req.setReservationId(reservationId);
		req.setCredit(credit);
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// The session's member id fills both memberId and userId.
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// rType already holds the BaseAsyncTask default "JSON" here, since superclass field
		// initializers run before this constructor body; changing rType later does not reach the
		// request.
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
			object = new ResponseObject(rep.getText(), APPLY_CREDIT_REQUEST);
		}
		catch (Exception e)
		{
			// A failure is returned rather than thrown, with null data plus the message and
			// exception, so the listener receives a ResponseObject either way.
			object = new ResponseObject(null, APPLY_CREDIT_REQUEST, e.getMessage(), e);
		}

		return object;
	}
}
