/*
 * Gathers a location, vehicle filters and user coordinates into a bean that Jackson maps to JSON
 * through named @JsonGetter and @JsonSetter pairs, with each getter and its setter sharing one
 * key. Every getter carries the default @JsonWriteNullProperties. No method depends on another, so
 * fields can be set in any order.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class SpinWheelRequest extends BaseRequest {

	private String mLocation;
	private String mTransmissionType;
	/**
	 * Search distance and both coordinates are boxed Doubles, so they stay null until a caller
	 * sets them, unlike the two flags below.
	 */
	private Double mSearchDistance;
	private String mSortedBy;
	private String mFuelType;
	private String mAssetType;
	private Double mUserLatitude;
	private Double mUserLongitude;
	/**
	 * Both basing flags start explicitly false, and as primitives they can never be null, so an
	 * untouched request reads false for each.
	 */
	private boolean mBasedOnLatLng = false;
	private boolean mBasedOnPrimaryAddress = false;

	@JsonGetter("BasedOnPrimaryAddress")
	@JsonWriteNullProperties
	public boolean getBasedOnPrimaryAddress() {
		return this.mBasedOnPrimaryAddress;
	}
	
	@JsonSetter("BasedOnPrimaryAddress")
	public void setBasedOnPrimaryAddress(boolean pBasedOnPrimaryAddress) {
		this.mBasedOnPrimaryAddress = pBasedOnPrimaryAddress;
	}
	@JsonGetter("BasedOnLatLng")
	@JsonWriteNullProperties
	public boolean getBasedOnLatLng() {
		return this.mBasedOnLatLng;
	}
	
	@JsonSetter("BasedOnLatLng")
	public void setBasedOnLatLng(boolean pBasedOnLatLng) {
		this.mBasedOnLatLng = pBasedOnLatLng;
	}
	@JsonGetter("Location")
	@JsonWriteNullProperties
	public String getLocation() {
		return mLocation;
	}

	
	@JsonSetter("Location")
	public void setLocation(String pLocation) {
		this.mLocation = pLocation;
	}

	@JsonGetter("SortedBy")
	@JsonWriteNullProperties
	public String getSortedBy() {
		return mSortedBy;
	}

	
	@JsonSetter("SortedBy")
	public void setSortedBy(String pSortedBy) {
		this.mSortedBy = pSortedBy;
	}

	@JsonGetter("FuelType")
	@JsonWriteNullProperties
	public String getFuelType() {
		return mFuelType;
	}

	
	@JsonSetter("FuelType")
	public void setFuelType(String pFuelType) {
		this.mFuelType = pFuelType;
	}

	@JsonGetter("TransmissionType")
	@JsonWriteNullProperties
	public String getTransmissionType() {
		return mTransmissionType;
	}

	
	@JsonSetter("TransmissionType")
	public void setTransmissionType(String pTransmissionType) {
		this.mTransmissionType = pTransmissionType;
	}

	@JsonGetter("SearchDistance")
	@JsonWriteNullProperties
	public Double getSearchDistance() {
		return mSearchDistance;
	}

	
	@JsonSetter("SearchDistance")
	public void setSearchDistance(Double pSearchDistance) {
		this.mSearchDistance = pSearchDistance;
	}

	@JsonGetter("UserLongitude")
	@JsonWriteNullProperties
	public Double getUserLongitude() {
		return mUserLongitude;
	}

	
	@JsonSetter("UserLongitude")
	public void setUserLongitude(Double pUserLongitude) {
		this.mUserLongitude = pUserLongitude;
	}

	@JsonGetter("UserLatitude")
	@JsonWriteNullProperties
	public Double getUserLatitude() {
		return mUserLatitude;
	}

	
	@JsonSetter("UserLatitude")
	public void setUserLatitude(Double pUserLatitude) {
		this.mUserLatitude = pUserLatitude;
	}

	/**
	 * Stored and returned unchanged under the key AssetType, and null until setAssetType is
	 * called.
	 */
	@JsonGetter("AssetType")
	@JsonWriteNullProperties
	public String getAssetType() {
		return mAssetType;
	}

	
	@JsonSetter("AssetType")
	public void setAssetType(String pAssetType) {
		this.mAssetType = pAssetType;
	}
}
