/*
 * Carries owner feedback: a free-text comment and five numeric ratings for description,
 * friendliness, timeliness, location and cleanliness, as Jackson 1.x properties with matching
 * getter and setter keys. Only the text can be null. The ratings are primitive doubles, so they
 * are always present and read 0.0 when never set. No range or consistency check is applied to any
 * value.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class OwnerFeedbackRequest extends BaseRequest {
    /**
     * When unset, the text is written as FeedbackText: null because of the bare write-null
     * annotation on its getter.
     */
    private String mFeedbackText;

    /**
     * Primitive doubles start at 0.0, so a rating that was never set cannot be told apart from a
     * real rating of 0.
     */
    private double mDescriptionRating;
    private double mFriendlyRating;
    private double mOnTimeRating;
    private double mRightPlaceRating;
    private double mCleanAndSafeRating;

    @JsonWriteNullProperties
    @JsonGetter("FeedbackText")
    public String getFeedbackText() {
        return mFeedbackText;
    }

    @JsonSetter("FeedbackText")
    public void setFeedbackText(String pFeedbackText) {
        mFeedbackText = pFeedbackText;
    }

    /**
     * A primitive double is never null, so this annotation has no effect and the rating is always
     * serialized.
     */
    @JsonWriteNullProperties
    @JsonGetter("DescriptionRating")
    public double getDescriptionRating() {
        return mDescriptionRating;
    }

    @JsonSetter("DescriptionRating")
    public void setDescriptionRating(double pDescriptionRating) {
        mDescriptionRating = pDescriptionRating;
    }

    @JsonWriteNullProperties
    @JsonGetter("FriendlyRating")
    public double getFriendlyRating() {
        return mFriendlyRating;
    }

    @JsonSetter("FriendlyRating")
    public void setFriendlyRating(double pFriendlyRating) {
        mFriendlyRating = pFriendlyRating;
    }

    @JsonWriteNullProperties
    @JsonGetter("OnTimeRating")
    public double getOnTimeRating() {
        return mOnTimeRating;
    }

    @JsonSetter("OnTimeRating")
    public void setOnTimeRating(double pOnTimeRating) {
        mOnTimeRating = pOnTimeRating;
    }

    @JsonWriteNullProperties
    @JsonGetter("RightPlaceRating")
    public double getRightPlaceRating() {
        return mRightPlaceRating;
    }

    @JsonSetter("RightPlaceRating")
    public void setRightPlaceRating(double pRightPlaceRating) {
        mRightPlaceRating = pRightPlaceRating;
    }

    @JsonWriteNullProperties
    @JsonGetter("CleanAndSafeRating")
    public double getCleanAndSafeRating() {
        return mCleanAndSafeRating;
    }

    @JsonSetter("CleanAndSafeRating")
    public void setCleanAndSafeRating(double pCleanAndSafeRating) {
        mCleanAndSafeRating = pCleanAndSafeRating;
    }
}
