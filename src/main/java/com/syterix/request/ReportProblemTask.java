/*
 * Reports a problem with a reservation and asset to the server, optionally with an image. The
 * constructor copies the caller's reservation id, asset id, image fields, text and subtype into a
 * ReportProblemRequest, then adds session member id, device value and token. doInBackground
 * serializes and POSTs it and returns the reply text, or the exception, in a ResponseObject tagged
 * REPORT_PROBLEM_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ReportProblemRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class ReportProblemTask extends BaseAsyncTask {
	
	public static int REPORT_PROBLEM_REQUEST = 7810;
	private ClientResource clientResource;
	private ReportProblemRequest req;
	
	public ReportProblemTask(ServerResponseListener srl,Context context,long reservationId,long memberAssetId,String imageData,String imageExt,String problemText,String problemSubType)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/reportproblem"));
		req = new ReportProblemRequest();
		req.setReservationId(reservationId);
		req.setMemberAssetId(memberAssetId);
		// The image is passed as a String plus its extension and goes inside the JSON body, so the
		// whole image travels in the one POST.
		req.setImageData(imageData);
		req.setImageExt(imageExt);
		req.setProblemText(problemText);
		req.setProblemSubType(problemSubType);
		// Member id and user id both carry the session's member id.
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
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
			JacksonRepresentation<ReportProblemRequest> reqJ = new JacksonRepresentation<ReportProblemRequest>(
					req);
			reqJ.getText();
			
			// Blocking call on the background thread; a large imageData makes this the slow step.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					REPORT_PROBLEM_REQUEST);

		} catch (Exception e) {
			// Any exception becomes status false with null data.
			object = new ResponseObject(null, REPORT_PROBLEM_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
