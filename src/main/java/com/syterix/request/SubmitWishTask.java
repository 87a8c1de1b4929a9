/*
 * Posts a wish for a vehicle to the submitwish service and returns the reply under
 * SUBMIT_WISH_REQUEST. The wish covers type, make and model, comments, an optional image, zip code
 * and year. The nine-argument constructor builds the full request from its arguments and the
 * session, and the ten-argument one calls it and then adds otherText, the only field it sets.
 * MakeModelTask reuses SUBMIT_WISH_REQUEST, so a listener receives both kinds of reply under this
 * one id.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.SubmitWishRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Sends a wish for a vehicle that is not offered yet. year is -1 when none was chosen, and the
 * image fields may be null.
 */
public class SubmitWishTask extends BaseAsyncTask {

	public static int SUBMIT_WISH_REQUEST = 1191;
	private ClientResource clientResource;
	private SubmitWishRequest req;

	public SubmitWishTask(ServerResponseListener srl, Context context, String assetType,
			String makeModel, String comments, String imageData, String imageExt,
			String zipCode, int year) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/submitwish"));
		req = new SubmitWishRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		req.setAssetGroupType(assetType);
		req.setMakeModel(makeModel);
		req.setComments(comments);
		req.setImageData(imageData);
		req.setImageExt(imageExt);
		// zipCode is the typed text; the session position set below is sent alongside it.
		req.setZipCodeText(zipCode);
		// The year goes out unchanged, so the -1 placeholder reaches the server as -1.
		req.setYear(year);
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	/**
	 * Used when the user picked "other" and described the vehicle in otherText.
	 */
	public SubmitWishTask(ServerResponseListener srl, Context context, String assetType,
			String makeModel, String comments, String imageData, String imageExt,
			String zipCode, int year, String otherText) {
		this(srl, context, assetType, makeModel, comments, imageData, imageExt, zipCode, year);
		// This is set after the chained constructor, so it adds to the fields already filled
		// rather than replacing them.
		req.setOtherText(otherText);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<SubmitWishRequest> reqJ = new JacksonRepresentation<SubmitWishRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// A failure reply carries null text, the exception message and the exception.
			object = new ResponseObject(rep.getText(), SUBMIT_WISH_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, SUBMIT_WISH_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
