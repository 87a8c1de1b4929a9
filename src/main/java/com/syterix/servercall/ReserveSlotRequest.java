/*
 * Holds what a client sends to reserve a slot: start date, duration, an optional note, discount
 * code and closed circle, card details and a terms acknowledgement. Jackson 1.x annotations map
 * each of these to a JSON key, and the class extends BaseRequest. Only setStartDate does more than
 * store its argument.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ReserveSlotRequest extends BaseRequest {

	// Request fields
	private String mReservationNote;
	private String mDiscountCode;
	private String mClosedCircle;
	private String mStartDate;
	/**
	 * A primitive int, so it reads 0 when the JSON has no Duration and can never be null.
	 */
	private int mDuration;
	private Integer mCVVCode;
	private String mNameOnCreditCard;
	private Integer mExpirationYear;
	private Integer mExpirationMonth;
	private String mMaskedCreditCardNo;
	private String mCreditCardType;
	/**
	 * Primitive and false by default; it becomes true only through
	 * setAcknowledgeTermsAndConditions.
	 */
	private boolean mAcknowledgeTermsAndConditions = false;

	// Request properties
	@JsonGetter("AcknowledgeTermsAndConditions")
	@JsonWriteNullProperties
	public boolean getAcknowledgeTermsAndConditions() {
		return mAcknowledgeTermsAndConditions;
	}

	@JsonSetter("AcknowledgeTermsAndConditions")
	public void setAcknowledgeTermsAndConditions(boolean pAcknowledgeTermsAndConditions) {
		this.mAcknowledgeTermsAndConditions =  pAcknowledgeTermsAndConditions;
	}
		
	@JsonGetter("DiscountCode")
	@JsonWriteNullProperties
	public String getDiscountCode() {
		return mDiscountCode;
	}

	@JsonSetter("DiscountCode")
	public void setDiscountCode(String pDiscountCode) {
			this.mDiscountCode = pDiscountCode;		
	}

	@JsonGetter("ReservationNotes")
	public String getReservationNote() {
		return mReservationNote;
	}

	@JsonSetter("ReservationNotes")
	public void setReservationNote(String reservationNote) {
		this.mReservationNote = reservationNote;
	}
	
	@JsonGetter("ClosedCircle")
	@JsonWriteNullProperties(value = false)
	public String getClosedCircle() {
		return mClosedCircle;
	}

	@JsonSetter("ClosedCircle")
	public void setClosedCircle(String closedCircle) {
		this.mClosedCircle = closedCircle;
	}

	@JsonGetter("StartDate")
	@JsonWriteNullProperties
	public String getStartDate() {
		return mStartDate;
	}

	@JsonSetter("StartDate")
	public void setStartDate(String startDate) {
		// A null argument is ignored, so a JSON StartDate of null keeps the previous value. Once a
		// date is set, this setter cannot clear it: setStartDate("x") followed by
		// setStartDate(null) still leaves "x".
		if (startDate != null) {
			this.mStartDate = startDate;
		}
	}
		
	@JsonGetter("Duration")
	@JsonWriteNullProperties
	public int getDuration() {
		return mDuration;
	}

	@JsonSetter("Duration")
	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	@JsonGetter("CVVCode")
	@JsonWriteNullProperties
	public Integer getCVVCode() {
		return mCVVCode;
	}

	@JsonSetter("CVVCode")
	public void setCVVCode(Integer cVVCode) {
		mCVVCode = cVVCode;
	}

	@JsonGetter("NameOnCreditCard")
	@JsonWriteNullProperties
	public String getNameOnCreditCard() {
		return mNameOnCreditCard;
	}

	@JsonSetter("NameOnCreditCard")
	public void setNameOnCreditCard(String nameOnCreditCard) {
		mNameOnCreditCard = nameOnCreditCard;
	}

	@JsonGetter("ExpirationYear")
	@JsonWriteNullProperties
	public Integer getExpirationYear() {
		return mExpirationYear;
	}

	@JsonSetter("ExpirationYear")
	public void setExpirationYear(Integer expirationYear) {
		mExpirationYear = expirationYear;
	}

	@JsonGetter("ExpirationMonth")
	@JsonWriteNullProperties
	public Integer getExpirationMonth() {
		return mExpirationMonth;
	}

	@JsonSetter("ExpirationMonth")
	public void setExpirationMonth(Integer expirationMonth) {
		mExpirationMonth = expirationMonth;
	}

	@JsonGetter("MaskedCreditCardNo")
	@JsonWriteNullProperties
	public String getMaskedCreditCardNo() {
		return mMaskedCreditCardNo;
	}

	@JsonSetter("MaskedCreditCardNo")
	public void setMaskedCreditCardNo(String maskedCreditCardNo) {
		mMaskedCreditCardNo = maskedCreditCardNo;
	}

	@JsonGetter("CreditCardType")
	@JsonWriteNullProperties
	public String getCreditCardType() {
		return mCreditCardType;
	}

	@JsonSetter("CreditCardType")
	public void setCreditCardType(String creditCardType) {
		mCreditCardType = creditCardType;
	}

}
