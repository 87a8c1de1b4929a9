/*
 * Carries the pricing breakdown of one reservation as a plain data bean: rates, durations, rental
 * totals, fees, late charges, discounts, deductibles, mileage and dates. Jackson 1.x reads and
 * writes it through the @JsonGetter/@JsonSetter pairs, which map each Java property to a
 * PascalCase JSON key, and it can also go through Java serialization. Nothing here computes or
 * checks a value: every setter stores its argument as given. As a result, no total is ever tied to
 * the rates, durations or charges it may come from. Standard and Sharer figures sit side by side
 * as separate fields, and toString renders most of them for logging.
 */
package com.syterix.servercall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

/**
 * Java serialization of an instance also serializes mDeductibles, so it succeeds only if that list
 * and each KeyValuePair in it are Serializable; otherwise writeObject throws
 * NotSerializableException.
 */
public class ReservationPricingInfo implements Serializable {

	// ReservationPricingInfo fields
	private Double mOwnerFines;
	private Double mOwnerLateCharges;
	/**
	 * A primitive flag, unlike the boxed numbers around it: it reads false until set and can never
	 * be null, so JSON without OwnerLateChargesApply leaves it false. It is stored apart from
	 * mOwnerLateCharges, which may hold an amount whatever the flag says.
	 */
	private boolean mOwnerLateChargesApply = false;
	/**
	 * Held independently of mCommissionRate and mTotalOwnerEarnings; no method derives one from
	 * another, so the code that fills this object must keep them consistent.
	 */
	private Double mCommision;
	private Double mCommissionRate;
	private Double mTotalOwnerEarnings;
	private Double mFreeCreditApplied;
	private Double mBorrowerDiscount;
	private Double mDiscountValue;
	/**
	 * mDiscountCode and mAppliedDiscount are both free Strings, and mDiscountValue and
	 * mBorrowerDiscount are both Doubles; the bean links none of them, so each must be set on its
	 * own.
	 */
	private String mDiscountCode;
	private String mAppliedDiscount;
	/**
	 * Late time is kept as three separate Integers rather than derived from one count; for
	 * example, setting TotalLateMinutes to 90 leaves TotalLateHours unchanged, so the producer
	 * decides how the parts relate.
	 */
	private Integer mTotalLateMinutes;
	private Integer mTotalLateHours;
	private Integer mTotalLateDays;
	private Double mLateCharges;
	/**
	 * Same rule as mOwnerLateChargesApply: primitive, false by default and never null, with
	 * mLateCharges set on its own.
	 */
	private boolean mLateChargesApply = false;
	/**
	 * Each Sharer-priced total has a standard counterpart (mTotalPaid, mTotalRentalCharges), and
	 * the Sharer rates below mirror the standard ones; both sets are stored side by side and never
	 * compared or chosen between here.
	 */
	private Double mTotalPaidSharerPricing;
	private Double mTotalPaid;
	private Double mReservationFee;
	private Double mFines;
	private Double mTotalFuelReimbursements;
	private Double mTotalDeductibleCost;
	/**
	 * mDeductible is a single Integer while mDeductibles is a list of String pairs; nothing links
	 * the two or mTotalDeductibleCost.
	 */
	private Integer mDeductible;
	/**
	 * Starts as an empty list, so a fresh object returns an empty list rather than null until
	 * setDeductibles replaces it.
	 */
	private List<KeyValuePair<String, String>> mDeductibles = new ArrayList<KeyValuePair<String, String>>();
	private Double mTotalRentalChargesSharerPricing;
	private Double mTotalRentalCharges;
	/**
	 * Rental duration parts are Doubles, whereas the late-time parts above are Integers, so a
	 * fractional value such as 1.5 hours fits here but not there.
	 */
	private Double mTotalMinutes;
	private Double mTotalHours;
	private Double mTotalDays;
	private String mParticipantType;
	private Double mHourlyRate;
	private Double mHalfDayRate;
	private Double mDailyRate;
	private Double mSharerHourlyRate;
	private Double mSharerHalfDayRate;
	private Double mSharerDailyRate;
	private String mRateUnit;
	/**
	 * All dates are plain Strings: no parsing or format check happens here, so they pass through
	 * in whatever format the JSON carries.
	 */
	private String mExpectedEndDate;
	private Double mTotalMiles;
	private Integer mMileage;
	/**
	 * A boxed Boolean, so unlike the two Apply flags it can be null when the JSON gives no value.
	 */
	private Boolean mReportedProblem;
	
