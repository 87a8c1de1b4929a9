/*
 * Posts a details query for one vehicle, named by memberAssetId, to the getvehicledetails service
 * and returns the reply under VEHICLE_DETAILS_REQUEST. Besides the vehicle and the asking screen,
 * it sends the session location basis and position and SearchDataManager's beyond-distance value,
 * all read at construction. As a TaskListener it attaches itself to a successful reply and exposes
 * its request, resource and id so the same request can be posted again.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.search.SearchDataManager;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.VehicleDetailsRequest;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fetches the details of one vehicle. pageFrom is the KeyWord of the screen that asks (SEARCH,
 * MAP, SPIN, CURRENT_RESERVATION...). Also sent by guests.
 */
public class VehicleDetailsTask extends BaseAsyncTask implements TaskListener {

	public static int VEHICLE_DETAILS_REQUEST = 1182;
	private ClientResource clientResource;
	private VehicleDetailsRequest req;

	public VehicleDetailsTask(ServerResponseListener srl, Context context,
			long memberAssetId, String pageFrom) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getvehicledetails"));
		req = new VehicleDetailsRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		req.setMemberAssetId(memberAssetId);
		// pageFrom is sent as the page name and also sets callFromReservation below. That flag is
		// true only for the three reservation keywords, so SEARCH or MAP gives false, and a null
		// pageFrom also gives false because equals is called on the constant.
		req.setPageViewedFrom(pageFrom);
		// The reservation screens show the vehicle in the mini details screen.
		req.setCallFromReservation(KeyWord.CURRENT_RESERVATION.equals(pageFrom)
				|| KeyWord.FUTURE_RESERVATION.equals(pageFrom)
				|| KeyWord.OWNER_RESERVATION.equals(pageFrom));
		req.setLocation(UserSesssionInfo.getInstance().getPersonZipcode());
		req.setUserLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setUserLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setBasedOnLatLng(UserSesssionInfo.getInstance().getBasedOnLatLng());
		req.setBasedOnPrimaryAddress(UserSesssionInfo.getInstance().getBasedOnPrimaryAddress());
		// beyondDistance is read from SearchDataManager at build time, not from the vehicle or the
		// filter.
		req.setBeyondDistance(SearchDataManager.getInstance().getBeyondDistance());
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
			JacksonRepresentation<VehicleDetailsRequest> reqJ = new JacksonRepresentation<VehicleDetailsRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// Only the success reply carries this task.
			object = new ResponseObject(rep.getText(), VEHICLE_DETAILS_REQUEST, this);

		} catch (Exception e) {
			object = new ResponseObject(null, VEHICLE_DETAILS_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	@Override
	public BaseRequest getRequest() {
		// Returns the same request instance each time, so a new token set on it is what a repeat
		// post sends.
		return req;
	}

	@Override
	public ClientResource getClientResource() {
		return clientResource;
	}

	@Override
	public int getRequestId() {
		return VEHICLE_DETAILS_REQUEST;
	}
}
