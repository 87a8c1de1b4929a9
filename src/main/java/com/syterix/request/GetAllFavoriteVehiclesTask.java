/*
 * Loads the member's favourite vehicles, sorted and located according to the current search filter
 * and session position. The constructor gathers the member ids, sort order, zip code, coordinates
 * and location-basis flags into one request. doInBackground posts that request as JSON and returns
 * the reply, or the failure, tagged FAVORITE_REQUEST.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.data.SearchFilterInfo;
import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.AllFavoriteVehiclesRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class GetAllFavoriteVehiclesTask extends BaseAsyncTask {

	private AllFavoriteVehiclesRequest req ;
	
	public static int FAVORITE_REQUEST = 1001;
	
	private ClientResource clientResource;

	public GetAllFavoriteVehiclesTask(ServerResponseListener srl, Context context) {
		super();

		this.srl = srl;

		super.setApplicationContext(context);
		
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/getallfavoritevehicles"));
		req = new AllFavoriteVehiclesRequest();
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// The sort order and location are read from shared singletons at construction time, so a
		// filter change after the task is built does not affect it.
		req.setSortedBy(SearchFilterInfo.getInstance().getSortedBy());
		req.setLocation(UserSesssionInfo.getInstance().getPersonZipcode());
		req.setLatitude(UserSesssionInfo.getInstance().getUserLat());
		req.setLongitude(UserSesssionInfo.getInstance().getUserLon());
		// Both basis flags are copied exactly as the session holds them; this task does not itself
		// choose between the coordinates and the primary address.
		req.setBasedOnLatLng(UserSesssionInfo.getInstance().getBasedOnLatLng());
		req.setBasedOnPrimaryAddress(UserSesssionInfo.getInstance().getBasedOnPrimaryAddress());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// The credentials and request type are added last, in the same way as in the other
		// session-based tasks.
		req.setRType(super.rType);

	}

	@Override
	protected ResponseObject doInBackground(String... arg0) {
		ResponseObject object = null;

		try {
			
			JacksonRepresentation<AllFavoriteVehiclesRequest> reqJ = new JacksonRepresentation<AllFavoriteVehiclesRequest>(
					req);
			reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), FAVORITE_REQUEST);

			return object;
		} catch (Exception e) {
			// The stack trace is printed, and the exception is then wrapped with a null body so
			// the listener still receives a response.
			e.printStackTrace();
			object = new ResponseObject(null, FAVORITE_REQUEST,
					e.getMessage(), e);
			return object;
		}

	}

}
