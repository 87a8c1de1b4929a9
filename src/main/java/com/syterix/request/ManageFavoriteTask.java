/*
 * Posts a favorite flag for the session member to the managefavorite service and returns the reply
 * under MANAGEFAVORITE_REQUEST. The private constructor fills the shared fields from the session.
 * Each public constructor chains to it and then sets exactly one identifier, the member asset id
 * or the reservation id.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ManageFavoriteRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Marks a vehicle as a favorite of the member, or removes the mark. The vehicle screens name the
 * vehicle by its member asset id, the booking screens by the reservation.
 */
public class ManageFavoriteTask extends BaseAsyncTask {

	public static int MANAGEFAVORITE_REQUEST = 1181;
	private ClientResource clientResource;
	private ManageFavoriteRequest req;

	private ManageFavoriteTask(ServerResponseListener srl, Context context, boolean favorite) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/managefavorite"));
		req = new ManageFavoriteRequest();
		req.setFavorite(favorite);
		// Unlike the search tasks, there is no login check here: the session member id is sent in
		// both memberId and userId.
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	/**
	 * The two public constructors differ only in the order of the boolean and long parameters;
	 * this one, with favorite first, sets the member asset id and leaves the reservation id unset.
	 */
	public ManageFavoriteTask(ServerResponseListener srl, Context context,
			boolean favorite, long memberAssetId) {
		this(srl, context, favorite);
		req.setMemberAssetId(memberAssetId);
	}

	/**
	 * With the id first, the long is taken as a reservation id, so swapping the argument order
	 * changes which id the server receives without any compile error.
	 */
	public ManageFavoriteTask(ServerResponseListener srl, Context context,
			long reservationId, boolean favorite) {
		this(srl, context, favorite);
		req.setReservationId(reservationId);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<ManageFavoriteRequest> reqJ = new JacksonRepresentation<ManageFavoriteRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(), MANAGEFAVORITE_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, MANAGEFAVORITE_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
