/*
 * Adds an optional StartDate to the shared request fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class AssetAvailabilityRequest extends BaseRequest {
    /**
     * Kept as a plain string with no parsing or format check; a null value is omitted from the
     * JSON.
     */
    private String mStartDate;

    @JsonGetter("StartDate")
    @JsonWriteNullProperties(false)
    public String getStartDate() {
        return mStartDate;
    }

    @JsonSetter("StartDate")
    public void setStartDate(String pStartDate) {
        mStartDate = pStartDate;
    }
}
