/*
 * Holds the fields shared by every request body here: the request type, time zone, token, version,
 * several ids and a device value. Subclasses add their own fields and inherit these accessors,
 * which Jackson uses to write the JSON properties. All getters except the device value disable
 * null writing, so unset fields are left out of the JSON instead of being sent as null. Subclasses
 * may override an accessor to rebind its JSON name.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class BaseRequest {

    /**
     * Starts as JSON, so the RType property is present even if no caller sets it.
     */
    private String rType = "JSON";
    private String mCurrentTimeZone;
    private String mTokenId;
    private String mVersion;
    /**
     * The ids are boxed, so null marks an id that was never set and is omitted from the output.
     */
    private Long mUserId;
    private Long mMemberId;
    private Long mMemberAssetId;
    private Long mReservationId;
    private String mDeviceValue;

    @JsonProperty("RType")
    @JsonWriteNullProperties(false)
    public String getRType() {
        return rType;
    }

    /**
     * Carries no JSON annotation of its own; the RType name comes from the getter.
     */
    public void setRType(String rType) {
        this.rType = rType;
    }

    @JsonGetter("CurrentTimeZone")
    @JsonWriteNullProperties(false)
    public String getCurrentTimeZone() {
        return mCurrentTimeZone;
    }

    @JsonSetter("CurrentTimeZone")
    public void setCurrentTimeZone(String pCurrentTimeZone) {
        mCurrentTimeZone = pCurrentTimeZone;
    }

    @JsonGetter("TokenId")
    @JsonWriteNullProperties(false)
    public String getTokenId() {
        return mTokenId;
    }

    @JsonSetter("TokenId")
    public void setTokenId(String pTokenId) {
        mTokenId = pTokenId;
    }

    @JsonGetter("Version")
    @JsonWriteNullProperties(false)
    public String getVersion() {
        return mVersion;
    }

    @JsonSetter("Version")
    public void setVersion(String pVersion) {
        mVersion = pVersion;
    }



    @JsonGetter("UserId")
    @JsonWriteNullProperties(false)
    public Long getUserId() {
        return mUserId;
    }

    @JsonSetter("UserId")
    public void setUserId(Long pUserId) {
        mUserId = pUserId;
    }
    @JsonGetter("MemberId")
    @JsonWriteNullProperties(false)
    public Long getMemberId() {
        return mMemberId;
    }

    @JsonSetter("MemberId")
    public void setMemberId(Long pMemberId) {
        mMemberId = pMemberId;
    }

    @JsonGetter("MemberAssetId")
    @JsonWriteNullProperties(false)
    public Long getMemberAssetId() {
        return mMemberAssetId;
    }

    @JsonSetter("MemberAssetId")
    public void setMemberAssetId(Long pMemberAssetId) {
        mMemberAssetId = pMemberAssetId;
    }

    @JsonGetter("ReservationId")
    @JsonWriteNullProperties(false)
    public Long getReservationId() {
        return mReservationId;
    }

    @JsonSetter("ReservationId")
    public void setReservationId(Long pReservationId) {
        mReservationId = pReservationId;
    }

    /**
     * Unlike the other getters, this one writes DeviceValue even when it is null.
     */
    @JsonGetter("DeviceValue")
    @JsonWriteNullProperties
    public String getDeviceValue() {
        return mDeviceValue;
    }

    @JsonSetter("DeviceValue")
    public void setDeviceValue(String mDeviceValue) {
        // The parameter shadows the field, so the assignment needs this to reach the field.
        this.mDeviceValue = mDeviceValue;
    }
}
