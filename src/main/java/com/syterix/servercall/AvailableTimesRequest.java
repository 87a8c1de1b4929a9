/*
 * Request body asking for available time slots, adding a date range, a duration, a flexibility
 * flag with its own duration, and a slot increment to the shared request fields. Each value has a
 * getter and a setter bound to one JSON name, and every getter is marked to write the property
 * even when null. The values are passed through unchecked; nothing here compares start and end
 * dates or validates the numbers.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class AvailableTimesRequest extends BaseRequest {

    /**
     * Dates are sent as caller-supplied strings with no parsing.
     */
    private String mStartDate;
    private String mEndDate;
    private Integer mDuration;
    /**
     * Primitive flag defaults to false and is always present in the JSON.
     */
    private boolean mFlexible=false;
    /**
     * Boxed integers stay null until set and are then written as null, letting the receiver tell
     * an unset value from zero.
     */
    private Integer mFlexibleDuration;
    private Integer mSlotIncrement;

    @JsonGetter("SlotIncrement")
    @JsonWriteNullProperties
    public Integer getSlotIncrement() {
        return mSlotIncrement;
    }

    @JsonSetter("SlotIncrement")
    public void setSlotIncrement(Integer pSlotIncrement) {
        mSlotIncrement = pSlotIncrement;
    }

    @JsonGetter("FlexibleDuration")
    @JsonWriteNullProperties
    public Integer getFlexibleDuration() {
        return mFlexibleDuration;
    }

    @JsonSetter("FlexibleDuration")
    public void setFlexibleDuration(Integer pFlexibleDuration) {
        mFlexibleDuration = pFlexibleDuration;
    }

    @JsonGetter("Flexible")
    @JsonWriteNullProperties
    public boolean getFlexible() {
        return mFlexible;
    }

    @JsonSetter("Flexible")
    public void setFlexible(boolean pFlexible) {
        mFlexible = pFlexible;
    }

    @JsonGetter("Duration")
    @JsonWriteNullProperties
    public Integer getDuration() {
        return mDuration;
    }

    @JsonSetter("Duration")
    public void setDuration(Integer pDuration) {
        mDuration = pDuration;
    }

    @JsonGetter("EndDate")
    @JsonWriteNullProperties
    public String getEndDate() {
        return mEndDate;
    }

    @JsonSetter("EndDate")
    public void setEndDate(String pEndDate) {
        mEndDate = pEndDate;
    }

    @JsonGetter("StartDate")
    @JsonWriteNullProperties
    public String getStartDate() {
        return mStartDate;
    }

    @JsonSetter("StartDate")
    public void setStartDate(String pStartDate) {
        mStartDate = pStartDate;
    }
}
