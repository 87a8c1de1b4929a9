/*
 * Fetches the problem-type list with only the session fields as input. The constructor fills the
 * request from the UserSesssionInfo singleton once, token included, and doInBackground posts it as
 * JSON and wraps either the reply text or the caught exception in a ResponseObject tagged with
 * this task's request id.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches the catalogue of problem types offered when reporting a problem.
 */
public class GetProblemTypesTask extends BaseAsyncTask {
	
	/**
	 * Tags each ResponseObject this task returns so listeners can route the reply.
	 */
	public static int PROBLEM_TYPE_REQUEST = 1171;
	private ClientResource clientResource;
	private BaseRequest req;
	
	public GetProblemTypesTask(ServerResponseListener srl,Context context)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getproblemtypes"));
		req = new BaseRequest();
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// Member and user fields both carry the signed-in member's id.
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}
	
	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(
					req);
			reqJ.getText();
			
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					PROBLEM_TYPE_REQUEST);

		} catch (Exception e) {
			// On failure the payload is null and the exception travels with its message.
			object = new ResponseObject(null, PROBLEM_TYPE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
