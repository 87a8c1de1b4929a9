/*
 * Holds an owner's view of one vehicle: its status and feature flags, identity, next booking and
 * time left. parseData reads one note from the top-level object and every other field from a
 * nested vehicle-details object. It returns true only when all the reads finish.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;

import org.json.JSONObject;

public class OwnerVehicleDetailsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public boolean VehicleAvailability;
	/**
	 * Days, hours and minutes left are read as three separate ints, each falling back to 0; the
	 * class does not combine them.
	 */
	public int TotalDaysLeft;
	public int TotalHoursLeft;
	public int TotalMinutesLeft;
	public boolean LateChargesApply;
	public String LateStatus;
	public String Year;
	public String Make;
	public String Model;
	public String Image;
	public String VehicleName;
	public long VehicleID;
	public boolean RideLinkInstalled;
	public String AssetGroupType;
	
	public String LockNoteByOwner;
	
	public String NextBookingDate;
	
	
	/**
	 * These lock and remote-start values, and the four feature flags below, come from the nested
	 * object, not the top level.
	 */
	public String LockStatus;
	public String RemoteStartStatus;
	public boolean TrunkFeature;
	public boolean FlickerLightsAndHorn;
	public boolean RemoteStartFeature;
	public boolean LockFeature;
	public boolean ReservationInProgress;

	/**
	 * Must be called before the fields are used; until then strings are null, flags false and
	 * numbers 0.
	 */
	public boolean parseData(JSONObject jObj){
		boolean result = false;
		try {
			LockNoteByOwner = UtilMethods.getStrValue(jObj, JsonKey.LockNoteByOwner, "");
			// org.json's getJSONObject throws JSONException when the key is missing or not an
			// object. The catch then returns false, and only LockNoteByOwner has been updated.
			JSONObject jsonObject = jObj.getJSONObject(JsonKey.VehicleDetails);
			LockStatus = UtilMethods.getStrValue(jsonObject, JsonKey.LockStatus, "");
			RemoteStartStatus = UtilMethods.getStrValue(jsonObject, JsonKey.RemoteStartStatus, "");
			TrunkFeature = UtilMethods.getBooleanValue(jsonObject, JsonKey.TrunkFeature, false);
			FlickerLightsAndHorn = UtilMethods.getBooleanValue(jsonObject, JsonKey.FlickerLightsAndHorn, false);
			RemoteStartFeature = UtilMethods.getBooleanValue(jsonObject, JsonKey.RemoteStartFeature, false);
			LockFeature = UtilMethods.getBooleanValue(jsonObject, JsonKey.LockFeature, false);
			ReservationInProgress = UtilMethods.getBooleanValue(jsonObject, JsonKey.ReservationInProgress, false);


			
			Year = UtilMethods.getStrValue(jsonObject, JsonKey.Year, "");
			Make = UtilMethods.getStrValue(jsonObject, JsonKey.Make, "");
			Model = UtilMethods.getStrValue(jsonObject, JsonKey.Model, "");
			AssetGroupType = UtilMethods.getStrValue(jsonObject, JsonKey.AssetGroupType, "");
			RideLinkInstalled = UtilMethods.getBooleanValue(jsonObject, JsonKey.RideLinkInstalled, false);
			
			VehicleName = UtilMethods.getStrValue(jsonObject, JsonKey.VehicleName, "");
			Image = UtilMethods.getStrValue(jsonObject, JsonKey.Image, "");
			// Falls back to -1 for the id, unlike the 0 used for the time-left counts.
			VehicleID = UtilMethods.getLongValue(jsonObject, JsonKey.VehicleID, -1L);
			NextBookingDate = UtilMethods.getStrValue(jsonObject, JsonKey.NextBookingDate, "");
			TotalMinutesLeft = UtilMethods.getIntValue(jsonObject, JsonKey.TotalMinutesLeft, 0);
			TotalHoursLeft = UtilMethods.getIntValue(jsonObject, JsonKey.TotalHoursLeft, 0);
			TotalDaysLeft = UtilMethods.getIntValue(jsonObject, JsonKey.TotalDaysLeft, 0);
			LateStatus = UtilMethods.getStrValue(jsonObject, JsonKey.LateStatus, "");
			LateChargesApply = UtilMethods.getBooleanValue(jsonObject, JsonKey.LateChargesApply, false);
			VehicleAvailability = UtilMethods.getBooleanValue(jsonObject, JsonKey.VehicleAvailability, false);
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
}
