/*
 * Sends a caller-built PreReserveSlotRequest to the server as a pre-reservation step. Unlike most
 * tasks here, it takes the request object from the caller and fills in only session fields. It
 * also creates its ClientResource inside doInBackground instead of in the constructor. The reply
 * text or exception comes back in a ResponseObject tagged TASK_ID.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.PreReserveSlotRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class PreReserveSlotTask extends BaseAsyncTask {
	
	public static int TASK_ID = 9998;
	
	PreReserveSlotRequest mRequest;
	
	public PreReserveSlotTask(ServerResponseListener pListener, Context context, PreReserveSlotRequest pRequest){
		
		srl = pListener;
		setApplicationContext(context);
		// The caller's object is kept by reference and the setters below change it in place, so
		// the caller sees the session fields too; pRequest must be non-null.
		mRequest = pRequest;
		

		// For a user who is not logged in, member and user id keep whatever the caller set.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			mRequest.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
			mRequest.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		}
		
		mRequest.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		
		mRequest.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		mRequest.setRType(rType);		

	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {			
			// Built on each run, on the background thread, rather than at construction.
			ClientResource clientResource = new ClientResource(
					UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/prereserveslot"));

			JacksonRepresentation<PreReserveSlotRequest> reqJ = new JacksonRepresentation<PreReserveSlotRequest>(
					mRequest);
	
			Representation rep = clientResource.post(reqJ);

			object = new ResponseObject(rep.getText(), TASK_ID);

		} catch (Exception e) {
			
			// The stack trace is printed before the failure is wrapped; the listener still gets
			// status false with the exception.
			e.printStackTrace();
			
			object = new ResponseObject(null, TASK_ID,
					e.getMessage(), e);

		}

		return object;
	}
	
	

}
