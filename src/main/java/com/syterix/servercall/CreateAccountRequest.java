/*
 * Carries the data a client submits to register an account: name, credentials, contact and address
 * data, licence details, consent flags, a description of the client device, its position and
 * optional codes. Each field is exposed to Jackson 1.x through a getter and a setter that carry
 * the same capitalized JSON key, so the key names stay the same whether the object is written out
 * or read back. Every getter except Street2 and Street3 is marked to write its key even when the
 * value is null, so an unset field appears as an explicit null. Every field declared here is a
 * wrapper or a String, so any of them may be left unset, and no field is checked here.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class CreateAccountRequest extends BaseRequest {
    /**
     * The JSON key for this field is FullName, taken from the getter and setter annotations rather
     * than from the field name.
     */
    private String mFullName;
    private String mPassword;
    private String mEmail;
    /**
     * Long rather than long, so a request can carry no state at all and, through the write-null
     * marking on its getter, send StateId as null.
     */
    private Long mStateId;
    private String mCountry;
    private String mPhoneNo;
    private String mLicenseNo;
    private String mStreet1;
    private String mStreet2;
    private String mStreet3;
    /**
     * Boolean wrapper, so along with true and false the flag can be null, meaning never set; that
     * null is written out as null.
     */
    private Boolean mBackgroundCheckAuthorized;
    private Boolean mTermsPrivacyAgreed;
    private String mClient;
    private String mClientOS;
    private String mClientModel;
    private String mZipCode;
    private Double mLatitude;
    /**
     * The JSON key is spelled Longititude, exactly as the getter and setter annotations give it;
     * renaming the key changes what is put on the wire.
     */
    private Double mLongititude;
    /**
     * Held as a String together with a separate extension string; this class does not inspect or
     * change either value.
     */
    private String mLicenseImage;
    private String mLicenseImageExt;
    private String mReferralCode;
    private String mOfferCode;

    /**
     * The bare annotation takes its default of true, so LicenseImage appears in the JSON as null
     * when no image was set.
     */
    @JsonWriteNullProperties
    @JsonGetter("LicenseImage")
    public String getLicenseImage() {
        return mLicenseImage;
    }

    @JsonSetter("LicenseImageExt")
    public void setLicenseImageExt(String pLicenseImageExt) {
        mLicenseImageExt = pLicenseImageExt;
    }

    @JsonWriteNullProperties
    @JsonGetter("LicenseImageExt")
    public String getLicenseImageExt() {
        return mLicenseImageExt;
    }

    @JsonSetter("LicenseImage")
    public void setLicenseImage(String pLicenseImage) {
        mLicenseImage = pLicenseImage;
    }

    @JsonWriteNullProperties
    @JsonGetter("ZipCode")
    public String getZipCode() {
        return mZipCode;
    }

    @JsonSetter("ZipCode")
    public void setZipCode(String pZipCode) {
        mZipCode = pZipCode;
    }

    @JsonWriteNullProperties
    @JsonGetter("ClientModel")
    public String getClientModel() {
        return mClientModel;
    }

    @JsonSetter("ClientModel")
    public void setClientModel(String pClientModel) {
        mClientModel = pClientModel;
    }

    @JsonWriteNullProperties
    @JsonGetter("ClientOS")
    public String getClientOS() {
        return mClientOS;
    }

    @JsonSetter("ClientOS")
    public void setClientOS(String pClientOS) {
        mClientOS = pClientOS;
    }

    @JsonWriteNullProperties
    @JsonGetter("Client")
    public String getClient() {
        return mClient;
    }

    @JsonSetter("Client")
    public void setClient(String pClient) {
        mClient = pClient;
    }

    @JsonWriteNullProperties
    @JsonGetter("AgreeTermsPrivacy")
    public Boolean isTermsPrivacyAgreed() {
        return mTermsPrivacyAgreed;
    }

    @JsonSetter("AgreeTermsPrivacy")
    public void setTermsPrivacyAgreed(Boolean pTermsPrivacyAgreed) {
        mTermsPrivacyAgreed = pTermsPrivacyAgreed;
    }

    @JsonWriteNullProperties
    @JsonGetter("AuthorizeBackgroundCheck")
    public Boolean isBackgroundCheckAuthorized() {
        return mBackgroundCheckAuthorized;
    }

    @JsonSetter("AuthorizeBackgroundCheck")
    public void setBackgroundCheckAuthorized(Boolean pBackgroundCheckAuthorized) {
        mBackgroundCheckAuthorized = pBackgroundCheckAuthorized;
    }

    @JsonWriteNullProperties
    @JsonGetter("Street1")
    public String getStreet1() {
        return mStreet1;
    }


    @JsonSetter("Street1")
    public void setStreet1(String pStreet1) {
        mStreet1 = pStreet1;
    }

    /**
     * Marked false, unlike Street1, so a null second address line is left out of the JSON instead
     * of being written as null.
     */
    @JsonWriteNullProperties(false)
    @JsonGetter("Street2")
    public String getStreet2() {
        return mStreet2;
    }

    @JsonSetter("Street2")
    public void setStreet2(String pStreet2) {
        mStreet2 = pStreet2;
    }

    /**
     * Same as Street2: a null third address line is dropped from the output.
     */
    @JsonWriteNullProperties(false)
    @JsonGetter("Street3")
    public String getStreet3() {
        return mStreet3;
    }

    @JsonSetter("Street3")
    public void setStreet3(String pStreet3) {
        mStreet3 = pStreet3;
    }

    @JsonWriteNullProperties
    @JsonGetter("LicenseNo")
    public String getLicenseNo() {
        return mLicenseNo;
    }

    @JsonSetter("LicenseNo")
    public void setLicenseNo(String pLicenseNo) {
        mLicenseNo = pLicenseNo;
    }

    @JsonWriteNullProperties
    @JsonGetter("PhoneNo")
    public String getPhoneNo() {
        return mPhoneNo;
    }

    @JsonSetter("PhoneNo")
    public void setPhoneNo(String pPhoneNo) {
        mPhoneNo = pPhoneNo;
    }

    @JsonWriteNullProperties
    @JsonGetter("Country")
    public String getCountry() {
        return mCountry;
    }

    @JsonSetter("Country")
    public void setCountry(String pCountry) {
        mCountry = pCountry;
    }

    @JsonWriteNullProperties
    @JsonGetter("StateId")
    public Long getStateId() {
        return mStateId;
    }

    @JsonSetter("StateId")
    public void setStateId(Long pStateId) {
        mStateId = pStateId;
    }

    /**
     * The explicit true means the same as the bare annotation on the other getters.
     */
    @JsonWriteNullProperties(true)
    @JsonGetter("FullName")
    public String getFullName() {
        return mFullName;
    }

    @JsonSetter("FullName")
    public void setFullName(String pFullName) {
        mFullName = pFullName;
    }

    /**
     * Passed on exactly as set; nothing in this class hashes, trims or checks it.
     */
    @JsonWriteNullProperties
    @JsonGetter("Password")
    public String getPassword() {
        return mPassword;
    }

    @JsonSetter("Password")
    public void setPassword(String pPassword) {
        mPassword = pPassword;
    }

    @JsonWriteNullProperties
    @JsonGetter("Email")
    public String getEmail() {
        return mEmail;
    }

    @JsonSetter("Email")
    public void setEmail(String pEmail) {
        mEmail = pEmail;
    }

    @JsonWriteNullProperties
    @JsonGetter("Longititude")
    public Double getLongititude() {
        return mLongititude;
    }

    @JsonSetter("Longititude")
    public void setLongititude(Double pLongititude) {
        mLongititude = pLongititude;
    }

    @JsonWriteNullProperties
    @JsonGetter("Latitude")
    public Double getLatitude() {
        return mLatitude;
    }

    @JsonSetter("Latitude")
    public void setLatitude(Double pLatitude) {
        mLatitude = pLatitude;
    }

    @JsonWriteNullProperties
    @JsonGetter("ReferralCode")
    public String getReferralCode() {
        return mReferralCode;
    }

    @JsonSetter("ReferralCode")
    public void setReferralCode(String pReferralCode) {
        mReferralCode = pReferralCode;
    }

    /**
     * Like ReferralCode, written as null when no code was given, so the key is always present in
     * the output.
     */
    @JsonWriteNullProperties
    @JsonGetter("OfferCode")
    public String getOfferCode() {
        return mOfferCode;
    }

    @JsonSetter("OfferCode")
    public void setOfferCode(String pOfferCode) {
        mOfferCode = pOfferCode;
    }
}
