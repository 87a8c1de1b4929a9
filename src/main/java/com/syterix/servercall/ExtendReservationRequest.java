/*
 * Carries the number of minutes by which a reservation is extended, serialized under the key
 * ExtendingDurationInMins.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExtendReservationRequest extends BaseRequest {
    private Long mExtendingDurationInMins;

    /**
     * Long wrapper, so the duration may be null; the getter sets no null-writing option of its
     * own.
     */
    @JsonProperty("ExtendingDurationInMins")
    public Long getExtendingDurationInMins() {
        return mExtendingDurationInMins;
    }

    public void setExtendingDurationInMins(Long pExtendingDurationInMins) {
        mExtendingDurationInMins = pExtendingDurationInMins;
    }
}
