/*
 * Holds the filters for a vehicle search in a mutable bean whose getters and setters Jackson binds
 * to capitalized JSON keys through paired @JsonGetter and @JsonSetter names. On serialization each
 * field is read under its key, and on deserialization each field is written under the same key.
 * Callers set only the filters they need and leave the rest at their defaults. No accessor reads
 * another field, so the order of setter calls does not matter.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class SearchVehiclesRequest extends BaseRequest {

	private String mLocation;
	

	private String mTransmissionType;
	

	/**
	 * Boxed Double, so the distance stays null until it is set, unlike the primitive flags below,
	 * which start as false.
	 */
	private Double mSearchDistance;

	private String mSortedBy;



	private String mFuelType;

	
	private Double mUserLatitude;

	
	private Double mUserLongitude;
	
	
	private String mVehicleTypes;
	
	/**
	 * Count and StartIndex are boxed Integers, so an unset value is null rather than 0.
	 */
	private Integer mCount;
	
	private Integer mStartIndex;
	
	private String mAmenities;
	
	private String mParkingTypes;
	
	/**
	 * Primitive booleans default to false and can never be null, so the false null-writing setting
	 * on their getters never applies to them.
	 */
	private  boolean mGpsClicked;
	
	
	private   boolean mFirstTimeLogin;
	
	@JsonGetter("FirstTimeLogin")
	@JsonWriteNullProperties(false)
	public boolean isFirstTimeLogin() {
		return mFirstTimeLogin;
	}
	@JsonSetter("FirstTimeLogin")
	public void setFirstTimeLogin(boolean pFirstTimeLogin) {
		this.mFirstTimeLogin = pFirstTimeLogin;
	}
	@JsonGetter("VehicleTypes")
	@JsonWriteNullProperties(false)
	public String getVehicleTypes() {
		return mVehicleTypes;
	}
	@JsonSetter("VehicleTypes")
	public void setVehicleTypes(String pVehicleTypes) {
		this.mVehicleTypes = pVehicleTypes;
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

	@JsonGetter("Count")
	@JsonWriteNullProperties(false)
	public Integer getCount() {
		return mCount;
	}

	
	@JsonSetter("Count")
	public void setCount(Integer pCount) {
		this.mCount = pCount;
	}
	@JsonGetter("StartIndex")
	@JsonWriteNullProperties(false)
	public Integer getStartIndex() {
		return mStartIndex;
	}

	
	@JsonSetter("StartIndex")
	public void setStartIndex(Integer pStartIndex) {
		this.mStartIndex = pStartIndex;
	}

	@JsonGetter("Amenities")
	@JsonWriteNullProperties(false)
	public String getAmenities() {
		return mAmenities;
	}
	@JsonSetter("Amenities")
	public void setAmenities(String pAmenities) {
		this.mAmenities = pAmenities;
	}
	@JsonGetter("ParkingTypes")
	@JsonWriteNullProperties(false)
	public String getParkingTypes() {
		return mParkingTypes;
	}
	@JsonSetter("ParkingTypes")
	public void setParkingTypes(String pParkingTypes) {
		this.mParkingTypes = pParkingTypes;
	}
	
	@JsonGetter("GpsClicked")
	@JsonWriteNullProperties(false)
	public boolean isGpsClicked() {
		return mGpsClicked;
	}
	@JsonSetter("GpsClicked")
	public void setGpsClicked(boolean pGpsClicked) {
		this.mGpsClicked = pGpsClicked;
	}

}
