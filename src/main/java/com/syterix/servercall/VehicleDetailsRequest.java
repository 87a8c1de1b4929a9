/*
 * Describes one member asset for a details lookup, along with the user's position and the page the
 * view was opened from. Jackson maps it to JSON through named getter and setter pairs. The
 * member-asset accessors override ones declared in BaseRequest, so the MemberAssetId key is bound
 * here. Most getters pass false to @JsonWriteNullProperties; only those for MemberAssetId and
 * CallFromReservation use the default.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class VehicleDetailsRequest extends BaseRequest {
	
	/**
	 * BeyondDistance is a boxed Double and stays null until it is set.
	 */
	private Double mBeyondDistance;
	private String mLocation;
	private Long memberAssetId;

	@Override
	@JsonGetter("MemberAssetId")
	@JsonWriteNullProperties
	public Long getMemberAssetId() {
		return memberAssetId;
	}

	
	@Override
	@JsonSetter("MemberAssetId")
	public void setMemberAssetId(Long pMemberAssetId) {
		this.memberAssetId = pMemberAssetId;
	}

	private Double mUserLatitude;
	private Double mUserLongitude;
	/**
	 * Primitive flags default to false and cannot be null, so the false null-writing setting on
	 * their getters never applies.
	 */
	private boolean mBasedOnLatLng;
	private boolean mBasedOnPrimaryAddress;
	private String mPageViewedFrom;
	private double mUserPosLatitude;
	private double mUserPosLongitude;

    private boolean mCallFromReservation;

	@JsonGetter("UserLongitude")
	@JsonWriteNullProperties(false)
	public Double getUserLongitude() {
		return mUserLongitude;
	}

	
	@JsonSetter("UserLongitude")
	public void setUserLongitude(Double pUserLongitude) {
		this.mUserLongitude = pUserLongitude;
	}

	@JsonGetter("UserLatitude")
	@JsonWriteNullProperties(false)
	public Double getUserLatitude() {
		return mUserLatitude;
	}

	
	@JsonSetter("UserLatitude")
	public void setUserLatitude(Double pUserLatitude) {
		this.mUserLatitude = pUserLatitude;
	}

	@JsonGetter("BasedOnLatLng")
	@JsonWriteNullProperties(false)
	public boolean isBasedOnLatLng() {
		return mBasedOnLatLng;
	}

	
	@JsonSetter("BasedOnLatLng")
	public void setBasedOnLatLng(boolean mBasedOnLatLng) {
		this.mBasedOnLatLng = mBasedOnLatLng;
	}

	@JsonGetter("BasedOnPrimaryAddress")
	@JsonWriteNullProperties(false)
	public boolean isBasedOnPrimaryAddress() {
		return mBasedOnPrimaryAddress;
	}

	
	@JsonSetter("BasedOnPrimaryAddress")
	public void setBasedOnPrimaryAddress(boolean mBasedOnPrimaryAddress) {
		this.mBasedOnPrimaryAddress = mBasedOnPrimaryAddress;
	}

	@JsonGetter("BeyondDistance")
	@JsonWriteNullProperties(false)
	public Double getBeyondDistance() {
		return mBeyondDistance;
	}

	
	@JsonSetter("BeyondDistance")
	public void setBeyondDistance(Double mBeyondDistance) {
		this.mBeyondDistance = mBeyondDistance;
	}

	@JsonGetter("Location")
	@JsonWriteNullProperties(false)
	public String getLocation() {
		return mLocation;
	}

	
	@JsonSetter("Location")
	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	@JsonGetter("PageViewedFrom")
	@JsonWriteNullProperties(false)
	public String getPageViewedFrom() {
		return mPageViewedFrom;
	}

	
	@JsonSetter("PageViewedFrom")
	public void setPageViewedFrom(String mPageViewedFrom) {
		this.mPageViewedFrom = mPageViewedFrom;
	}

    @JsonGetter("CallFromReservation")
    @JsonWriteNullProperties
    public boolean getCallFromReservation() {
        return mCallFromReservation;
    }

    @JsonSetter("CallFromReservation")
    public void setCallFromReservation(boolean pCallFromReservation) {
        this.mCallFromReservation = pCallFromReservation;
    }
}
