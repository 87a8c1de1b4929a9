/*
 * Summary of one reservation for a list, built entirely in the constructor from a JSON object.
 * Each field is read from its key through a UtilMethods getter with a fallback of "", 0 or false.
 * Nothing is caught here, so any exception a getter throws reaches whoever builds the object.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class ReservationInfo
{
	public String StartTime;
	public String EndTime;
	/**
	 * Read as a long with fallback 0, so 0 also stands for an absent id.
	 */
	public long ReservationId;
	public String AttendanceStatus;
	public long MemberAssetId;
	public String VehicleYear;

	public int UnreadMessageCount;
	public int MessageCount;
	
	public String ParticipantType;
	public String RateUnit;
	public boolean RideLinkInstalled;
	
	public String BorrowerName;
	public String ReservationStatus;

	public String VehicleImage;
	public String VehicleName;
	public String VehicleModel;
	public String VehicleMake;

	public int TotalMinutesLeft;
	public int TotalHoursLeft;
	public int TotalDaysLeft;
	
	public String LateStatus;

	public String HeaderLabel;
	public double TotalPrice;

	/**
	 * Read from the FeedbackStatus and ReportProblemStatus keys, which differ from the
	 * FeedbackProvided and ReportedProblem keys used by ReservationDetailsInfo.
	 */
	public boolean FeedbackStatus;
	public boolean ReportProblemStatus;

	public String AssetGroupType;
	/**
	 * Not read from JSON; it stays 0 unless a caller sets it after construction.
	 */
	public int ItemType=0;
	public String CurrentTime;


	/**
	 * Reads the fields in declaration order; ItemType is the only field this constructor does not
	 * assign.
	 */
	public ReservationInfo(JSONObject jObj)
	{
		StartTime = UtilMethods.getStrValue(jObj, JsonKey.StartTime, "");
		EndTime = UtilMethods.getStrValue(jObj, JsonKey.EndTime, "");
		ReservationId =  UtilMethods.getLongValue(jObj,JsonKey.ReservationId, 0);
		AttendanceStatus = UtilMethods.getStrValue(jObj, JsonKey.AttendanceStatus, "");
		MemberAssetId =  UtilMethods.getLongValue(jObj,JsonKey.MemberAssetId, 0);
		VehicleYear = UtilMethods.getStrValue(jObj, JsonKey.VehicleYear, "");
		UnreadMessageCount = UtilMethods.getIntValue(jObj, JsonKey.UnreadMessageCount, 0);
		MessageCount = UtilMethods.getIntValue(jObj, JsonKey.MessageCount, 0);
		ParticipantType = UtilMethods.getStrValue(jObj, JsonKey.ParticipantType, "");
		RateUnit = UtilMethods.getStrValue(jObj, JsonKey.RateUnit, "");
		RideLinkInstalled = UtilMethods.getBooleanValue(jObj, JsonKey.RideLinkInstalled, false);
		BorrowerName = UtilMethods.getStrValue(jObj, JsonKey.BorrowerName, "");
		ReservationStatus = UtilMethods.getStrValue(jObj, JsonKey.ReservationStatus, "");
		VehicleImage = UtilMethods.getStrValue(jObj, JsonKey.VehicleImage, "");
		VehicleName = 	UtilMethods.getStrValue(jObj, JsonKey.VehicleName, "");
		VehicleModel = UtilMethods.getStrValue(jObj, JsonKey.VehicleModel, "");
		VehicleMake = UtilMethods.getStrValue(jObj, JsonKey.VehicleMake, "");
		TotalMinutesLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalMinutesLeft, 0);
		TotalHoursLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalHoursLeft, 0);
		TotalDaysLeft = UtilMethods.getIntValue(jObj, JsonKey.TotalDaysLeft, 0);
		LateStatus = UtilMethods.getStrValue(jObj, JsonKey.LateStatus, "");
		HeaderLabel = UtilMethods.getStrValue(jObj, JsonKey.HeaderLabel, "");
		TotalPrice = UtilMethods.getDoubleValue(jObj, JsonKey.TotalPrice, 0);
		FeedbackStatus = UtilMethods.getBooleanValue(jObj, JsonKey.FeedbackStatus, false);
		ReportProblemStatus = UtilMethods.getBooleanValue(jObj,JsonKey.ReportProblemStatus, false);
		AssetGroupType = UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType, "");
		CurrentTime = UtilMethods.getStrValue(jObj, JsonKey.CurrentTime, "");
	}
}
