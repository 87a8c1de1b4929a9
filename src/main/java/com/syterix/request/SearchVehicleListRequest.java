/*
 * Builds a vehicle search request from the session position and the SearchFilterInfo filter
 * singleton, posts it to the searchvehicles service and returns the reply under
 * VEHICLE_LIST_REQUEST. The first constructor fills the request, and the other two call it first
 * and then overwrite only the location or the GPS flag, so their values win. On success the reply
 * carries this task. The TaskListener getters expose the same request and client resource so the
 * search can be posted again with a new token.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.data.SearchFilterInfo;
import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.BaseRequest;
import com.syterix.servercall.SearchVehiclesRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Searches vehicles with the current filter settings, one page of count rows from start. Also sent
 * by guests.
 */
public class SearchVehicleListRequest extends BaseAsyncTask implements TaskListener {

	public static int VEHICLE_LIST_REQUEST = 1183;
	private ClientResource clientResource;
	private SearchVehiclesRequest req;

	/**
	 * Searches around the stored location text, or around the session position when the filter's
	 * GPS mode is on.
	 */
	public SearchVehicleListRequest(ServerResponseListener srl, Context context,
			int start, int count) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/searchvehicles"));
		req = new SearchVehiclesRequest();
		// The member is only sent when a user is logged in
		if(UserSesssionInfo.getInstance().isUserLoggedIn()) {
			req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		// Filter and session values are read here, when the task is built; changes made between
		// construction and execute are not sent.
		req.setFirstTimeLogin(UserSesssionInfo.getInstance().isFirstTimeAfterLogin());
		req.setLocation(UserSesssionInfo.getInstance().getPersonZipcode());
		req.setUserLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setUserLongitude(UserSesssionInfo.getInstance().getUserLon());
		req.setGpsClicked(SearchFilterInfo.getInstance().isGpsClicked());
		req.setSortedBy(SearchFilterInfo.getInstance().getSortedBy());
		req.setFuelType(SearchFilterInfo.getInstance().getFuelType());
		req.setTransmissionType(SearchFilterInfo.getInstance().getTransmissionType());
		req.setSearchDistance(SearchFilterInfo.getInstance().getSearchDistance());
		req.setVehicleTypes(SearchFilterInfo.getInstance().getVehicleTypes());
		req.setAmenities(SearchFilterInfo.getInstance().getAmenities());
		req.setParkingTypes(SearchFilterInfo.getInstance().getParking());
		// For example start 20 and count 10 asks for ten rows beginning at index 20, the third
		// page of ten.
		req.setStartIndex(start);
		req.setCount(count);
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(this.rType);
	}

	/**
	 * Searches around the address or zip code the user typed.
	 */
	public SearchVehicleListRequest(ServerResponseListener srl, Context context,
			String searchText, int start, int count) {
		this(srl, context, start, count);
		// Replaces the zip code set by the chained constructor and forces GPS off, so the typed
		// text is used even when the filter's GPS mode is on.
		req.setLocation(searchText);
		req.setGpsClicked(false);
	}

	/**
	 * Searches around the session position just taken from GPS.
	 */
	public SearchVehicleListRequest(ServerResponseListener srl, Context context,
			boolean gpsClicked, int start, int count) {
		this(srl, context, start, count);
		// Only the GPS flag changes; location stays the stored zip code, and the position is the
		// session latitude and longitude read in the chained constructor.
		req.setGpsClicked(gpsClicked);
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<SearchVehiclesRequest> reqJ = new JacksonRepresentation<SearchVehiclesRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// Passing this lets the listener get the task back from the reply; the failure reply
			// below is built without it.
			object = new ResponseObject(rep.getText(), VEHICLE_LIST_REQUEST, this);

		} catch (Exception e) {
			object = new ResponseObject(null, VEHICLE_LIST_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}

	@Override
	public BaseRequest getRequest() {
		// Returns the live request object, so a caller that sets a new token on it changes what a
		// repeated post of this task sends.
		return req;
	}

	@Override
	public ClientResource getClientResource() {
		return clientResource;
	}

	@Override
	public int getRequestId() {
		return VEHICLE_LIST_REQUEST;
	}
}
