/*
 * Posts a make-and-model query for one asset group type to the getmakemodels service on a
 * background thread and hands the raw reply text to the listener. The constructor builds the whole
 * request from its argument and the session singleton, so position, device value and token are the
 * values held when the task is created, not when it runs. doInBackground only serializes the
 * prepared request and posts it.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.MakeModelRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches the makes and models of one vehicle type for the wish list. The reply is tagged
 * SubmitWishTask.SUBMIT_WISH_REQUEST, the only id the wish list screen acts on.
 */
public class MakeModelTask extends BaseAsyncTask {

	private ClientResource clientResource;
	private MakeModelRequest req;

	public MakeModelTask(ServerResponseListener srl, Context context, String assetType) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getmakemodels"));
		req = new MakeModelRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			// The same session member id fills both userId and memberId.
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		req.setAssetGroupType(assetType);
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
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
			JacksonRepresentation<MakeModelRequest> reqJ = new JacksonRepresentation<MakeModelRequest>(
					req);
			// Any serialization failure raised by this call lands in the catch below and comes
			// back as an error reply.
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// Both the success and the failure reply use SubmitWishTask's id, so the listener
			// receives make-model data under that id; a failure carries null text plus the
			// exception message and the exception.
			object = new ResponseObject(rep.getText(), SubmitWishTask.SUBMIT_WISH_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, SubmitWishTask.SUBMIT_WISH_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
