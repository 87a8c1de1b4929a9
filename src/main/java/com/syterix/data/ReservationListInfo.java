/*
 * Parses one reservation entry from a JSON object into public fields that callers read directly.
 * setData copies each key with a fixed fallback, derives the private month and day texts from the
 * start time, and reports success as a boolean. getStartMonth and getStartDate expose those
 * derived texts, so they return null until setData has run.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class ReservationListInfo
{
	 public long reservationId, memberAssetId;
	 public boolean reportProblemStatus, rideLinkInstalled, feedbackStatus;
	 public int unreadMessageCount, messageCount;
	 public String startTime, endTime;
	public String  vehicleYear, vehicleMake, vehicleName, vehicleModel, vehicleImage, lateStatus, expectedEndTime, assetGroupType, attendanceStatusType, reservationStatus;
	private String startingMonth, startingDate;
	
	/**
	 * Initialize data from JSONObject
	 * @param jObj to set data
	 * @return return false if some error else true
	 */
	public boolean setData(JSONObject jObj)
	{
		// Stays false unless every read below finishes. On an exception, fields assigned before
		// the failing step keep their new values and later ones keep their old values.
		boolean success = false;
		
		try
		{
			startTime = UtilMethods.getStrValue(jObj, JsonKey.StartTime, "");
			// Must come after startTime is read, because both derived texts are computed from it.
			// When the start time key is absent they are computed from the empty-string fallback.
			startingMonth = UtilMethods.getMonthText(startTime);
			startingDate = UtilMethods.getDayText(startTime);
			endTime = UtilMethods.getStrValue(jObj, JsonKey.EndTime, "");
			// -1 is passed as the fallback for both ids, while the counts below fall back to 0 and
			// the flags to false.
			reservationId = UtilMethods.getLongValue(jObj, JsonKey.ReservationId, -1);
			memberAssetId = UtilMethods.getLongValue(jObj, JsonKey.MemberAssetId, -1);
			
		    vehicleYear = UtilMethods.getStrValue(jObj, JsonKey.VehicleYear, "");
		    vehicleImage = UtilMethods.getStrValue(jObj, JsonKey.VehicleImage, "");
		    vehicleName = UtilMethods.getStrValue(jObj, JsonKey.VehicleName, "");
		    
				vehicleModel = UtilMethods.getStrValue(jObj, JsonKey.VehicleModel, "");
			    vehicleMake = UtilMethods.getStrValue(jObj, JsonKey.VehicleMake, "");
			    lateStatus = UtilMethods.getStrValue(jObj, JsonKey.LateStatus, "");
			    expectedEndTime = UtilMethods.getStrValue(jObj, JsonKey.ExpectedEndTime, "");
			    attendanceStatusType = UtilMethods.getStrValue(jObj, JsonKey.AttendanceStatusType, "");
			    feedbackStatus = UtilMethods.getBooleanValue(jObj, JsonKey.FeedbackStatus, false);
			    reportProblemStatus = UtilMethods.getBooleanValue(jObj, JsonKey.ReportProblemStatus, false);
			    
				    
			unreadMessageCount = UtilMethods.getIntValue(jObj, JsonKey.UnreadMessageCount, 0);
			messageCount = UtilMethods.getIntValue(jObj, JsonKey.MessageCount, 0);
			reservationStatus = UtilMethods.getStrValue(jObj, JsonKey.ReservationStatus, "");
			rideLinkInstalled = UtilMethods.getBooleanValue(jObj, JsonKey.RideLinkInstalled, false);
			
			assetGroupType = UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType, "");
			  
					
		    
			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return success;
	}
	
	public String getStartMonth()
	{
		return this.startingMonth;
	}
	
	public String getStartDate()
	{
		return this.startingDate;
	}
}
