/*
 * Gathers what is shown before a reservation is made: the owner and vehicle location, feature
 * flags, masked card details and policy links, plus a nested ReservationDetailsInfo. parseData
 * first builds that nested object from the ReservationDetails key, then reads the remaining fields
 * from the top-level object. The tax getters read through the nested object, so it must be in
 * place before they are called.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;

import org.json.JSONObject;

public class PreReservationSlotInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Boolean, so it is null until parseData or the setter assigns it, and callers that
	 * unbox it must check for null first.
	 */
	private Boolean mDrivingRecordChecked;
	private String mOwnerName;
	private String mLocationAccuracy;
	private ReservationDetailsInfo mReservation;
	private String mLocation;
	private boolean mInstantRentals = false;
	/**
	 * Null until set; parseData passes 0.0 as the fallback for both coordinates.
	 */
	private Double mLatitude;
	private Double mLongitude;
	private String mParkedText;
	private String mKeyHandOff;
	private boolean mClosedCircleAllowed;
	private boolean mShowReservationNotes;
	private boolean mContractFeatureEnabled;
	private boolean mShowCreditCard;
	/**
	 * The card fields are plain strings and ints filled only by parseData; none of them has a
	 * setter.
	 */
	private String mCVVCode;
	private String mCreditCardType;
	private String mMaskedCreditCardNo;
	private String mNameOnCrditCard;
	/**
	 * Both expiry parts fall back to 0 in parseData, which no calendar month uses.
	 */
	private int mExpirationYear;
	private int mExpirationMonth;
	private String mTermsOfServiceLink;
	private String mEligibilityLink;
	private String mFeesAndFinesLink;
	private String mWaiversLink;

	/**
	 * Leaves every reference field null and every flag false until parseData or the setters run.
	 */
	public PreReservationSlotInfo() {
	}

	public String getTermsOfServiceLink() {
		return mTermsOfServiceLink;
	}

	public String getEligibilityLink() {
		return mEligibilityLink;
	}

	public String getFeesAndFinesLink() {
		return mFeesAndFinesLink;
	}

	public String getWaiversLink() {
		return mWaiversLink;
	}

	public String getCVVCode() {
		return mCVVCode;
	}

	public String getCreditCardType() {
		return mCreditCardType;
	}

	public String getMaskedCreditCardNo() {
		return mMaskedCreditCardNo;
	}

	public String getNameOnCrditCard() {
		return mNameOnCrditCard;
	}

	public int getExpirationYear() {
		return mExpirationYear;
	}

	public int getExpirationMonth() {
		return mExpirationMonth;
	}

	public boolean isShowCreditCard() {
		return mShowCreditCard;
	}

	public void setShowCreditCard(boolean mShowCreditCard) {
		this.mShowCreditCard = mShowCreditCard;
	}

	public boolean isContractFeatureEnabled() {
		return mContractFeatureEnabled;
	}

	public void setContractFeatureEnabled(boolean contractFeatureEnabled) {
		this.mContractFeatureEnabled = contractFeatureEnabled;
	}

	public boolean isShowReservationNotes() {
		return mShowReservationNotes;
	}

	public void setShowReservationNotes(boolean mShowReservationNotes) {
		this.mShowReservationNotes = mShowReservationNotes;
	}

	public boolean isClosedCircleAllowed() {
		return mClosedCircleAllowed;
	}

	public void setClosedCircleAllowed(boolean mClosedCircleAllowed) {
		this.mClosedCircleAllowed = mClosedCircleAllowed;
	}

	/**
	 * Reads straight from mReservation. This getter and the two below throw NullPointerException
	 * if neither parseData nor setReservation has supplied a reservation.
	 */
	public boolean getShowTaxEnable() {
		return mReservation.mShowTax;
	}

	public Double getTaxRate() {
		return mReservation.mTaxRate;
	}

	public Double getTotalTax() {
		return mReservation.mTotalTax;
	}

	public String getKeyHandOff() {
		return mKeyHandOff;
	}

	public void setKeyHandOff(String pKeyHandOff) {
		mKeyHandOff = pKeyHandOff;
	}

	public String getParkedText() {
		return mParkedText;
	}

	public void setParkedText(String pParkedText) {
		mParkedText = pParkedText;
	}

	public Double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(Double pLongitude) {
		mLongitude = pLongitude;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(Double pLatitude) {
		mLatitude = pLatitude;
	}

	public boolean getInstantRentals() {
		return mInstantRentals;
	}

	public void setInstantRentals(boolean pInstantRentals) {
		mInstantRentals = pInstantRentals;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String pLocation) {
		mLocation = pLocation;
	}

	public String getLocationAccuracy() {
		return mLocationAccuracy;
	}

	public void setLocationAccuracy(String pLocationAccuracy) {
		mLocationAccuracy = pLocationAccuracy;
	}

	public String getOwnerName() {
		return mOwnerName;
	}

	public void setOwnerName(String pOwnerName) {
		mOwnerName = pOwnerName;
	}

	public Boolean getDrivingRecordChecked() {
		return mDrivingRecordChecked;
	}

	public void setDrivingRecordChecked(Boolean pDrivingRecordChecked) {
		mDrivingRecordChecked = pDrivingRecordChecked;
	}

	public ReservationDetailsInfo getReservation() {
		return mReservation;
	}

	/**
	 * Replaces the nested reservation; the tax getters then read from the new object.
	 */
	public void setReservation(ReservationDetailsInfo pReservation) {
		mReservation = pReservation;
	}

	public boolean parseData(JSONObject jObj) {
		boolean success = false;
		try {
			// The new object replaces any earlier reservation before the nested JSON is fetched.
			// If the ReservationDetails key is missing, the old reservation is already gone and
			// the getters read an object whose parseData was never called.
			mReservation = new ReservationDetailsInfo();
			// org.json's getJSONObject throws JSONException when the key is absent or not an
			// object. That ends parsing here, leaves every top-level field unchanged and returns
			// false.
			mReservation.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));

			mDrivingRecordChecked = UtilMethods.getBooleanValue(jObj, JsonKey.DrivingRecordChecked, false);
			mOwnerName = UtilMethods.getStrValue(jObj, JsonKey.OwnerName, "");
			mLocationAccuracy = UtilMethods.getStrValue(jObj, JsonKey.LocationAccuracy, "");
			mLocation = UtilMethods.getStrValue(jObj, JsonKey.Location, "");
			mInstantRentals = UtilMethods.getBooleanValue(jObj, JsonKey.InstantRentals, false);
			mLatitude = UtilMethods.getDoubleValue(jObj, JsonKey.Latitude, 0.0);
			mLongitude = UtilMethods.getDoubleValue(jObj, JsonKey.Longitude, 0.0);
			mParkedText = UtilMethods.getStrValue(jObj, JsonKey.ParkedText, "");
			mKeyHandOff = UtilMethods.getStrValue(jObj, JsonKey.KeyHandOff, "");
			mClosedCircleAllowed = UtilMethods.getBooleanValue(jObj, JsonKey.ClosedCircleAllowed, false);
			mShowReservationNotes = UtilMethods.getBooleanValue(jObj, JsonKey.ShowReservationNotes, false);
			mContractFeatureEnabled = UtilMethods.getBooleanValue(jObj, JsonKey.ContractFeatureEnabled, false);
			// This only records the server flag; the card fields below are read whether it is true
			// or false.
			mShowCreditCard = UtilMethods.getBooleanValue(jObj, JsonKey.ShowCreditCard, false);

			// Card and link values are read last, so a failure in any earlier read leaves them at
			// their previous values.
			mCVVCode = UtilMethods.getStrValue(jObj, JsonKey.CVVCode, "");
			mCreditCardType = UtilMethods.getStrValue(jObj, JsonKey.CreditCardType, "");
			mMaskedCreditCardNo = UtilMethods.getStrValue(jObj, JsonKey.MaskedCreditCardNo, "");
			mNameOnCrditCard = UtilMethods.getStrValue(jObj, JsonKey.NameOnCrditCard, "");
			mExpirationYear = UtilMethods.getIntValue(jObj, JsonKey.ExpirationYear, 0);
			mExpirationMonth = UtilMethods.getIntValue(jObj, JsonKey.ExpirationMonth, 0);
			mTermsOfServiceLink = UtilMethods.getStrValue(jObj, JsonKey.TermsOfServiceLink, "");
			mEligibilityLink = UtilMethods.getStrValue(jObj, JsonKey.EligibilityLink, "");
			mFeesAndFinesLink = UtilMethods.getStrValue(jObj, JsonKey.FeesAndFinesLink, "");
			mWaiversLink = UtilMethods.getStrValue(jObj, JsonKey.WaiversLink, "");

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

}
