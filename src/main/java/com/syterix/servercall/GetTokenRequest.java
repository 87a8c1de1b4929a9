/*
 * Describes the calling client and device for a token request: client name, operating system and
 * model, device phone and name, battery stats, two key strings and a position. Each of the ten
 * properties has a getter and a setter annotated with the same capitalized key, and every getter
 * is marked to write its key even when null, so the serialized request always holds all ten keys.
 * The class adds no checks and no derived values; callers fill the fields in any order before
 * serialization.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class GetTokenRequest extends BaseRequest {
    private String mClient;
    private String mClientOS;
    private String mClientModel;
    /**
     * Stored and sent as an opaque String; no format is checked here.
     */
    private String mDevicePhone;
    private String mDeviceName;
    /**
     * A single String rather than a structure, so callers must put any battery detail into one
     * text value.
     */
    private String mBatteryStats;
    /**
     * Written under SecretKey exactly as set, alongside the other properties, with nothing done to
     * the value in this class.
     */
    private String mSecretKey;
    /**
     * Like SecretKey, a plain String sent under its own key, OrgKey.
     */
    private String mOrgKey;
    /**
     * Wrapper Doubles, so the position can be absent and is then written as null under Latitude
     * and Longitude.
     */
    private Double mLatitude;
    private Double mLongitude;

    @JsonWriteNullProperties
    @JsonGetter("Client")
    public String getClient() {
        return mClient;
    }

    @JsonSetter("Client")
    public void setClient(String pClient) {
        this.mClient = pClient;
    }

    @JsonWriteNullProperties
    @JsonGetter("ClientOS")
    public String getClientOS() {
        return mClientOS;
    }

    @JsonSetter("ClientOS")
    public void setClientOS(String pClientOS) {
        this.mClientOS = pClientOS;
    }

    @JsonWriteNullProperties
    @JsonGetter("ClientModel")
    public String getClientModel() {
        return mClientModel;
    }

    @JsonSetter("ClientModel")
    public void setClientModel(String pClientModel) {
        this.mClientModel = pClientModel;
    }

    @JsonWriteNullProperties
    @JsonGetter("DevicePhone")
    public String getDevicePhone() {
        return mDevicePhone;
    }

    @JsonSetter("DevicePhone")
    public void setDevicePhone(String pDevicePhone) {
        this.mDevicePhone = pDevicePhone;
    }

    @JsonWriteNullProperties
    @JsonGetter("DeviceName")
    public String getDeviceName() {
        return mDeviceName;
    }

    @JsonSetter("DeviceName")
    public void setDeviceName(String pDeviceName) {
        this.mDeviceName = pDeviceName;
    }

    @JsonWriteNullProperties
    @JsonGetter("BatteryStats")
    public String getBatteryStats() {
        return mBatteryStats;
    }

    @JsonSetter("BatteryStats")
    public void setBatteryStats(String pBatteryStats) {
        this.mBatteryStats = pBatteryStats;
    }

    @JsonWriteNullProperties
    @JsonGetter("SecretKey")
    public String getSecretKey() {
        return mSecretKey;
    }

    @JsonSetter("SecretKey")
    public void setSecretKey(String pSecretKey) {
        this.mSecretKey = pSecretKey;
    }

    @JsonWriteNullProperties
    @JsonGetter("OrgKey")
    public String getOrgKey() {
        return mOrgKey;
    }

    @JsonSetter("OrgKey")
    public void setOrgKey(String pOrgKey) {
        this.mOrgKey = pOrgKey;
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
    @JsonGetter("Longitude")
    public Double getLongitude() {
        return mLongitude;
    }

    @JsonSetter("Longitude")
    public void setLongitude(Double pLongitude) {
        mLongitude = pLongitude;
    }
}
