/*
 * Posts the edited account screen to the updateaccountdetails service and returns the reply under
 * UPDATE_ACCOUNT_DETAILS_REQUEST. The screen covers addresses, licence and its image, card
 * details, phone numbers and profile image. The constructor maps each used argument onto one
 * setter of the request and adds the session member id, device value and token. doInBackground
 * only serializes and posts it.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.KeyValuePair;
import com.syterix.servercall.UpdateAccountDetailsRequest;
import com.syterix.util.UtilMethods;

import java.util.List;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Saves the edited account screen. name and phoneNumber have no key in the request and are not
 * sent.
 */
public class UpdateAccountDetailsTask extends BaseAsyncTask {

	public static int UPDATE_ACCOUNT_DETAILS_REQUEST = 1151;
	private ClientResource clientResource;
	private UpdateAccountDetailsRequest req;

	public UpdateAccountDetailsTask(ServerResponseListener srl, Context context,
			boolean imageUpdateable, String name, String phoneNumber,
			List<KeyValuePair<String, String>> addresses, String license, Integer cvv,
			String nameOnCard, Integer expYear, Integer expMonth, String workPhone,
			Integer workPhoneExt, String homePhone, String imageExt, String imageData,
			String mobile, String maskedCreditCardNo, String creditCardType,
			boolean acknowledDriveManualEnabled, String licenseImage, String licenseImageExt,
			long licenseStateId) {
		super();
		this.srl = srl;
		setApplicationContext(context);
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/updateaccountdetails"));
		req = new UpdateAccountDetailsRequest();
		req.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance().getUserMemberId(getApplicationContext()));
		// imageUpdateable is sent as a separate flag; imageData and imageExt are set whatever its
		// value.
		req.setImageUpdateable(imageUpdateable);
		req.setAddresses(addresses);
		req.setLicense(license);
		// cvv, expYear, expMonth and workPhoneExt are boxed Integers passed through as given, so a
		// null argument leaves that field null in the request.
		req.setCVVCode(cvv);
		req.setNameOnCreditCard(nameOnCard);
		req.setExpirationYear(expYear);
		req.setExpirationMonth(expMonth);
		req.setWorkPhone(workPhone);
		req.setWorkPhoneExt(workPhoneExt);
		req.setHomePhone(homePhone);
		req.setImageExt(imageExt);
		req.setImageData(imageData);
		req.setMobilePhone(mobile);
		// Only the masked card number and the card type are set; no full card number is a
		// parameter here.
		req.setMaskedCreditCardNo(maskedCreditCardNo);
		req.setCreditCardType(creditCardType);
		req.setAcknowledDriveManualEnabled(acknowledDriveManualEnabled);
		req.setLicenseImage(licenseImage);
		req.setLicenseImageExt(licenseImageExt);
		// The licence state parameter is stored under the request's stateId.
		req.setStateId(licenseStateId);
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
			JacksonRepresentation<UpdateAccountDetailsRequest> reqJ = new JacksonRepresentation<UpdateAccountDetailsRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// A failure reply carries null text, the exception message and the exception, under
			// the same id.
			object = new ResponseObject(rep.getText(), UPDATE_ACCOUNT_DETAILS_REQUEST);

		} catch (Exception e) {
			object = new ResponseObject(null, UPDATE_ACCOUNT_DETAILS_REQUEST,
					e.getMessage(), e);

		}
		return object;
	}
}
