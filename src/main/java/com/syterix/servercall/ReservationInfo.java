/*
 * Holds one reservation as the server returns it: ids, attendance and reservation status, vehicle
 * details, a favorite flag and a booking rate type, each tied to a JSON key by an annotated getter
 * and setter. It extends ReservationPricingInfo, and toString appends that class's text after its
 * own fields, so one call prints both layers. PreReserveSlotResponse nests it under
 * ReservationDetails and, like that response, it is Serializable.
 */
package com.syterix.servercall;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ReservationInfo extends ReservationPricingInfo implements Serializable {
    /**
     * Long rather than long, so a reply without ReservationId leaves it null instead of 0;
     * MemberAssetId follows the same rule.
     */
    private Long mReservationId; 
    private String mAttendanceStatus; 
    private String mReservationStatus; 
    private Long mMemberAssetId; 
    private String mVehicleImage; 
    /**
     * Integer, so a missing year stays null and is written back out as null.
     */
    private Integer mVehicleYear; 
    private String mVehicleName; 
    private String mVehicleModel; 
    private String mVehicleMake; 
    /**
     * Primitive boolean, so it defaults to false and is never null; a reply without Favorite reads
     * as not a favorite.
     */
    private boolean mFavorite; 
    private String mBookingRateType; 
    
	/**
	 * The explicit super() does what Java would do anyway: the ReservationPricingInfo constructor
	 * runs before Jackson calls any setter.
	 */
	public ReservationInfo() {
		super();
	}
	
	@JsonGetter("ReservationId")
	@JsonWriteNullProperties
	public Long getReservationId() {
		return mReservationId;
	}
	@JsonSetter("ReservationId")
	public void setReservationId(Long pReservationId) {
		this.mReservationId = pReservationId;
	}

	@JsonGetter("AttendanceStatus")
	@JsonWriteNullProperties
	public String getAttendanceStatus() {
		return mAttendanceStatus;
	}
	@JsonSetter("AttendanceStatus")
	public void setAttendanceStatus(String pAttendanceStatus) {
		this.mAttendanceStatus = pAttendanceStatus;
	}

	@JsonGetter("ReservationStatus")
	@JsonWriteNullProperties
	public String getReservationStatus() {
		return mReservationStatus;
	}
	@JsonSetter("ReservationStatus")
	public void setReservationStatus(String pReservationStatus) {
		this.mReservationStatus = pReservationStatus;		
	}

	@JsonGetter("MemberAssetId")
	@JsonWriteNullProperties
	public Long getMemberAssetId() {
		return mMemberAssetId;
	}
	

	@JsonSetter("MemberAssetId")
	public void setMemberAssetId(Long pMemberAssetId) {
		this.mMemberAssetId = pMemberAssetId;
	}

	@JsonGetter("VehicleImage")
	@JsonWriteNullProperties
	public String getVehicleImage() {
		return mVehicleImage;
	}
	
	@JsonSetter("VehicleImage")
	public void setVehicleImage(String pVehicleImage) {
		this.mVehicleImage = pVehicleImage;
	}

	@JsonGetter("VehicleYear")
	@JsonWriteNullProperties
	public Integer getVehicleYear() {
		return mVehicleYear;
	}
	
	@JsonSetter("VehicleYear")
	public void setVehicleYear(Integer pVehicleYear) {
		this.mVehicleYear = pVehicleYear;
	}

	@JsonGetter("VehicleName")
	@JsonWriteNullProperties
	public String getVehicleName() {
		return mVehicleName;
	}
	
	@JsonSetter("VehicleName")
	public void setVehicleName(String pVehicleName) {
		this.mVehicleName = pVehicleName;
	}

	@JsonGetter("VehicleModel")
	@JsonWriteNullProperties
	public String getVehicleModel() {
		return mVehicleModel;
	}
	
	@JsonSetter("VehicleModel")
	public void setVehicleModel(String pVehicleModel) {
		this.mVehicleModel = pVehicleModel;
	}

	@JsonGetter("VehicleMake")
	@JsonWriteNullProperties
	public String getVehicleMake() {
		return mVehicleMake;
	}
	
	@JsonSetter("VehicleMake")
	public void setVehicleMake(String pVehicleMake) {
		this.mVehicleMake = pVehicleMake;
	}

	

	/**
	 * A boolean with get/set accessor names; the JSON key Favorite comes from the annotations, not
	 * from the method names.
	 */
	@JsonGetter("Favorite")
	@JsonWriteNullProperties
	public boolean getFavorite() {
		return mFavorite;
	}
	
	@JsonSetter("Favorite")
	public void setFavorite(boolean pFavorite) {
		this.mFavorite = pFavorite;
	}

	
	@JsonGetter("BookingRateType")
	@JsonWriteNullProperties
	public String getBookingRateType() {
		return mBookingRateType;
	}
	
	@JsonSetter("BookingRateType")
	public void setBookingRateType(String pBookingRateType) {
		this.mBookingRateType = pBookingRateType;
	}

	/**
	 * Status values print without quotes, vehicle text fields with quotes, and nulls as the word
	 * null; mBookingRateType is not printed. The closing brace comes before super.toString(), so
	 * the output reads ReservationInfo{mReservationId=null, ..., mFavorite=false} followed
	 * directly by the parent's text.
	 */
	@Override
	public String toString() {
		return "ReservationInfo{" +
				"mReservationId=" + mReservationId +
				", mAttendanceStatus=" + mAttendanceStatus +
				", mReservationStatus=" + mReservationStatus +
				", mMemberAssetId=" + mMemberAssetId +
				", mVehicleImage='" + mVehicleImage + '\'' +
				", mVehicleYear=" + mVehicleYear +
				", mVehicleName='" + mVehicleName + '\'' +
				", mVehicleModel='" + mVehicleModel + '\'' +
				", mVehicleMake='" + mVehicleMake + '\'' +
				", mFavorite=" + mFavorite +
				"}" + super.toString();
	}
}
