/*
 * Collects the sign-up form fields, the driver's license image and the device details into one
 * request and posts it as JSON to the account creation service on a background thread. The
 * constructor fills the request once. doInBackground then serializes it, posts it, and wraps
 * either the reply or the failure under the fixed id CREATE_ACCOUNT_REQUEST, which lets the
 * listener recognise this call.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.CreateAccountRequest;
import com.syterix.util.DeviceInfomation;
import com.syterix.util.Logger;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This class will handle input for the create account feature and call the
 * server with the provided information.
 * 
 */
public class CreateAccountTask extends BaseAsyncTask {
	
	private ClientResource clientResource;

	/**
	 * This is the request id carried by every response of this task, on success and on failure
	 * alike.
	 */
	public static int CREATE_ACCOUNT_REQUEST = 210;

	/**
	 * This is the request data for the server
	 */
	private CreateAccountRequest req;

	public CreateAccountTask(ServerResponseListener srl, Context context,
			boolean authorizeBackgroundCheck, boolean agreeTermsPrivacy, String email, String password,
			String fullName, String phoneNo, String licenseNo, long stateID,
			String street1, String zipCode, double dLatitude, double dLongitude,
			String pReferralCode, String pOfferCode, String licenseImageData, String licenseImageExt) {
		super();

		this.srl = srl;

		super.setApplicationContext(context);

		clientResource = new ClientResource(UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/createaccount"));

		req = new CreateAccountRequest();
		req.setBackgroundCheckAuthorized(authorizeBackgroundCheck);
		req.setTermsPrivacyAgreed(agreeTermsPrivacy);
		req.setEmail(email);
		req.setPassword(password);
		req.setFullName(fullName);
		req.setPhoneNo(phoneNo);
		req.setLicenseNo(licenseNo);
		req.setStateId(stateID);
		req.setStreet1(street1);
		req.setZipCode(zipCode);
		req.setLatitude(dLatitude);
		req.setLongititude(dLongitude);
		req.setReferralCode(pReferralCode);
		req.setOfferCode(pOfferCode);
		
		
		// No user exists yet, so the user id is sent as null; the token and the device value are
		// still taken from the session.
		req.setUserId(null);
		// The client type is fixed, while the model and OS version are read from DeviceInfomation
		// when the task is built.
		req.setClient("Android");
		req.setClientModel(DeviceInfomation.getInstance().getDeviceModel());
		req.setClientOS(DeviceInfomation.getInstance().getOSVersion());
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(getApplicationContext()));
		// The license image travels inside the same JSON body, with its extension sent alongside
		// it.
		req.setLicenseImage(licenseImageData);
		req.setLicenseImageExt(licenseImageExt);

	}

	@Override
	protected ResponseObject doInBackground(String... arg0) {
		//Craete the response object that should be returned from this task.
		ResponseObject object = null;
		
		try {
			Logger.consolePrint("Posting create Account Details......");
			JacksonRepresentation<CreateAccountRequest> reqJ = new JacksonRepresentation<CreateAccountRequest>(req);
			reqJ.getText();
			
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), CREATE_ACCOUNT_REQUEST);

			return object;
		} catch (Exception e) {
			// A failure returns a ResponseObject with a null body and the exception's message, so
			// the listener receives a result either way.
			object = new ResponseObject(null, CREATE_ACCOUNT_REQUEST,
					e.getMessage(), e);
			return object;
		}
	}

}
