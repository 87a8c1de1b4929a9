/*
 * Adds an optional Deductible to the shared request fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ApplyInsuranceRequest extends BaseRequest {
    /**
     * Boxed, so a deductible that was never set stays null and is left out of the JSON because the
     * getter disables null writing.
     */
    private Integer mDeductible;

    @JsonGetter("Deductible")
    @JsonWriteNullProperties(false)
    public Integer getDeductible() {
        return mDeductible;
    }

    @JsonSetter("Deductible")
    public void setDeductible(Integer pDeductible) {
        mDeductible = pDeductible;
    }
}
