/*
 * Asks the server which times a member asset is free within a date range for a requested duration,
 * flexible duration and slot increment, and gives the listener a parsed AvailableTimesResponse
 * rather than raw text. The constructor only builds the AvailableTimesRequest. doInBackground
 * creates a fresh ClientResource, posts the JSON, and lets Jackson turn the reply into the
 * response object, which BaseAsyncTask then hands to the ServerResponseListener.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.AvailableTimesRequest;
import com.syterix.servercall.AvailableTimesResponse;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class CheckAvailabilityTask extends BaseAsyncTask
{
	/**
	 * Tag that identifies availability results in ResponseObject.
	 */
	public static int CHECK_AVAILABILITY_REQUEST = 9999;
	private AvailableTimesRequest request;
	 
	
	/**
	 * Dates are passed through as strings; their format is not checked here.
	 */
	public CheckAvailabilityTask(ServerResponseListener srl, Context context, long memberAssetId, String startDate, String endDate, int duration,int flexibleDuration, int slot)
	{
		this.srl= srl;
		setApplicationContext(context);
		 
		request = new AvailableTimesRequest();
		request.setMemberAssetId(memberAssetId);
		request.setStartDate(startDate);
		request.setEndDate(endDate);
		request.setDuration(duration);
		request.setFlexibleDuration(flexibleDuration);
		// The slot argument is stored as the slot increment.
		request.setSlotIncrement(slot);
		// Ids are added only for a logged-in user, so availability can be queried without an
		// account.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			request.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
			request.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		request.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		request.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		request.setRType(rType);
	}

	@Override
	protected ResponseObject doInBackground(String... params)
	{
		ResponseObject object;
		try
		{
		 	// A new ClientResource is created on each run instead of being held in a field.
		 	ClientResource clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carpool.example/jsiws/services/mobile/availabletimes"));
			JacksonRepresentation<AvailableTimesRequest> reqJ = new JacksonRepresentation<AvailableTimesRequest>(request);
            reqJ.getText();
			Representation rep = clientResource.post(reqJ);
			// Wraps the reply so Jackson can map its JSON onto AvailableTimesResponse.
			JacksonRepresentation<AvailableTimesResponse> reqRepresentation = new JacksonRepresentation<AvailableTimesResponse>(rep, AvailableTimesResponse.class);
			AvailableTimesResponse response = reqRepresentation.getObject();
			// The data handed to the listener here is the typed object, not a String as in the
			// other tasks.
			object = new ResponseObject(response, CHECK_AVAILABILITY_REQUEST);
  		}
		catch (Exception e)
		{
			// The stack trace is printed as well, before the error goes into the result.
			e.printStackTrace();
			object = new ResponseObject(null, CHECK_AVAILABILITY_REQUEST, e.getMessage(), e);
		}

		return object;
	}	
}
