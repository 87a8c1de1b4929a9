/*
 * Sends one reservation's feedback to the server and returns the server's raw reply. The
 * constructor builds the whole OwnerFeedbackRequest up front. It combines the caller's four
 * ratings and text with member id, device value and token read from the UserSesssionInfo
 * singleton. doInBackground then serializes that request with Jackson and POSTs it through the
 * ClientResource made in the constructor. It wraps either the reply text or the caught exception
 * in a ResponseObject tagged with OWNER_FEEDBACK_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.OwnerFeedbackRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class OwnerFeedbackTask extends BaseAsyncTask {
	
	/**
	 * Request id put on every ResponseObject this task returns, on success and on failure, so a
	 * listener can tell which call answered.
	 */
	public static int OWNER_FEEDBACK_REQUEST = 854;
	private ClientResource clientResource;
	private OwnerFeedbackRequest req;
	
	public OwnerFeedbackTask(ServerResponseListener srl,Context context,long reservationId,double friendlyRating,double onTimeRating,double rightPlaceRating,double cleanAndSafeRating,String feedbackText)
	{
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/postfeedback"));
		req = new OwnerFeedbackRequest();
		
		// Member id and user id both get the same session member id. Session values are read here,
		// once, so a task built before the token changes still sends the old token.
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setReservationId(reservationId);
		req.setFriendlyRating(friendlyRating);
		req.setOnTimeRating(onTimeRating);
		req.setRightPlaceRating(rightPlaceRating);
		req.setCleanAndSafeRating(cleanAndSafeRating);
		req.setFeedbackText(feedbackText);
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
			JacksonRepresentation<OwnerFeedbackRequest> reqJ = new JacksonRepresentation<OwnerFeedbackRequest>(
					req);
			reqJ.getText();
			
			// Blocking POST on the AsyncTask background thread; any exception from serializing,
			// posting or reading the body falls to the catch below, so the method never throws.
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(),
					OWNER_FEEDBACK_REQUEST);

		} catch (Exception e) {
			// The four-argument ResponseObject constructor sets status false and keeps the message
			// and exception alongside null data.
			object = new ResponseObject(null, OWNER_FEEDBACK_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
