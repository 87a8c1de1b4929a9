/*
 * Adds a Discount amount to the shared request fields; as a primitive double it is always
 * serialized, with 0.0 when never set.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ApplyDiscountRequest  extends BaseRequest {

    private double mDiscount;

    @JsonGetter("Discount")
    @JsonWriteNullProperties(false)
    public double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(double mDiscount) {
        this.mDiscount = mDiscount;
    }
}
