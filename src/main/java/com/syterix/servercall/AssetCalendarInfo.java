/*
 * Holds one calendar entry as read from or written to JSON: start and end times, a display label
 * and a duration. Each field has a getter and a setter bound to the same JSON name, so an entry
 * round-trips under identical property names. The class is Serializable, so instances can also go
 * through Java serialization, for example when nested inside the day calendar lists.
 */
package com.syterix.servercall;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AssetCalendarInfo implements Serializable {

    /**
     * Times are stored as the raw strings from the JSON; no parsing or ordering check between
     * start and end happens here.
     */
    private String mStartDateTime;
    private String mEndDateTime;
    private String mDisplayText;
    /**
     * Primitive, so it reads as 0 when the JSON has no Duration value.
     */
    private int mDuration;

    @JsonProperty("Duration")
    public int getDuration() {
        return mDuration;
    }

    @JsonProperty("Duration")
    public void setDuration(int pDuration) {
        mDuration = pDuration;
    }

    @JsonProperty("DisplayText")
    public String getDisplayText() {
        return mDisplayText;
    }

    @JsonProperty("DisplayText")
    public void setDisplayText(String pDisplayText) {
        mDisplayText = pDisplayText;
    }

    @JsonProperty("EndDateTime")
    public String getEndDateTime() {
        return mEndDateTime;
    }

    @JsonProperty("EndDateTime")
    public void setEndDateTime(String pEndDateTime) {
        mEndDateTime = pEndDateTime;
    }

    @JsonProperty("StartDateTime")
    public String getStartDateTime() {
        return mStartDateTime;
    }

    @JsonProperty("StartDateTime")
    public void setStartDateTime(String pStartDateTime) {
        mStartDateTime = pStartDateTime;
    }

    @Override
    public String toString() {
        // Builds a debug string from all four fields, printing null strings as the text null.
        return "AssetCalendarInfo{" +
                "mStartDateTime='" + mStartDateTime + '\'' +
                ", mEndDateTime='" + mEndDateTime + '\'' +
                ", mDisplayText='" + mDisplayText + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }
}
