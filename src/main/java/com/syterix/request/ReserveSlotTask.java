/*
 * Books a time slot on an asset. The constructor packs the booking details, card details and the
 * optional closed-circle and discount values into a ReserveSlotRequest, then adds session fields.
 * doInBackground POSTs it and parses the reply with Jackson into a ReserveSlotResponse, so the
 * success ResponseObject carries a typed object rather than text. Network and parsing failures
 * alike are caught and returned as a failed ResponseObject tagged TASK_ID.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ReserveSlotRequest;
import com.syterix.servercall.ReserveSlotResponse;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class ReserveSlotTask extends BaseAsyncTask {

	public static int TASK_ID = 9997;

	ReserveSlotRequest request;

	public ReserveSlotTask(ServerResponseListener srl, Context context,
			long memberAssetId, String startDate, int duration,
			boolean termsAndConditions, String discountCode,
			String reservationNote, String closedCircle,
			boolean closedCircleAllowed, String nameOnCreditCard,
			String maskedCreditCardNo, String creditCardType, int CVVCode,
			int mExpirationMonth, int mExpirationYear) {

		// No explicit super() call; the implicit no-argument superclass constructor runs first.
		this.srl = srl;
		setApplicationContext(context);

		// Initialize the Reserve Slot Request
		request = new ReserveSlotRequest();
		request.setMemberAssetId(memberAssetId);
		request.setStartDate(startDate);
		request.setDuration(duration);
		request.setAcknowledgeTermsAndConditions(termsAndConditions);
		request.setReservationNote(reservationNote);
		request.setNameOnCreditCard(nameOnCreditCard);
		// Card details are copied as given; this constructor does no checks on them.
		request.setMaskedCreditCardNo(maskedCreditCardNo);
		request.setCreditCardType(creditCardType);
		request.setCVVCode(CVVCode);
		request.setExpirationMonth(mExpirationMonth);
		request.setExpirationYear(mExpirationYear);

		// closedCircle is sent only when closedCircleAllowed is true; otherwise the request keeps
		// its default for that field.
		if (closedCircleAllowed) {
			request.setClosedCircle(closedCircle);
		}

		// discountCode must be non-null. An empty string has length 0 and leaves the code unset,
		// while any non-empty string is sent as given.
		if (discountCode.length() > 0)
			request.setDiscountCode(discountCode);

		// For a user who is not logged in, member and user id are left unset, but device value and
		// token are still sent.
		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			request.setMemberId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
			request.setUserId(UserSesssionInfo.getInstance().getUserMemberId(
					getApplicationContext()));
		}
		request.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		request.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		request.setRType(this.rType);

	}

	@Override
	protected ResponseObject doInBackground(String... params) {

		ResponseObject object;
		try {
			// The ClientResource is built on each run, on the background thread.
			ClientResource clientResource = new ClientResource(
					UtilMethods.serverUrl("https://www.rideshare.example/jsiws/services/mobile/reserveslot"));

			JacksonRepresentation<ReserveSlotRequest> reqJ = new JacksonRepresentation<ReserveSlotRequest>(
					request);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// Wraps the reply for Jackson to read as ReserveSlotResponse; a body that does not map
			// onto that type throws inside the try.
			JacksonRepresentation<ReserveSlotResponse> reqRepresentation = new JacksonRepresentation<ReserveSlotResponse>(
					rep, ReserveSlotResponse.class);

			ReserveSlotResponse response = reqRepresentation.getObject();

			// getData returns a ReserveSlotResponse here, not a String as in most other tasks, so
			// listeners must cast to that type.
			object = new ResponseObject(response, ReserveSlotTask.TASK_ID);

		} catch (Exception e) {

			e.printStackTrace();

			// The stack trace is printed first; the listener then gets status false, null data and
			// the exception.
			object = new ResponseObject(null, ReserveSlotTask.TASK_ID,
					e.getMessage(), e);

		}

		return object;

	}

}
