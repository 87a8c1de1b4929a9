package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.GetProfileRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches the public profile of a member, as a sharer or as a borrower, for the signed-in member.
 */
public class GetProfileTask extends BaseAsyncTask {

	public static int GET_PROFILE_REQUEST = 1131;
	public static int GET_OWNER_PROFILE_REQUEST = 1132;
	private ClientResource clientResource;
	private GetProfileRequest req;
	private int requestId = GET_PROFILE_REQUEST;

	/**
	 * The user id is the member who asks, the member id the one whose profile is shown.
	 * registrantType is KeyWord.SHARER or KeyWord.BORROWER.
	 */
	public GetProfileTask(ServerResponseListener srl, Context context,
			long userMemberId, long profileMemberId, String registrantType) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getprofile"));
		req = new GetProfileRequest();
		req.setUserId(userMemberId);
		req.setMemberId(profileMemberId);
		req.setRegistrantType(registrantType);
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	/**
	 * The reply comes back under the given request id, so a screen showing two profiles can tell
	 * them apart.
	 */
	public GetProfileTask(ServerResponseListener srl, Context context,
			long userMemberId, long profileMemberId, String registrantType, int requestId) {
		this(srl, context, userMemberId, profileMemberId, registrantType);
		this.requestId = requestId;
	}

	/**
	 * Used by the account screen for the member's own profile. The request has no key for
	 * fromAccount, so it is sent like the first form.
	 */
	public GetProfileTask(ServerResponseListener srl, Context context,
			long userMemberId, long profileMemberId, String registrantType, boolean fromAccount) {
		this(srl, context, userMemberId, profileMemberId, registrantType);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<GetProfileRequest> reqJ = new JacksonRepresentation<GetProfileRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(), requestId);

		} catch (Exception e) {
			object = new ResponseObject(null, requestId,
					e.getMessage(), e);

		}
		return object;
	}
}