	private String mStartDate;
	private String mEndDate;

	/**
	 * Jackson 1.x builds the object through this no-argument constructor before calling the
	 * setters, so it must stay available unless another creator is declared.
	 */
	public ReservationPricingInfo() {
		super();
	}

	// Out properties
	@JsonGetter("OwnerFines")
	@JsonWriteNullProperties
	public Double getOwnerFines() {
		return mOwnerFines;
	}

	@JsonSetter("OwnerFines")
	public void setOwnerFines(Double pOwnerFines) {
		this.mOwnerFines = pOwnerFines;
	}

	@JsonGetter("OwnerLateCharges")
	@JsonWriteNullProperties
	public Double getOwnerLateCharges() {
		return mOwnerLateCharges;
	}

	@JsonSetter("OwnerLateCharges")
	public void setOwnerLateCharges(Double pOwnerLateCharges) {
		this.mOwnerLateCharges = pOwnerLateCharges;
	}

	@JsonGetter("OwnerLateChargesApply")
	@JsonWriteNullProperties
	public boolean getOwnerLateChargesApply() {
		return mOwnerLateChargesApply;
	}

	@JsonSetter("OwnerLateChargesApply")
	public void setOwnerLateChargesApply(boolean pOwnerLateChargesApply) {
		this.mOwnerLateChargesApply = pOwnerLateChargesApply;
	}

	@JsonGetter("Commision")
	@JsonWriteNullProperties
	public Double getCommision() {
		return mCommision;
	}

	@JsonSetter("Commision")
	public void setCommision(Double pCommision) {
		this.mCommision = pCommision;
	}

	@JsonGetter("CommissionRate")
	@JsonWriteNullProperties
	public Double getCommissionRate() {
		return mCommissionRate;
	}

	@JsonSetter("CommissionRate")
	public void setCommissionRate(Double pCommissionRate) {
		this.mCommissionRate = pCommissionRate;
	}

	@JsonGetter("TotalOwnerEarnings")
	@JsonWriteNullProperties
	public Double getTotalOwnerEarnings() {
		return mTotalOwnerEarnings;
	}

	@JsonSetter("TotalOwnerEarnings")
	public void setTotalOwnerEarnings(Double pTotalOwnerEarnings) {
		this.mTotalOwnerEarnings = pTotalOwnerEarnings;
	}

	@JsonGetter("FreeCreditApplied")
	@JsonWriteNullProperties
	public Double getFreeCreditApplied() {
		return mFreeCreditApplied;
	}

	@JsonSetter("FreeCreditApplied")
	public void setFreeCreditApplied(Double pFreeCreditApplied) {
		this.mFreeCreditApplied = pFreeCreditApplied;
	}

	@JsonGetter("BorrowerDiscount")
	@JsonWriteNullProperties
	public Double getBorrowerDiscount() {
		return mBorrowerDiscount;
	}

	@JsonSetter("BorrowerDiscount")
	public void setBorrowerDiscount(Double pBorrowerDiscount) {
		this.mBorrowerDiscount = pBorrowerDiscount;
	}

	@JsonGetter("DiscountValue")
	@JsonWriteNullProperties
	public Double getDiscountValue() {
		return mDiscountValue;
	}

	@JsonSetter("DiscountValue")
	public void setDiscountValue(Double pDiscountValue) {
		this.mDiscountValue = pDiscountValue;
	}

	@JsonGetter("DiscountCode")
	@JsonWriteNullProperties
	public String getDiscountCode() {
		return mDiscountCode;
	}

	@JsonSetter("DiscountCode")
	public void setDiscountCode(String pDiscountCode) {
		this.mDiscountCode = pDiscountCode;
	}

	@JsonGetter("AppliedDiscount")
	@JsonWriteNullProperties
	public String getAppliedDiscount() {
		return mAppliedDiscount;
	}

	@JsonSetter("AppliedDiscount")
	public void setAppliedDiscount(String pAppliedDiscount) {
		this.mAppliedDiscount = pAppliedDiscount;
	}

	@JsonGetter("TotalLateMinutes")
	@JsonWriteNullProperties
	public Integer getTotalLateMinutes() {
		return mTotalLateMinutes;
	}

	@JsonSetter("TotalLateMinutes")
	public void setTotalLateMinutes(Integer pTotalLateMinutes) {
		this.mTotalLateMinutes = pTotalLateMinutes;
	}

