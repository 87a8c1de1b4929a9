/*
 * Carries the parameters for a profile lookup, which are a member id, a feedback category, a
 * registrant type and a paging window, as Jackson 1.x properties named on the getters by
 * @JsonProperty. None of these getters sets a null-writing option, so for the String and Long
 * values the mapper's own configuration decides whether nulls are written.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetProfileRequest extends BaseRequest {
    private Long mMemberId;
    private String mFeedbackCategory;
    private String mRegistrantType;
    /**
     * The paging fields are primitive ints that start at 0 and are always serialized.
     */
    private int mStartIndex;
    private int mCount;

    /**
     * Overrides the supertype's accessor, so a call through a BaseRequest reference returns this
     * class's mMemberId, which the annotation names MemberId.
     */
    @Override
    @JsonProperty("MemberId")
    public Long getMemberId() {
        return mMemberId;
    }

    /**
     * Stores into this class's own field, which the getter override above reads back.
     */
    @Override
    public void setMemberId(Long pMemberId) {
        mMemberId = pMemberId;
    }

    @JsonProperty("FeedbackCategory")
    public String getFeedbackCategory() {
        return mFeedbackCategory;
    }

    public void setFeedbackCategory(String pFeedbackCategory) {
        this.mFeedbackCategory = pFeedbackCategory;
    }

    @JsonProperty("RegistrantType")
    public String getRegistrantType() {
        return mRegistrantType;
    }

    public void setRegistrantType(String pRegistrantType) {
        this.mRegistrantType = pRegistrantType;
    }

    @JsonProperty("StartIndex")
    public int getStartIndex() {
        return mStartIndex;
    }

    public void setStartIndex(int pStartIndex) {
        this.mStartIndex = pStartIndex;
    }

    @JsonProperty("Count")
    public int getCount() {
        return mCount;
    }

    public void setCount(int pCount) {
        this.mCount = pCount;
    }
}
