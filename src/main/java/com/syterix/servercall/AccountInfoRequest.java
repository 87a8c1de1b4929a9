/*
 * Carries only the shared request fields; the overridden member id accessors bind it to the
 * MemberId JSON name through JsonProperty.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountInfoRequest extends BaseRequest {

    private Long mMemberId;

    @Override
    @JsonProperty("MemberId")
    public Long getMemberId() {
        return mMemberId;
    }

    @Override
    public void setMemberId(Long pMemberId) {
        mMemberId = pMemberId;
    }
}
