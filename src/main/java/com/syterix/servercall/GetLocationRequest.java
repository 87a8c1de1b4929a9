/*
 * Carries the page a location request comes from, plus a latitude and a longitude, as Jackson 1.x
 * properties under the keys PageViewedFrom, Latitude and Longitude. All three getters are marked
 * to write their keys even when null, so the JSON always holds all three keys.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class GetLocationRequest extends BaseRequest {
    /**
     * A free-form String; this class places no limit on its value.
     */
    private String mPageViewedFrom;

    private Double mLatitude;

    private Double mLongitude;

    @JsonWriteNullProperties
    @JsonGetter("PageViewedFrom")
    public String getPageViewedFrom() {
        return mPageViewedFrom;
    }

    @JsonSetter("PageViewedFrom")
    public void setPageViewedFrom(String pPageViewedFrom) {
        mPageViewedFrom = pPageViewedFrom;
    }

    /**
     * With the bare annotation, an unset latitude goes out as an explicit null rather than being
     * left out.
     */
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
