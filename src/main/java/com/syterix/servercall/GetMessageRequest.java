/*
 * Carries the paging window for a message fetch: where to start and how many items to return, sent
 * as StartIndex and Count.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class GetMessageRequest extends BaseRequest {
    /**
     * Primitive ints start at 0, so a request with neither field set asks for start 0 and count 0.
     */
    private int mStartIndex;
    private int mCount;

    /**
     * An int can never be null, so the false setting changes nothing and StartIndex is always
     * written, as 0 when unset.
     */
    @JsonGetter("StartIndex")
    @JsonWriteNullProperties(false)
    public int getStartIndex() {
        return mStartIndex;
    }

    @JsonSetter("StartIndex")
    public void setStartIndex(int pStartIndex) {
        mStartIndex = pStartIndex;
    }

    @JsonGetter("Count")
    @JsonWriteNullProperties(false)
    public int getCount() {
        return mCount;
    }

    @JsonSetter("Count")
    public void setCount(int pCount) {
        mCount = pCount;
    }
}