	@JsonGetter("TotalLateHours")
	@JsonWriteNullProperties
	public Integer getTotalLateHours() {
		return mTotalLateHours;
	}

	@JsonSetter("TotalLateHours")
	public void setTotalLateHours(Integer pTotalLateHours) {
		this.mTotalLateHours = pTotalLateHours;
	}

	@JsonGetter("TotalLateDays")
	@JsonWriteNullProperties
	public Integer getTotalLateDays() {
		return mTotalLateDays;
	}

	@JsonSetter("TotalLateDays")
	public void setTotalLateDays(Integer pTotalLateDays) {
		this.mTotalLateDays = pTotalLateDays;
	}

	@JsonGetter("LateCharges")
	@JsonWriteNullProperties
	public Double getLateCharges() {
		return mLateCharges;
	}

	@JsonSetter("LateCharges")
	public void setLateCharges(Double pLateCharges) {
		this.mLateCharges = pLateCharges;
	}

	@JsonGetter("LateChargesApply")
	@JsonWriteNullProperties
	public boolean getLateChargesApply() {
		return mLateChargesApply;
	}

	@JsonSetter("LateChargesApply")
	public void setLateChargesApply(boolean pLateChargesApply) {
		this.mLateChargesApply = pLateChargesApply;
	}

	@JsonGetter("TotalPaidSharerPricing")
	@JsonWriteNullProperties
	public Double getTotalPaidSharerPricing() {
		return mTotalPaidSharerPricing;
	}

	@JsonSetter("TotalPaidSharerPricing")
	public void setTotalPaidSharerPricing(Double pTotalPaidSharerPricing) {
		this.mTotalPaidSharerPricing = pTotalPaidSharerPricing;
	}

	@JsonGetter("TotalPaid")
	@JsonWriteNullProperties
	public Double getTotalPaid() {
		return mTotalPaid;
	}

	@JsonSetter("TotalPaid")
	public void setTotalPaid(Double pTotalPaid) {
		this.mTotalPaid = pTotalPaid;
	}

	@JsonGetter("ReservationFee")
	@JsonWriteNullProperties
	public Double getReservationFee() {
		return mReservationFee;
	}

	@JsonSetter("ReservationFee")
	public void setReservationFee(Double pReservationFee) {
		this.mReservationFee = pReservationFee;
	}

	@JsonGetter("Fines")
	@JsonWriteNullProperties
	public Double getFines() {
		return mFines;
	}

	@JsonSetter("Fines")
	public void setFines(Double pFines) {
		this.mFines = pFines;
	}

	@JsonGetter("TotalFuelReimbursements")
	@JsonWriteNullProperties
	public Double getTotalFuelReimbursements() {
		return mTotalFuelReimbursements;
	}

	@JsonSetter("TotalFuelReimbursements")
	public void setTotalFuelReimbursements(Double pTotalFuelReimbursements) {
		this.mTotalFuelReimbursements = pTotalFuelReimbursements;
	}

	@JsonGetter("TotalDeductibleCost")
	@JsonWriteNullProperties
	public Double getTotalDeductibleCost() {
		return mTotalDeductibleCost;
	}

	@JsonSetter("TotalDeductibleCost")
	public void setTotalDeductibleCost(Double pTotalDeductibleCost) {
		this.mTotalDeductibleCost = pTotalDeductibleCost;
	}

	@JsonGetter("Deductible")
	@JsonWriteNullProperties
	public Integer getDeductible() {
		return mDeductible;
	}

	@JsonSetter("Deductible")
	public void setDeductible(Integer pDeductible) {
		this.mDeductible = pDeductible;
	}

	@JsonGetter("Deductibles")
	@JsonWriteNullProperties
	public List<KeyValuePair<String, String>> getDeductibles() {
		return mDeductibles;
	}

	@JsonSetter("Deductibles")
	public void setDeductibles(
			List<KeyValuePair<String, String>> pDeductibles) {
		// Keeps the caller's list reference as is; passing null replaces the empty default with
		// null, after which getDeductibles returns null.
		this.mDeductibles = pDeductibles;
	}

	@JsonGetter("TotalRentalChargesSharerPricing")
	@JsonWriteNullProperties
	public Double getTotalRentalChargesSharerPricing() {
		return mTotalRentalChargesSharerPricing;
	}

