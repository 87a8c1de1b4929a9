/*
 * Holds the server's reply to a pre-reserve call, filled from JSON by Jackson through the
 * annotated setters: key hand-off and parking text, a location with its accuracy, the owner's
 * name, driving-record and instant-rental flags, coordinates, and a nested ReservationInfo read
 * from ReservationDetails. Beyond ResponseBase it only stores values; the one derived read is the
 * instant-rental flag, which turns null into false. The class is Serializable, and so is the
 * ReservationInfo it holds.
 */
package com.syterix.servercall;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class PreReserveSlotResponse extends ResponseBase implements Serializable {


	private String mKeyHandOff; 
	private String mParkedText; 
	private String mLocation; 
	private String mLocationAccuracy; 
	private String mOwnerName; 
	private Boolean mDrivingRecordChecked;
	/**
	 * Built by Jackson from the nested ReservationDetails object.
	 */
	private ReservationInfo mReservation; 
	/**
	 * Boxed, so it is null until something sets it, even though the accessors below expose only a
	 * primitive.
	 */
	private Boolean mInstantRentals;
	private Double mLatitude; 
	private Double mLongitude; 



	@JsonGetter("KeyHandOff")
	@JsonWriteNullProperties
	public String getKeyHandOff() {
		return mKeyHandOff;
	}

	@JsonSetter("KeyHandOff")
	public void setKeyHandOff(String pKeyHandOff) {
		this.mKeyHandOff = pKeyHandOff;
	}

	@JsonGetter("ParkedText")
	@JsonWriteNullProperties
	public String getParkedText() {
		return mParkedText;
	}

	@JsonSetter("ParkedText")
	public void setParkedText(String pParkedText) {
		this.mParkedText = pParkedText;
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

	@JsonGetter("LocationAccuracy")
	@JsonWriteNullProperties
	public String getLocationAccuracy() {
		return mLocationAccuracy;
	}

	@JsonSetter("LocationAccuracy")
	public void setLocationAccuracy(String pLocationAccuracy) {
		this.mLocationAccuracy = pLocationAccuracy;
	}

	@JsonGetter("OwnerName")
	@JsonWriteNullProperties
	public String getOwnerName() {
		return mOwnerName;
	}

	@JsonSetter("OwnerName")
	public void setOwnerName(String pOwnerName) {
		this.mOwnerName = pOwnerName;
	}


	@JsonGetter("DrivingRecordChecked")
	@JsonWriteNullProperties
	public Boolean getDrivingRecordChecked() {
		return mDrivingRecordChecked;
	}

	@JsonSetter("DrivingRecordChecked")
	public void setDrivingRecordChecked(Boolean pDrivingRecordChecked) {
		this.mDrivingRecordChecked = pDrivingRecordChecked;
	}


	@JsonGetter("ReservationDetails")
	@JsonWriteNullProperties
	public ReservationInfo getReservation() {
		return mReservation;
	}

	@JsonSetter("ReservationDetails")
	public void setReservation(ReservationInfo pReservation) {
		this.mReservation = pReservation;
	}



	/**
	 * Null-safe read: Boolean.TRUE.equals is true only for a stored TRUE, so both null and FALSE
	 * give false.
	 */
	@JsonGetter("InstantRentals")
	@JsonWriteNullProperties
	public boolean getInstantRentals() {
		return Boolean.TRUE.equals(mInstantRentals);
	}




	/**
	 * Takes a primitive, so each call autoboxes to TRUE or FALSE and this setter can never store
	 * null.
	 */
	@JsonSetter("InstantRentals")
	public void setInstantRentals(boolean pInstantRentals) {
		this.mInstantRentals = pInstantRentals;
	}

	@JsonGetter("Latitude")
	@JsonWriteNullProperties
	public Double getLatitude() {
		return mLatitude;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field; the same holds for setLongitude.
	 */
	@JsonSetter("Latitude")
	public void setLatitude(Double mLatitude) {
		this.mLatitude = mLatitude;
	}

	@JsonGetter("Longitude")
	@JsonWriteNullProperties
	public Double getLongitude() {
		return mLongitude;
	}



	@JsonSetter("Longitude")
	public void setLongitude(Double mLongitude) {
		this.mLongitude = mLongitude;
	}

	/**
	 * Prints the reservation, the driving-record flag, owner, location, accuracy, the raw
	 * instant-rental value and the coordinates; KeyHandOff and ParkedText are left out.
	 * mInstantRentals is printed as stored, so an unset flag shows null here while
	 * getInstantRentals returns false. The nested reservation goes through
	 * ReservationInfo.toString.
	 */
	@Override
	public String toString() {
		return "PreReserveSlotResponse{" +
				"mReservation=" + mReservation +
				", mDrivingRecordChecked=" + mDrivingRecordChecked +
				", mOwnerName='" + mOwnerName + '\'' +
				", mLocationAccuracy='" + mLocationAccuracy + '\'' +
				", mLocation='" + mLocation + '\'' +
				", mInstantRentals=" + mInstantRentals +
				", mLatitude=" + mLatitude +
				", mLongitude=" + mLongitude +
				'}';
	}
}
