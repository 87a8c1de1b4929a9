/*
 * Serializable holder for the full details of one reservation, filled by parseData from a JSON
 * object. Each field is read through a UtilMethods getter given a fallback of "", 0 or false. Next
 * the Deductibles array is appended to the list, and after that the owner, pricing and tax fields
 * are read. A true result means every step finished. Any exception prints its trace and yields
 * false, with no rollback: fields read before the failure keep their new values, and later ones
 * keep their previous values.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationDetailsInfo implements Serializable
{
	/**
	 * Fixed stream version id; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6435796324058863378L;

	/**
	 * Created empty by the constructor and only appended to by parseData, so parsing twice into
	 * one instance lists every deductible twice. Serializing this object also writes each element,
	 * so DeductiblesInfo has to be serializable.
	 */
	public List<DeductiblesInfo> Deductibles;
	public String Location;
	public String LocationNotes;
	public String FuelType;
	public String TransmissionType;
	public String OwnerNotes;
	public String ParkingNotes;
	public String ParkedText;

	public String LockStatus;

	/**
	 * Starts as the literal field name, and parseData replaces it early in its run, so the name
	 * only survives on an object that was never parsed.
	 */
	public String RemoteStartStatus = "RemoteStartStatus";

	public int UnreadMessageCount;
	public int MessageCount;

	
	/**
	 * parseData never assigns CurrentMileage or CurrentFuel, so they keep these literal name
	 * strings unless a caller sets them.
	 */
	public String CurrentMileage = "CurrentMileage";
	public String CurrentFuel = "CurrentFuel";

	public boolean TrunkFeature;
	public boolean FlickerLightsAndHorn;
	public boolean RemoteStartFeature;
	public boolean LockFeature;

	/**
	 * A fallback of 0 means a missing coordinate reads as 0, which cannot be told apart from a
	 * real 0.
	 */
	public double CurrentLongitude;
	public double CurrentLatitude;

	/**
	 * Minutes, hours and days left come from three separate keys; nothing here derives one from
	 * another or checks that they agree.
	 */
	public int TotalMinutesLeft;
	public int TotalHoursLeft;
	public int TotalDaysLeft;

	public boolean RequestedKeyFromOwner;
	public String LateStatus;

	/**
	 * None of these four is assigned by parseData; each keeps its field name as its value.
	 */
	public String DiscountCode = "DiscountCode";
	public String TotalFuelReimbursements = "TotalFuelReimbursements";
	public String Value = "Value";
	public String Key = "Key";
	public String CallCenterNumber;

	public boolean DisableKey;
	public boolean NotPaidReservation;

	// BORROWER

	public String BorrowerName;
	public String BorrowerImage;
	public double BorrowerRating;
	public int BorrowerRatingCount;
	/**
	 * Read as a long through getLongValue; its unit is whatever the source sends.
	 */
	public long BorrowerAvgReplayTime;

	// OWNER
	public String OwnerName;
	public String OwnerImage;
	public double OwnerRating;
	public int OwnerRatingCount;
	public long OwnerAvgReplayTime;

	public String LicensePlate;

	public String LocationAccuracy;
	public String KeyHandOff;

	public double ParkedLatitude;
	public double ParkedLongitude;
	/**
	 * Read as a long with fallback 0, so 0 also stands for an absent id.
	 */
	public long ReservationId;

	public String AttendanceStatus;

	public long MemberAssetId;

	public String VehicleYear;
	public String VehicleImage;
	public String VehicleName;
	public String VehicleModel;
	public String VehicleMake;

	public String ParticipantType;
	public double TotalPaid;
	/**
	 * This single int is read from its own key and is separate from both the Deductibles list and
	 * TotalDeductibleCost.
	 */
	public int Deductible;
	/**
	 * The m-prefixed fields are read from JSON keys without the prefix, here DisplayDeductible and
	 * ShowReservationProcessingFee.
	 */
	public boolean mDisplayDeductible;
	public boolean mShowReservationProcessingFee;
	/**
	 * CommissionRate and Commision come from two different keys; Commision is spelled to match its
	 * JsonKey constant.
	 */
	public double CommissionRate;
	public String StartDate;
	public String EndDate;
	public String ExpectedEndDate;
	public double TotalDeductibleCost;
	public double DiscountValue;
	public String AppliedDiscount;
	public String PreExistingDamageReport;
	/**
	 * TotalLateMinutes is read as a long, while TotalLateHours and TotalLateDays are ints.
	 */
	public long TotalLateMinutes;
	public int TotalLateHours;
	public int TotalLateDays;
	public double Commision;
	public double TotalOwnerEarnings;
	public boolean LateChargesApply;
	public double LateCharges;

	public double CancellationCharges;
	public boolean ReportedProblem;
	public String RateUnit;
	public boolean RideLinkInstalled;
	public String ReservationStatus;
	public boolean FeedbackProvided;
	public double ReservationFee;
	public int TotalMinutes;
	public int TotalHours;
	public int TotalDays;
	public double TotalPaidSharerPricing;
	public double TotalRentalCharges;
	public double TotalRentalChargesSharerPricing;
	public double HourlyRate;
	public double HalfDayRate;
	public double DailyRate;
	public double SharerHourlyRate;
	public double SharerHalfDayRate;
	public double SharerDailyRate;
	public String AssetGroupType;

	public double BorrowerDiscount;

	public long OwnerId;
	public long BorrowerId;

	public boolean Favorite;

	public double OwnerResponseRate;
	public double BorrowerResponseRate;
	public double Fines;
	public double OwnerLateCharges;
	public double OwnerFines;
	public boolean OwnerLateChargesApply;
	public String CurrentTime;

	/**
	 * Read from the ShowTax, TaxRate and TotalTax keys; the m prefix is not part of the JSON
	 * names.
	 */
	public boolean mShowTax;
	public double mTaxRate;
	public double mTotalTax;
	public boolean ShowSurchargeTax;
	public double SurchargeTaxDollar;
	public boolean  IsIndividual;
	public boolean ShowOriginalPrice;
	public boolean ShowSharerPrice;
	public boolean AppliedDailyRate;
	
	public String BorrowerLicenseImage;
	
	
	/**
	 * The list is built here so parseData can append to it directly. Java deserialization skips
	 * this constructor and restores the list from the stream instead.
	 */
	public ReservationDetailsInfo()
	{
		Deductibles = new ArrayList<DeductiblesInfo>();
	}




	/**
	 * Returns true only when every read, including the Deductibles array and the fields after it,
	 * completes; otherwise it returns false after printing the trace.
	 */
	public boolean parseData(JSONObject jObj)
	{
		try
		{
			// Each line copies one key into the field of the same name, passing the fallback the
			// getter returns in place of a usable value.
			Location = UtilMethods.getStrValue(jObj, JsonKey.Location, "");
			LocationNotes = UtilMethods.getStrValue(jObj, JsonKey.LocationNotes, "");

			OwnerNotes = UtilMethods.getStrValue(jObj, JsonKey.OwnerNotes, "");
			ParkingNotes = UtilMethods.getStrValue(jObj, JsonKey.ParkingNotes, "");
			ParkedText = UtilMethods.getStrValue(jObj, JsonKey.ParkedText, "");
			FuelType = UtilMethods.getStrValue(jObj, JsonKey.FuelType, "");
			TransmissionType = UtilMethods.getStrValue(jObj, JsonKey.TransmissionType,"");
			LicensePlate = UtilMethods.getStrValue(jObj, JsonKey.LicensePlate, "");
			UnreadMessageCount = UtilMethods.getIntValue(jObj, JsonKey.UnreadMessageCount, 0);
			MessageCount = UtilMethods.getIntValue(jObj, JsonKey.MessageCount, 0);
			LockStatus = UtilMethods.getStrValue(jObj, JsonKey.LockStatus, "");
			RemoteStartStatus = UtilMethods.getStrValue(jObj, JsonKey.RemoteStartStatus, "");
			TrunkFeature = UtilMethods.getBooleanValue(jObj, JsonKey.TrunkFeature, false);
			FlickerLightsAndHorn = UtilMethods.getBooleanValue(jObj, JsonKey.FlickerLightsAndHorn,false);
			RemoteStartFeature = UtilMethods.getBooleanValue(jObj, JsonKey.RemoteStartFeature, false);
			LockFeature = UtilMethods.getBooleanValue(jObj, JsonKey.LockFeature, false);
			CurrentLongitude = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLongitude, 0);
			CurrentLatitude = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLatitude, 0);
			TotalMinutesLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalMinutesLeft, 0);
			TotalHoursLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalHoursLeft, 0);
			TotalDaysLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalDaysLeft, 0);
			RequestedKeyFromOwner = UtilMethods.getBooleanValue(jObj, JsonKey.RequestedKeyFromOwner,false);
			LateStatus = UtilMethods.getStrValue(jObj, JsonKey.LateStatus, "");
			CallCenterNumber = UtilMethods.getStrValue(jObj, JsonKey.CallCenterNumber, "");
			DisableKey = UtilMethods.getBooleanValue(jObj, JsonKey.DisableKey, false);
			NotPaidReservation = UtilMethods.getBooleanValue(jObj, JsonKey.NotPaidReservation, false);
			BorrowerName = UtilMethods.getStrValue(jObj, JsonKey.BorrowerName, "");
			BorrowerImage = UtilMethods.getStrValue(jObj, JsonKey.BorrowerImage, "");
			BorrowerRating = UtilMethods.getDoubleValue(jObj, JsonKey.BorrowerRating, 0.0);
			BorrowerRatingCount = UtilMethods.getIntValue(jObj, JsonKey.BorrowerRatingCount,0);
			BorrowerAvgReplayTime = UtilMethods.getLongValue(jObj,JsonKey.BorrowerAvgReplayTime, 0);
			OwnerName = UtilMethods.getStrValue(jObj, JsonKey.OwnerName, "");
			OwnerImage = UtilMethods.getStrValue(jObj, JsonKey.OwnerImage, "");
			OwnerRating = UtilMethods.getDoubleValue(jObj, JsonKey.OwnerRating, 0.0);
			OwnerRatingCount = UtilMethods.getIntValue(jObj, JsonKey.OwnerRatingCount, 0);
			OwnerAvgReplayTime = UtilMethods.getLongValue(jObj,JsonKey.OwnerAvgReplayTime, 0);
			LocationAccuracy = UtilMethods.getStrValue(jObj, JsonKey.LocationAccuracy, "");
			KeyHandOff = UtilMethods.getStrValue(jObj, JsonKey.KeyHandOff, "");
			ParkedLatitude = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLatitude, 0);
			ParkedLongitude = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLongitude, 0);

			ReservationId = UtilMethods.getLongValue(jObj,JsonKey.ReservationId, 0);
			AttendanceStatus = UtilMethods.getStrValue(jObj, JsonKey.AttendanceStatus, "");
			MemberAssetId = UtilMethods.getLongValue(jObj,JsonKey.MemberAssetId, 0);
			
			VehicleYear = UtilMethods.getStrValue(jObj, JsonKey.VehicleYear, "");
			VehicleImage = UtilMethods.getStrValue(jObj, JsonKey.VehicleImage, "");
			VehicleName = UtilMethods.getStrValue(jObj, JsonKey.VehicleName, "");
			VehicleModel = UtilMethods.getStrValue(jObj, JsonKey.VehicleModel, "");
			VehicleMake = UtilMethods.getStrValue(jObj, JsonKey.VehicleMake, "");
			
			
			
			// Deductible and the m-prefixed display flags are read next to the date and payment
			// fields, before the Deductibles array.
			Deductible = UtilMethods.getIntValue(jObj, JsonKey.Deductible, 0);
			mDisplayDeductible = UtilMethods.getBooleanValue(jObj, JsonKey.DisplayDeductible, false);
			mShowReservationProcessingFee = UtilMethods.getBooleanValue(jObj, JsonKey.ShowReservationProcessingFee, false);
			Fines = UtilMethods.getDoubleValue(jObj,JsonKey.Fines, 0);
			StartDate = UtilMethods.getStrValue(jObj, JsonKey.StartDate, "");
			EndDate = UtilMethods.getStrValue(jObj, JsonKey.EndDate, "");
			TotalDeductibleCost = UtilMethods.getDoubleValue(jObj, JsonKey.TotalDeductibleCost, 0);
			TotalPaid = UtilMethods.getDoubleValue(jObj, JsonKey.TotalPaid, 0);
			DiscountValue = UtilMethods.getDoubleValue(jObj, JsonKey.DiscountValue, 0);
			AppliedDiscount = UtilMethods.getStrValue(jObj, JsonKey.AppliedDiscount, "");
			ParticipantType = UtilMethods.getStrValue(jObj, JsonKey.ParticipantType, "");

			ReservationFee = UtilMethods.getDoubleValue(jObj,JsonKey.ReservationFee, 0);
			TotalLateMinutes = UtilMethods.getLongValue(jObj,JsonKey.TotalLateMinutes, 0);
			TotalRentalCharges = UtilMethods.getDoubleValue(jObj,JsonKey.TotalRentalCharges, 0);
			TotalMinutes = UtilMethods.getIntValue(jObj, JsonKey.TotalMinutes, 0);
			TotalDays = UtilMethods.getIntValue(jObj,JsonKey.TotalDays, 0);
			TotalHours = UtilMethods.getIntValue(jObj,JsonKey.TotalHours, 0);
			BorrowerDiscount = UtilMethods.getDoubleValue(jObj, JsonKey.BorrowerDiscount, 0);
			TotalLateHours = UtilMethods.getIntValue(jObj,JsonKey.TotalLateHours, 0);
			TotalLateDays = UtilMethods.getIntValue(jObj, JsonKey.TotalLateDays, 0);
			LateCharges = UtilMethods.getDoubleValue(jObj,JsonKey.LateCharges, 0);
			LateChargesApply = UtilMethods.getBooleanValue(jObj, JsonKey.LateChargesApply, false);

			
			TotalPaidSharerPricing = UtilMethods.getDoubleValue(jObj,JsonKey.TotalPaidSharerPricing, 0);
			TotalRentalChargesSharerPricing = UtilMethods.getDoubleValue(jObj,JsonKey.TotalRentalChargesSharerPricing, 0);
			HourlyRate = UtilMethods.getDoubleValue(jObj, JsonKey.HourlyRate, 0);
			HalfDayRate = UtilMethods.getDoubleValue(jObj,JsonKey.HalfDayRate, 0);
			DailyRate = UtilMethods.getDoubleValue(jObj,JsonKey.DailyRate, 0);
			SharerHourlyRate = UtilMethods.getDoubleValue(jObj, JsonKey.SharerHourlyRate, 0);
			SharerHalfDayRate = UtilMethods.getDoubleValue(jObj, JsonKey.SharerHalfDayRate, 0);
			SharerDailyRate = UtilMethods.getDoubleValue(jObj, JsonKey.SharerDailyRate, 0);
			RateUnit = UtilMethods.getStrValue(jObj, JsonKey.RateUnit, "");
			ExpectedEndDate = UtilMethods.getStrValue(jObj, JsonKey.ExpectedEndDate, "");
			ReportedProblem = UtilMethods.getBooleanValue(jObj, JsonKey.ReportedProblem, false);
			AssetGroupType = UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType, "");
			CancellationCharges = UtilMethods.getDoubleValue(jObj,JsonKey.CancellationCharges, 0);
			RideLinkInstalled = UtilMethods.getBooleanValue(jObj,JsonKey.RideLinkInstalled, false);
			ReservationStatus = UtilMethods.getStrValue(jObj, JsonKey.ReservationStatus, "");		
			FeedbackProvided = UtilMethods.getBooleanValue(jObj,JsonKey.FeedbackProvided, false);
			
					
			// org.json's getJSONArray throws when this key is missing or is not an array, and
			// getJSONObject throws for an element that is not an object. In either case, control
			// jumps to the catch before OwnerId and every later field is read.
			JSONArray deductibleArray = jObj.getJSONArray(JsonKey.Deductibles);
			for (int i = 0; i < deductibleArray.length(); i++) {
				Deductibles.add(new DeductiblesInfo(deductibleArray.getJSONObject(i)));
			}
				// Because these reads come after the array loop, they happen only if the whole
				// Deductibles array parsed without an exception.
				OwnerId = UtilMethods.getLongValue(jObj,JsonKey.OwnerId, 0);
				BorrowerId = UtilMethods.getLongValue(jObj,JsonKey.BorrowerId, 0);
				PreExistingDamageReport = UtilMethods.getStrValue(jObj, JsonKey.PreExistingDamageReport, "");
				TotalOwnerEarnings = UtilMethods.getDoubleValue(jObj,JsonKey.TotalOwnerEarnings, 0);
				CommissionRate = UtilMethods.getDoubleValue(jObj,JsonKey.CommissionRate, 0);
				Commision = UtilMethods.getDoubleValue(jObj,JsonKey.Commision, 0);
				
				OwnerLateChargesApply = UtilMethods.getBooleanValue(jObj,JsonKey.OwnerLateChargesApply, false);
				OwnerLateCharges = UtilMethods.getDoubleValue(jObj,JsonKey.OwnerLateCharges, 0);
				OwnerFines = UtilMethods.getDoubleValue(jObj,JsonKey.OwnerFines, 0);
				Favorite = UtilMethods.getBooleanValue(jObj,JsonKey.Favorite, false);
				OwnerResponseRate = UtilMethods.getDoubleValue(jObj,JsonKey.OwnerResponseRate, 0);
				BorrowerResponseRate = UtilMethods.getDoubleValue(jObj,JsonKey.BorrowerResponseRate, 0);
				CurrentTime = UtilMethods.getStrValue(jObj, JsonKey.CurrentTime, "");
				mShowTax = UtilMethods.getBooleanValue(jObj,JsonKey.ShowTax, false);
				mTaxRate = UtilMethods.getDoubleValue(jObj,JsonKey.TaxRate, 0);
				mTotalTax = UtilMethods.getDoubleValue(jObj,JsonKey.TotalTax, 0);
				ShowSurchargeTax = UtilMethods.getBooleanValue(jObj,JsonKey.ShowSurchargeTax, false);
				SurchargeTaxDollar = UtilMethods.getDoubleValue(jObj,JsonKey.SurchargeTaxDollar, 0);
				IsIndividual = UtilMethods.getBooleanValue(jObj, JsonKey.IsIndividual, false);
				ShowOriginalPrice = UtilMethods.getBooleanValue(jObj,JsonKey.ShowOriginalPrice, false);
				ShowSharerPrice = UtilMethods.getBooleanValue(jObj,JsonKey.ShowSharerPrice, false);
				AppliedDailyRate = UtilMethods.getBooleanValue(jObj,JsonKey.AppliedDailyRate, false);
				BorrowerLicenseImage = UtilMethods.getStrValue(jObj, JsonKey.BorrowerLicenseImage, "");

				// Reached only when every read above, including the array loop, finished without
				// an exception.
				return true;
		} catch (Exception e)
		{
			// No fields are reset here, so a caller that gets false may still see a partially
			// filled object.
			e.printStackTrace();
		}
		return false;
	}
}
