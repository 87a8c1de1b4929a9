/*
 * Holds one vehicle's listing data. An instance is created empty and filled by setData, which
 * reads every field from a JSON object and reports through its return value whether all the reads
 * completed.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class MyVehicleInfo {
	public String year;
	public String image;
	public String model;
	/**
	 * This placeholder lasts only until setData reaches the make read, which replaces it with the
	 * JSON value or the "" fallback.
	 */
	public String make="Make";
	public String vehicleName;
	public long   vehicleID;
	public boolean  vehicleAvailability;
	public String nextBookingDate;
	public boolean SharingAsset;
	public String StatusAsset;
	public boolean RideLinkInstalled;
	public String AssetGroupType;

	public MyVehicleInfo(){
		
	}
	
	public boolean setData(JSONObject jObj){
		boolean success=false;
		try{
			year = UtilMethods.getStrValue(jObj, JsonKey.Year, "");
			image = UtilMethods.getStrValue(jObj, JsonKey.Image, "");
			model = UtilMethods.getStrValue(jObj, JsonKey.Model, "");
			make = UtilMethods.getStrValue(jObj, JsonKey.Make, "");
			vehicleName = UtilMethods.getStrValue(jObj, JsonKey.VehicleName, "");
			// The fallback of -1 lets callers detect an id that was not read.
			vehicleID = UtilMethods.getLongValue(jObj, JsonKey.VehicleID, -1L);
			vehicleAvailability = UtilMethods.getBooleanValue(jObj, JsonKey.VehicleAvailability, false);
			nextBookingDate = UtilMethods.getStrValue(jObj, JsonKey.NextBookingDate, "");
			
			SharingAsset = UtilMethods.getBooleanValue(jObj, JsonKey.SharingAsset, false);
			StatusAsset = UtilMethods.getStrValue(jObj, JsonKey.StatusAsset, "");
			RideLinkInstalled = UtilMethods.getBooleanValue(jObj, JsonKey.RideLinkInstalled, false);
			AssetGroupType = UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType, "");
			success = true;			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
}
