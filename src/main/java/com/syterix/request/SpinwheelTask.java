/*
 * Posts a spin-wheel query for the asset type the wheel landed on to the spinwheel service and
 * returns the reply under SPIN_WHEEL_REQUEST. It reads the session position and location-basis
 * flags when built, plus the sort, fuel, transmission and distance filters. Unlike
 * SearchVehicleListRequest it sends no vehicle type, amenity or parking filters, so the wheel's
 * assetType alone picks the type. As a TaskListener it attaches itself to a successful reply and
 * exposes its request, resource and id for a repeat post.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.data.SearchFilterInfo;
import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.SpinWheelRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Asks for a vehicle of the type the wheel stopped on, near the current search location. Also sent
 * by guests.
 */
public class SpinwheelTask extends BaseAsyncTask implements TaskListener {

	public static int SPIN_WHEEL_REQUEST = 1184;
	private ClientResource clientResource;
	private SpinWheelRequest req;

	public SpinwheelTask(ServerResponseListener srl, Context context, String assetType) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/spinwheel"));
		req = new SpinWheelRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		// assetType is sent as given; it is the only value here that comes from the caller rather
		// than a singleton.
		req.setAssetType(assetType);
		req.setLocation(UserSesssionInfo.getInstance().getPersonZipcode());
		req.setUserLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setUserLongitude(UserSesssionInfo.getInstance().getUserLon());
		// Both basis flags are taken from the session unchanged; this task never sets them itself.
		req.setBasedOnLatLng(UserSesssionInfo.getInstance().getBasedOnLatLng());
		req.setBasedOnPrimaryAddress(UserSesssionInfo.getInstance().getBasedOnPrimaryAddress());
		req.setSortedBy(SearchFilterInfo.getInstance().getSortedBy());
		req.setFuelType(SearchFilterInfo.getInstance().getFuelType());
		req.setTransmissionType(SearchFilterInfo.getInstance().getTransmissionType());
		req.setSearchDistance(SearchFilterInfo.getInstance().getSearchDistance());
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
			JacksonRepresentation<SpinWheelRequest> reqJ = new JacksonRepresentation<SpinWheelRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// On success this task rides along in the reply; the catch branch returns no task.
			object = new ResponseObject(rep.getText(), SPIN_WHEEL_REQUEST, this);

		} catch (Exception e) {
			object = new ResponseObject(null, SPIN_WHEEL_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	@Override
	public BaseRequest getRequest() {
		// The same request instance is returned each time, not a rebuilt one, so its token and
		// position are those from construction unless a caller changes them.
		return req;
	}

	@Override
	public ClientResource getClientResource() {
		return clientResource;
	}

	@Override
	public int getRequestId() {
		return SPIN_WHEEL_REQUEST;
	}
}
