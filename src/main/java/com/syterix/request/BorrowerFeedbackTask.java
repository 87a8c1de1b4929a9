/*
 * Posts the current member's feedback for one reservation, four numeric ratings plus free text,
 * and hands the server's reply text to a ServerResponseListener. Although named for borrower
 * feedback, it builds an OwnerFeedbackRequest and posts it to the feedback endpoint. The
 * constructor fills every field, doInBackground serializes and posts it, and the finally block
 * releases the response entity and the ClientResource whatever the outcome.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.OwnerFeedbackRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/*
 * class to handle owner feedback request
 */
public class BorrowerFeedbackTask extends BaseAsyncTask
{
	/**
	 * Code listeners use to recognise a reply to this feedback post.
	 */
	public static int BORROWER_FEEDBACK_REQUEST = 8754;
	private ClientResource clientResource;
	private OwnerFeedbackRequest req;

	/**
	 * The four ratings are doubles copied unchanged into the request; this code applies no range
	 * check or rounding.
	 */
	public BorrowerFeedbackTask(ServerResponseListener srl, Context context, long reservationId, double friendlyRating,double descriptionRating, double rightPlaceRaing,
			double cleanAndSafeRaing, String feedbackText)
	{
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/postfeedback"));
		req = new OwnerFeedbackRequest();
		// The member id comes from the session and is not passed in, so a session must exist for
		// the feedback to be credited to a member.
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setReservationId(reservationId);
		req.setFriendlyRating(friendlyRating);
		req.setDescriptionRating(descriptionRating);
		req.setRightPlaceRating(rightPlaceRaing);
		req.setCleanAndSafeRating(cleanAndSafeRaing);
		// The feedback text is stored as given, including null or empty values.
		req.setFeedbackText(feedbackText);
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// Inherited default "JSON" unless changed beforehand.
		req.setRType(rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object;
		try
		{
			JacksonRepresentation<OwnerFeedbackRequest> reqJ = new JacksonRepresentation<OwnerFeedbackRequest>(req);
			reqJ.getText();		
			Representation rep = clientResource.post(reqJ);
			// The reply is kept as raw text; parsing it is left to the listener.
			object = new ResponseObject(rep.getText(), BORROWER_FEEDBACK_REQUEST);
		}
		catch (Exception e)
		{
			object = new ResponseObject(null, BORROWER_FEEDBACK_REQUEST, e.getMessage(), e);
		}
		finally
		{
			// The entity is null when no reply arrived, which is why it is checked before release.
			if (clientResource.getResponseEntity() != null)
				clientResource.getResponseEntity().release();
			// Releasing the field-held ClientResource limits each task instance to one post.
			clientResource.release();
		}

		return object;
	}
}
