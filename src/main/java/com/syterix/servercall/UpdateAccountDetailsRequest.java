/*
 * Carries account fields as a bean that Jackson maps to JSON through @JsonGetter and @JsonSetter
 * pairs named after each field. The fields cover a license and its image, phones, a profile image,
 * an address list and payment card details. Every getter except the one for StateId uses the
 * default @JsonWriteNullProperties. Setters only store their argument, and no accessor touches
 * another field, so callers may fill the request in any order.
 */
package com.syterix.servercall;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class UpdateAccountDetailsRequest extends BaseRequest {
	
	private String mCCFormatAddress;
	private String mLicense;
	/**
	 * ImageUpdateable and AcknowledDriveManualEnabled start explicitly false and, being
	 * primitives, can never be null.
	 */
	private boolean mImageUpdateable = false;
	/**
	 * Starts as an empty ArrayList, so getAddresses returns a usable list even if no list was ever
	 * set. setAddresses replaces it with the caller's own list reference, so passing null leaves
	 * the field null.
	 */
	private List<KeyValuePair<String,String>> mAddresses = new ArrayList<KeyValuePair<String,String>>();
	
	
	private String mNameOnCreditCard;
	/**
	 * The CVV, expiry year and month, and work phone extension are boxed Integers, so each stays
	 * null until set rather than defaulting to 0.
	 */
	private Integer mCVVCode;
	private Integer mExpirationYear;
	private Integer mExpirationMonth;
	private boolean mAcknowledDriveManualEnabled = false;
	private Integer mWorkPhoneExt;
	private String mWorkPhone;
	private String mHomePhone;
	
	/**
	 * ImageData and ImageExt are separate keys from LicenseImage and LicenseImageExt, so the two
	 * images are carried independently.
	 */
	private String mImageExt;
	private String mImageData;
	private String mMobilePhone;
	
	
	/**
	 * The masked card number and the card type are stored exactly as given; this class does no
	 * masking or formatting of its own.
	 */
	private String mMaskedCreditCardNo;
	private String mCreditCardType;
	
	/**
	 * The license image and its extension are two strings that Jackson reads and writes under
	 * separate keys.
	 */
	private String mLicenseImage;
	private String mLicenseImageExt;
	
	/**
	 * A primitive long defaults to 0 and can never be null, so the false null-writing setting on
	 * its getter never applies.
	 */
	private long mStateId;
	
	@JsonGetter("License")
	@JsonWriteNullProperties
	public String getLicense() {
		return this.mLicense;
	}
	@JsonSetter("License")
	public void setLicense(String pLicense) {
		this.mLicense = pLicense;
	}
	@JsonGetter("ImageUpdateable")
	@JsonWriteNullProperties
	public boolean getImageUpdateable() {
		return this.mImageUpdateable;
	}
	@JsonSetter("ImageUpdateable")
	public void setImageUpdateable(boolean pImageUpdateable) {
		this.mImageUpdateable = pImageUpdateable;
	}
	@JsonGetter("CCFormatAddress")
	@JsonWriteNullProperties
	public String getCCFormatAddress() {
		return mCCFormatAddress;
	}
	@JsonSetter("CCFormatAddress")
	public void setCCFormatAddress(String pCCFormatAddress) {
		this.mCCFormatAddress = pCCFormatAddress;
	}
	/**
	 * Returns the list the request itself holds, so adding to or removing from the returned list
	 * changes this request.
	 */
	@JsonGetter("Addresses")
	@JsonWriteNullProperties
	public List<KeyValuePair<String,String>> getAddresses() {
		return mAddresses;
	}
	@JsonSetter("Addresses")
	public void setAddresses(List<KeyValuePair<String,String>> pAddresses) {
		this.mAddresses = pAddresses;
	}
	
	@JsonGetter("CVVCode")
	@JsonWriteNullProperties
	public Integer getCVVCode() {
		return this.mCVVCode;
	}
	@JsonSetter("CVVCode")
	public void setCVVCode(Integer pCVVCode) {
		this.mCVVCode = pCVVCode;
	}
	@JsonGetter("NameOnCreditCard")
	@JsonWriteNullProperties
	public String getNameOnCreditCard() {
		return this.mNameOnCreditCard;
	}
	@JsonSetter("NameOnCreditCard")
	public void setNameOnCreditCard(String pNameOnCreditCard) {
		this.mNameOnCreditCard = pNameOnCreditCard;
	}
	@JsonGetter("ExpirationYear")
	@JsonWriteNullProperties
	public Integer getExpirationYear() {
		return this.mExpirationYear;
	}
	@JsonSetter("ExpirationYear")
	public void setExpirationYear(Integer pExpirationYear) {
		this.mExpirationYear = pExpirationYear;
	}
	@JsonGetter("ExpirationMonth")
	@JsonWriteNullProperties
	public Integer getExpirationMonth() {
		return this.mExpirationMonth;
	}
	@JsonSetter("ExpirationMonth")
	public void setExpirationMonth(Integer pExpirationMonth) {
		this.mExpirationMonth = pExpirationMonth;
	}
	@JsonGetter("AcknowledDriveManualEnabled")
	@JsonWriteNullProperties
	public boolean getAcknowledDriveManualEnabled() {
		return this.mAcknowledDriveManualEnabled;
	}
	@JsonSetter("AcknowledDriveManualEnabled")
	public void setAcknowledDriveManualEnabled(boolean pAcknowledDriveManualEnabled) {
		this.mAcknowledDriveManualEnabled = pAcknowledDriveManualEnabled;
	}
	
	@JsonGetter("WorkPhoneExt")
	@JsonWriteNullProperties
	public Integer getWorkPhoneExt() {
		return this.mWorkPhoneExt;
	}
	@JsonSetter("WorkPhoneExt")
	public void setWorkPhoneExt(Integer pWorkPhoneExt) {
		this.mWorkPhoneExt = pWorkPhoneExt;
	}
	
	@JsonGetter("WorkPhone")
	@JsonWriteNullProperties
	public String getWorkPhone() {
		return this.mWorkPhone;
	}
	@JsonSetter("WorkPhone")
	public void setWorkPhone(String pWorkPhone) {
		this.mWorkPhone = pWorkPhone;
	}
	
	@JsonGetter("HomePhone")
	@JsonWriteNullProperties
	public String getHomePhone() {
		return this.mHomePhone;
	}
	@JsonSetter("HomePhone")
	public void setHomePhone(String pHomePhone) {
		this.mHomePhone = pHomePhone;
	}
	
	@JsonGetter("ImageExt")
	@JsonWriteNullProperties
	public String getImageExt() {
		return this.mImageExt;
	}
	@JsonSetter("ImageExt")
	public void setImageExt(String pImageExt) {
		this.mImageExt = pImageExt;
	}
	
	@JsonGetter("ImageData")
	@JsonWriteNullProperties
	public String getImageData() {
		return this.mImageData;
	}
	@JsonSetter("ImageData")
	public void setImageData(String pImageData) {
		this.mImageData = pImageData;
	}
	@JsonGetter("MobilePhone")
	@JsonWriteNullProperties
	public String getMobilePhone() {
		return this.mMobilePhone;
	}
	@JsonSetter("MobilePhone")
	public void setMobilePhone(String pMobilePhone) {
		this.mMobilePhone = pMobilePhone;
	}
	@JsonGetter("MaskedCreditCardNo")
	@JsonWriteNullProperties
	public String getMaskedCreditCardNo() {
		return mMaskedCreditCardNo;
	}
	
	
	@JsonSetter("MaskedCreditCardNo")
	public void setMaskedCreditCardNo(String pMaskedCreditCardNo) {
		this.mMaskedCreditCardNo = pMaskedCreditCardNo;
	}
	
	@JsonGetter("CreditCardType")
	@JsonWriteNullProperties
	public String getCreditCardType() {
		return mCreditCardType;
	}
	
	
	@JsonSetter("CreditCardType")
	public void setCreditCardType(String pCreditCardType) {
		this.mCreditCardType = pCreditCardType;
	}
	
	@JsonGetter("LicenseImage")
	@JsonWriteNullProperties
	public String getLicenseImage() {
		return mLicenseImage;
	}
	
	
	/**
	 * The LicenseImageExt setter sits before its getter, and the LicenseImage setter comes after
	 * it. The names in the annotations, not the order of the methods, pair each setter with its
	 * getter.
	 */
	@JsonSetter("LicenseImageExt")
	public void setLicenseImageExt(String pLicenseImageExt) {
		this.mLicenseImageExt = pLicenseImageExt;
	}
	
	@JsonGetter("LicenseImageExt")
	@JsonWriteNullProperties
	public String getLicenseImageExt() {
		return mLicenseImageExt;
	}
	
	
	@JsonSetter("LicenseImage")
	public void setLicenseImage(String pLicenseImage) {
		this.mLicenseImage = pLicenseImage;
	}
	@JsonGetter("StateId")
	@JsonWriteNullProperties(false)
	public long getStateId() {
		return mStateId;
	}
	@JsonSetter("StateId")
	public void setStateId(long pStateId) {
		this.mStateId = pStateId;
	}
}