	@JsonSetter("TotalRentalChargesSharerPricing")
	public void setTotalRentalChargesSharerPricing(
			Double pTotalRentalChargesSharerPricing) {
		this.mTotalRentalChargesSharerPricing = pTotalRentalChargesSharerPricing;
	}

	@JsonGetter("TotalRentalCharges")
	@JsonWriteNullProperties
	public Double getTotalRentalCharges() {
		return mTotalRentalCharges;
	}

	@JsonSetter("TotalRentalCharges")
	public void setTotalRentalCharges(Double pTotalRentalCharges) {
		this.mTotalRentalCharges = pTotalRentalCharges;
	}

	@JsonGetter("TotalMinutes")
	@JsonWriteNullProperties
	public Double getTotalMinutes() {
		return mTotalMinutes;
	}

	@JsonSetter("TotalMinutes")
	public void setTotalMinutes(Double pTotalMinutes) {
		this.mTotalMinutes = pTotalMinutes;
	}

	@JsonGetter("TotalHours")
	@JsonWriteNullProperties
	public Double getTotalHours() {
		return mTotalHours;
	}

	@JsonSetter("TotalHours")
	public void setTotalHours(Double pTotalHours) {
		this.mTotalHours = pTotalHours;
	}

	@JsonGetter("TotalDays")
	@JsonWriteNullProperties
	public Double getTotalDays() {
		return mTotalDays;
	}

	@JsonSetter("TotalDays")
	public void setTotalDays(Double pTotalDays) {
		this.mTotalDays = pTotalDays;
	}

	@JsonGetter("ParticipantType")
	@JsonWriteNullProperties
	public String getParticipantType() {
		return mParticipantType;
	}

	@JsonSetter("ParticipantType")
	public void setParticipantType(String pParticipantType) {
		this.mParticipantType = pParticipantType;
	}

	@JsonGetter("HourlyRate")
	@JsonWriteNullProperties(value = true)
	public Double getHourlyRate() {
		return mHourlyRate;
	}

	@JsonSetter("HourlyRate")
	public void setHourlyRate(Double pHourlyRate) {
		this.mHourlyRate = pHourlyRate;
	}

	@JsonGetter("HalfDayRate")
	@JsonWriteNullProperties(value = true)
	public Double getHalfDayRate() {
		return mHalfDayRate;
	}

	@JsonSetter("HalfDayRate")
	public void setHalfDayRate(Double pHalfDayRate) {
		this.mHalfDayRate = pHalfDayRate;
	}

	@JsonGetter("DailyRate")
	@JsonWriteNullProperties(value = true)
	public Double getDailyRate() {
		return mDailyRate;
	}

	@JsonSetter("DailyRate")
	public void setDailyRate(Double pDailyRate) {
		this.mDailyRate = pDailyRate;
	}

	@JsonGetter("SharerHourlyRate")
	@JsonWriteNullProperties(value = true)
	public Double getSharerHourlyRate() {
		return mSharerHourlyRate;
	}

	@JsonSetter("SharerHourlyRate")
	public void setSharerHourlyRate(Double pShareHourlyRate) {
		this.mSharerHourlyRate = pShareHourlyRate;
	}

	@JsonGetter("SharerHalfDayRate")
	@JsonWriteNullProperties(value = true)
	public Double getSharerHalfDayRate() {
		return mSharerHalfDayRate;
	}

	@JsonSetter("SharerHalfDayRate")
	public void setSharerHalfDayRate(Double pSharerHalfDayRate) {
		this.mSharerHalfDayRate = pSharerHalfDayRate;
	}

	@JsonGetter("SharerDailyRate")
	@JsonWriteNullProperties(value = true)
	public Double getSharerDailyRate() {
		return mSharerDailyRate;
	}

	@JsonSetter("SharerDailyRate")
	public void setSharerDailyRate(Double pSharerDailyRate) {
		this.mSharerDailyRate = pSharerDailyRate;
	}

	@JsonGetter("RateUnit")
	@JsonWriteNullProperties(value = true)
	public String getRateUnit() {
		return mRateUnit;
	}

	@JsonSetter("RateUnit")
	public void setRateUnit(String pRateUnit) {
		this.mRateUnit = pRateUnit;
	}

	@JsonGetter("ExpectedEndDate")
	@JsonWriteNullProperties
	public String getExpectedEndDate() {
		return mExpectedEndDate;
	}

