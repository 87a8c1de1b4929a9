/*
 * Carries a latitude and a longitude for a states lookup, exposed to Jackson 1.x as Latitude and
 * Longitude.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class GetStatesRequest extends BaseRequest {

    private Double mLatitude;
    private Double mLongitude;

    /**
     * The bare annotation means a missing latitude is written as null, so the key is present even
     * when no position is known.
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

    /**
     * Takes any Double, null included; no range check is done.
     */
    @JsonSetter("Longitude")
    public void setLongitude(Double pLongitude) {
        mLongitude = pLongitude;
    }
}
