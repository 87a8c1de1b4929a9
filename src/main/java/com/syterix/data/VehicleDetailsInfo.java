/*
 * Parses one vehicle's detail JSON text into a serializable set of public fields: identity,
 * location, pricing, sharer and review info, display flags and image URLs. setData builds a
 * JSONObject from the string, copies each key with a per-field fallback, appends the image list,
 * and reports success as a boolean.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleDetailsInfo implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = 3222807683069277099L;
	public String fuelType, model, make, year = "", parkingDistanceOption, parkedText, driveType, engineCC, 
				  transmissionType, vehicleName, trimText, assetGroupType, sharerName, sharerImage, 
				  vehicleLocation, parkingNote, keysOff, sharerNote, reviewerImage, reviewerName, reviewText, 
				  rateUnit, amenities, registrantType;
	
	public double longitude = 0, latitude = 0, distance, sharerRating, hourlyRate, responseRate, dailyRate, halfDayRate,
		   		  sharerHourlyRate, sharerHalfDayRate, sharerDailyRate;
	
	public long totalRatingCount, avgReplyTime, walkingDuration, drivingDuration, memberAssetId;
	 
	 public boolean isFavorite = false, rideLinkInstalled; 
	 
	 public ArrayList<AmenitesInfo> AssetAmenities = new ArrayList<AmenitesInfo>();
	 
	 public ArrayList<String> Images = new ArrayList<String>();
	 
	 public String highPriorityAmenities = "";
	 public String distanceUnit = "";
	 
	 public int seatingCapacity;
	 
	 public boolean displaySharerInfo;
	 public boolean fuelIncluded;
	 
	public boolean showOriginalPrice, showSharerPrice, showQuestion, showCheckAvailabilityFilters, hideButtons, bookable;
	 
	public long ownerId;
	 
	/**
	 * Initialize data. 
	 * 
	 * @param data correct json formated data
	 * @return return true for success
	 * <p> If a field is missing then the corresponding variable gets its default value.
	 * <p> return false if parsing goes wrong.
	 */
	public boolean setData(String data)
	{
		// Set to true before parsing and reset in the catch, so any exception returns false,
		// including malformed JSON rejected by the JSONObject constructor.
		boolean success = false;
		
		try
		{
			success = true;
			
			// A malformed string fails here before any field changes. A failure later leaves the
			// fields already read holding their new values.
			JSONObject jObj = new JSONObject(data);
			
			// Fallbacks are chosen per field: -1 for memberAssetId and walkingDuration, 0 for
			// drivingDuration, ownerId and the numeric rates, and the empty string for text.
			memberAssetId = UtilMethods.getLongValue(jObj, JsonKey.MemberAssetId, -1);
			year = UtilMethods.getStrValue(jObj, JsonKey.Year,"");
			longitude = UtilMethods.getDoubleValue(jObj, JsonKey.Longitude,0);
			latitude = UtilMethods.getDoubleValue(jObj, JsonKey.Latitude,0);
			distanceUnit = UtilMethods.getStrValue(jObj, JsonKey.DistanceUnit,"");
			fuelType = UtilMethods.getStrValue(jObj, JsonKey.FuelType,"");
			model = UtilMethods.getStrValue(jObj, JsonKey.Model,"");
			make = UtilMethods.getStrValue(jObj, JsonKey.Make,"");
			parkingDistanceOption =  UtilMethods.getStrValue(jObj, JsonKey.ParkingDistanceOption,"");
			parkedText = UtilMethods.getStrValue(jObj, JsonKey.ParkedText,"");
			driveType =  UtilMethods.getStrValue(jObj, JsonKey.DriveType,"");
			engineCC =  UtilMethods.getStrValue(jObj, JsonKey.EngineCC,"");
			transmissionType =  UtilMethods.getStrValue(jObj, JsonKey.TransmissionType,"");
			vehicleName =  UtilMethods.getStrValue(jObj, JsonKey.VehicleName,"");
			trimText =  UtilMethods.getStrValue(jObj, JsonKey.TrimText,"");
			assetGroupType =  UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType,"");
			sharerName =  UtilMethods.getStrValue(jObj, JsonKey.SharerName,"");
			sharerImage =  UtilMethods.getStrValue(jObj, JsonKey.SharerImage,"");
			sharerRating =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerRating,0);
			// The int result widens into the long field.
			totalRatingCount =  UtilMethods.getIntValue(jObj, JsonKey.TotalRatingCount,0);
			avgReplyTime =  UtilMethods.getLongValue(jObj, JsonKey.AvgReplyTime,0);
			vehicleLocation =  UtilMethods.getStrValue(jObj, JsonKey.VehicleLocation,"");
			distance =  UtilMethods.getDoubleValue(jObj, JsonKey.Distance,0);
			walkingDuration =  UtilMethods.getLongValue(jObj, JsonKey.WalkingDuration,-1);
			drivingDuration =  UtilMethods.getLongValue(jObj, JsonKey.DrivingDuration,0);
			parkingNote =  UtilMethods.getStrValue(jObj, JsonKey.ParkingNote,"");
			keysOff =  UtilMethods.getStrValue(jObj, JsonKey.KeysOff,"");
			sharerNote =  UtilMethods.getStrValue(jObj, JsonKey.SharerNote,"");
			reviewerImage =  UtilMethods.getStrValue(jObj, JsonKey.ReviewerImage,"");
			reviewerName =  UtilMethods.getStrValue(jObj, JsonKey.ReviewerName,"");
			reviewText =  UtilMethods.getStrValue(jObj, JsonKey.ReviewText,"");
			hourlyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.HourlyRate,0);
			responseRate =  UtilMethods.getDoubleValue(jObj, JsonKey.ResponseRate,0);
			halfDayRate =  UtilMethods.getDoubleValue(jObj, JsonKey.HalfDayRate,0);
			dailyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.DailyRate,0);
			sharerHourlyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerHourlyRate,0);
			sharerHalfDayRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerHalfDayRate,0);
			sharerDailyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerDailyRate,0);
			rateUnit =  UtilMethods.getStrValue(jObj, JsonKey.RateUnit,"");
			
			seatingCapacity = UtilMethods.getIntValue(jObj, JsonKey.SeatingCapacity,0);
			amenities = UtilMethods.getStrValue(jObj, JsonKey.Amenities,"");
			
			// A missing registrant type counts as KeyWord.BORROWER rather than empty.
			registrantType =  UtilMethods.getStrValue(jObj, JsonKey.RegistrantType, KeyWord.BORROWER);
			
			hideButtons = UtilMethods.getBooleanValue(jObj, JsonKey.HideButtons, false);
			// Unlike the other flags read here, bookable defaults to true when its key is absent.
			bookable = UtilMethods.getBooleanValue(jObj, JsonKey.Bookable, true);
			
			isFavorite =  UtilMethods.getBooleanValue(jObj, JsonKey.Favorite, false);
			
			ownerId = UtilMethods.getLongValue(jObj, JsonKey.OwnerId, 0);
			
			rideLinkInstalled = UtilMethods.getBooleanValue(jObj, JsonKey.RideLinkInstalled, false);
			
	//Images	
			JSONArray jArr = jObj.optJSONArray(JsonKey.Images);
			
			// optJSONArray gives null when Images is absent or not an array. The null check in the
			// loop condition then leaves Images unchanged.
			for(int i=0;jArr!=null && i<jArr.length();i++)
			{
				// Entries are appended, not replaced, so calling setData twice on one object
				// repeats the images. Use a fresh instance per response.
				Images.add(jArr.getString(i));
			}
			
			
			//buttons
			
			showOriginalPrice = UtilMethods.getBooleanValue(jObj, JsonKey.ShowOriginalPrice, false);
			// Along with showOriginalPrice just above, these display flags fall back to false when
			// their keys are absent. An exception here still returns false, though the images have
			// already been added.
			showSharerPrice = UtilMethods.getBooleanValue(jObj, JsonKey.ShowSharerPrice, false);
			showQuestion = UtilMethods.getBooleanValue(jObj, JsonKey.ShowQuestion, false);
			showCheckAvailabilityFilters = UtilMethods.getBooleanValue(jObj, JsonKey.ShowCheckAvailabilityFilters, false);
			displaySharerInfo = UtilMethods.getBooleanValue(jObj, JsonKey.DisplaySharerInfo, false);
			fuelIncluded = UtilMethods.getBooleanValue(jObj, JsonKey.FuelIncluded, false);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			success = false;
		}

		return success;
	}
}
