/*
 * Adds a Credit amount to the shared request fields; because it is a primitive double it is sent
 * as 0.0 when never set.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ApplyCreditRequest extends BaseRequest {

    private double mCredit;

    @JsonGetter("Credit")
    @JsonWriteNullProperties(false)
    public double getCredit() {
        return mCredit;
    }

    public void setCredit(double mCredit) {
        this.mCredit = mCredit;
    }
}