	@JsonSetter("ExpectedEndDate")
	public void setExpectedEndDate(String pExpectedEndDate) {
		this.mExpectedEndDate = pExpectedEndDate;
	}

	@JsonGetter("TotalMiles")
	@JsonWriteNullProperties(value = false)
	public Double getTotalMiles() {
		return mTotalMiles;
	}

	@JsonSetter("TotalMiles")
	public void setTotalMiles(Double pTotalMiles) {
		this.mTotalMiles = pTotalMiles;
	}

	@JsonGetter("Mileage")
	@JsonWriteNullProperties(value = false)
	public Integer getMileage() {
		return mMileage;
	}

	@JsonSetter("Mileage")
	public void setMileage(Integer pMileage) {
		this.mMileage = pMileage;
	}

	@JsonGetter("ReportedProblem")
	@JsonWriteNullProperties(value = false)
	public Boolean getReportedProblem() {
		return mReportedProblem;
	}

	@JsonSetter("ReportedProblem")
	public void setReportedProblem(Boolean pReportedProblem) {
		this.mReportedProblem = pReportedProblem;
	}

	@JsonGetter("StartDate")
	@JsonWriteNullProperties
	public String getStartDate() {
		return mStartDate;
	}

	@JsonSetter("StartDate")
	public void setStartDate(String pStartDate) {
		this.mStartDate = pStartDate;
	}

	@JsonGetter("EndDate")
	@JsonWriteNullProperties
	public String getEndDate() {
		return mEndDate;
	}

	@JsonSetter("EndDate")
	public void setEndDate(String pEndDate) {
		this.mEndDate = pEndDate;
	}

	// Methods
	@Override
	public String toString() {
		// Lists most fields in its own order, starting with the dates, but omits the six owner and
		// commission fields from mOwnerFines to mTotalOwnerEarnings. Only some Strings get single
		// quotes, and a null inside them prints as 'null': with no start date the text begins
		// ReservationPricingInfo{  mStartDate='null'. mDeductibles prints through the list's own
		// toString.
		return "ReservationPricingInfo{ "
				+ " mStartDate='" + mStartDate + '\''				
				+ ", mEndDate='" + mEndDate + '\''
				+ ", mExpectedEndDate='" + mExpectedEndDate + '\''				
				+ ", mTotalMiles=" + mTotalMiles				
				+ ", mMileage=" + mMileage				
				+ ", mReportedProblem=" + mReportedProblem
				+ ", mHourlyRate=" + mHourlyRate
				+ ", mHalfDayRate=" + mHalfDayRate
				+ ", mDailyRate=" + mDailyRate
				+ ", mSharerHourlyRate=" + mSharerHourlyRate
				+ ", mSharerHalfDayRate=" + mSharerHalfDayRate
				+ ", mSharerDailyRate=" + mSharerDailyRate
				+ ", mRateUnit='" + mRateUnit + '\''
				+ ", mParticipantType=" + mParticipantType				
				+ ", mTotalDays=" + mTotalDays
				+ ", mTotalHours=" + mTotalHours
				+ ", mTotalMinutes=" + mTotalMinutes				
				+ ", mTotalRentalCharges=" + mTotalRentalCharges
				+ ", mTotalRentalChargesSharerPricing=" + mTotalRentalChargesSharerPricing
				+ ", mTotalFuelReimbursements=" + mTotalFuelReimbursements
				+ ", mDeductibles=" + mDeductibles
				+ ", mDeductible=" + mDeductible
				+ ", mTotalDeductibleCost=" + mTotalDeductibleCost
				+ ", mFines=" + mFines
				+ ", mReservationFee=" + mReservationFee
				+ ", mTotalPaid=" + mTotalPaid
				+ ", mTotalPaidSharerPricing=" + mTotalPaidSharerPricing
				+ ", mLateChargesApply=" + mLateChargesApply
				+ ", mLateCharges=" + mLateCharges
				+ ", mTotalLateDays=" + mTotalLateDays
				+ ", mTotalLateHours=" + mTotalLateHours
				+ ", mTotalLateMinutes=" + mTotalLateMinutes
				+ ", mAppliedDiscount=" + mAppliedDiscount
				+ ", mDiscountCode='" + mDiscountCode + '\''
				+ ", mDiscountValue=" + mDiscountValue
				+ ", mBorrowerDiscount=" + mBorrowerDiscount
				+ ", mFreeCreditApplied=" + mFreeCreditApplied
				+ '}';
	}
}
