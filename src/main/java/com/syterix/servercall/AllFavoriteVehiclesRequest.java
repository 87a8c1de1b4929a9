/*
 * Request body for a favorite-vehicles query that adds location and sort options to the shared
 * request fields. Each option is a private field with one getter and one setter tied to the same
 * JSON name. Every getter is marked to write its property even when it is null. Nothing here
 * checks that the flags, location text and coordinates agree with each other; the values are sent
 * as set.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class AllFavoriteVehiclesRequest extends BaseRequest{

    /**
     * Primitive flags start false, so they are always serialized, as false until a caller sets
     * them.
     */
    private boolean mBasedOnLatLng=false;
    private boolean mBasedOnPrimaryAddress=false;
    private String mLocation;
    private String mSortedBy;
    /**
     * Boxed so that unset coordinates stay null and are written as null rather than 0.0.
     */
    private Double mLatitude;
    private Double mLongitude;

    @JsonGetter("BasedOnPrimaryAddress")
    @JsonWriteNullProperties
    public boolean getBasedOnPrimaryAddress() {
        return mBasedOnPrimaryAddress;
    }

    @JsonSetter("BasedOnPrimaryAddress")
    public void setBasedOnPrimaryAddress(boolean pBasedOnPrimaryAddress) {
        mBasedOnPrimaryAddress = pBasedOnPrimaryAddress;
    }

    @JsonGetter("BasedOnLatLng")
    @JsonWriteNullProperties
    public boolean getBasedOnLatLng() {
        return mBasedOnLatLng;
    }

    @JsonSetter("BasedOnLatLng")
    public void setBasedOnLatLng(boolean pBasedOnLatLng) {
        mBasedOnLatLng = pBasedOnLatLng;
    }

    @JsonGetter("Location")
    @JsonWriteNullProperties
    public String getLocation() {
        return mLocation;
    }

    @JsonSetter("Location")
    public void setLocation(String pLocation) {
        mLocation = pLocation;
    }

    @JsonGetter("SortedBy")
    @JsonWriteNullProperties
    public String getSortedBy() {
        return mSortedBy;
    }

    @JsonSetter("SortedBy")
    public void setSortedBy(String pSortedBy) {
        // A null argument is ignored, so once a sort order is set it cannot be cleared back to
        // null through this setter.
        if(pSortedBy!=null)
            mSortedBy = pSortedBy;
    }

    @JsonGetter("Latitude")
    @JsonWriteNullProperties
    public Double getLatitude() {
        return mLatitude;
    }

    @JsonSetter("Latitude")
    public void setLatitude(Double pLatitude) {
        mLatitude = pLatitude;
    }

    @JsonGetter("Longitude")
    @JsonWriteNullProperties
    public Double getLongitude() {
        return mLongitude;
    }

    @JsonSetter("Longitude")
    public void setLongitude(Double pLongitude) {
        mLongitude = pLongitude;
    }
}
