/*
 * Carries a position and an asset group type for a make-and-model lookup, as the Jackson 1.x
 * properties Latitude, Longitude and AssetGroupType, each written even when null.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class MakeModelRequest extends BaseRequest {
    private Double mLatitude;
    private Double mLongitude;
    private String mAssetGroupType;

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

    /**
     * A free-form String; no set of allowed values is enforced in this class.
     */
    @JsonWriteNullProperties
    @JsonGetter("AssetGroupType")
    public String getAssetGroupType() {
        return mAssetGroupType;
    }

    @JsonSetter("AssetGroupType")
    public void setAssetGroupType(String pAssetGroupType) {
        mAssetGroupType = pAssetGroupType;
    }
}
