/*
 * Carries the user's optional position for a future-reservation lookup, sending it as UserLatitude
 * and UserLongitude through Jackson 1.x getter and setter annotations.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class GetFutureReservationRequest extends BaseRequest {
    private Double mUserLongitude;
    private Double mUserLatitude;

    /**
     * Marked false, so a null latitude is dropped from the JSON instead of being sent as null.
     */
    @JsonWriteNullProperties(false)
    @JsonGetter("UserLatitude")
    public Double getUserLatitude() {
        return mUserLatitude;
    }

    @JsonSetter("UserLatitude")
    public void setUserLatitude(Double pUserLatitude) {
        mUserLatitude = pUserLatitude;
    }

    /**
     * The same rule as latitude applies, and nothing checks that the two values are set together.
     */
    @JsonWriteNullProperties(false)
    @JsonGetter("UserLongitude")
    public Double getUserLongitude() {
        return mUserLongitude;
    }

    @JsonSetter("UserLongitude")
    public void setUserLongitude(Double pUserLongitude) {
        mUserLongitude = pUserLongitude;
    }
}
