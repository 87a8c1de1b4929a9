/*
 * Holds one vehicle entry, filled either from a JSON object by the parsing constructor or field by
 * field through setters. The JSONObject constructor hands the object to parse, which reads every
 * field except hearderText through UtilMethods helpers keyed by JsonKey constants. hearderText can
 * only be set through its setter. Latitude and longitude have no setters, so only parsing sets
 * them. Rates come in two sets, plain and sharer, and each set has an hourly, a half-day and a
 * daily value.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class VehicleListInfo {
	private long vehicleId;
	private String imageUrl;
	private String name;
    private String year;
    private String make;
    private String model;
    /**
     * The plain number carries no unit; read it together with distanceUnit.
     */
    private double distanceFromUser;
    private String distanceUnit;
    private int walkingDuration;
    private int drivingDuration;
    private String assetGroupType;
    private double sharerHourlyRate;
	private double sharerDailyRate;
    private double sharerHalfDayRate;
    private double hourlyRate;
	private double halfDayRate;
	private double dailyRate;
    private String rateUnit;
    private boolean favourite;
    private long memberAssetId;
    private String headerLabel;
    /**
     * parse never reads this field, so an instance built from JSON has it null until
     * setHearderText is called.
     */
    private String hearderText;
    private double latitude;
    private double longitude;
    private boolean rideLinkInstalled;

    
	public String getHearderText() {
		return hearderText;
	}

	public void setHearderText(String hearderText) {
		this.hearderText = hearderText;
	}

	
	/**
	 * Leaves every field at its Java default (null strings, zeros, false) for callers to fill
	 * through setters; latitude and longitude stay 0 because nothing but parse assigns them.
	 */
	public VehicleListInfo()
	{
		
	}
	/**
	 * All parsing happens in parse, whose catch swallows any Exception, so this constructor does
	 * not propagate parsing failures and can return a partly filled object.
	 */
	public VehicleListInfo(JSONObject jObj)
	{
		parse(jObj);
	}

	/**
	 * Reads fields in a fixed order inside one try block. If a helper throws, the catch prints the
	 * stack trace and stops: fields already read keep their values, and later ones stay at Java
	 * defaults (null, 0, false) rather than the fallbacks passed here. For example, a failure
	 * while reading the year leaves vehicleId, memberAssetId, imageUrl and name set, while make,
	 * model, the rates and the coordinates remain null or 0.
	 */
	private void parse(JSONObject jObj)
	{
		try
		{
			// Each call passes a fallback as its third argument: 0L for the two ids, an empty
			// string for text, 0 for numbers and false for flags.
			vehicleId = UtilMethods.getLongValue(jObj, JsonKey.VehicleId, 0l);
			memberAssetId = UtilMethods.getLongValue(jObj, JsonKey.MemberAssetId, 0l);
			imageUrl = UtilMethods.getStrValue(jObj, JsonKey.Image, "");
			name =  UtilMethods.getStrValue(jObj, JsonKey.Name, "");
			year =  UtilMethods.getStrValue(jObj, JsonKey.Year, "");
			make =  UtilMethods.getStrValue(jObj, JsonKey.Make, "");
			model =  UtilMethods.getStrValue(jObj, JsonKey.Model, "");
			headerLabel =  UtilMethods.getStrValue(jObj, JsonKey.HeaderLabel, "");
			rateUnit =  UtilMethods.getStrValue(jObj, JsonKey.RateUnit, "");
			hourlyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.HourlyRate, 0);
			halfDayRate =  UtilMethods.getDoubleValue(jObj, JsonKey.HalfDayRate, 0);
			dailyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.DailyRate, 0);
			sharerHourlyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerHourlyRate, 0);
			sharerHalfDayRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerHalfDayRate, 0);
			sharerDailyRate =  UtilMethods.getDoubleValue(jObj, JsonKey.SharerDailyRate, 0);
			distanceFromUser =  UtilMethods.getDoubleValue(jObj, JsonKey.DistanceFromUser, 0);
			distanceUnit =  UtilMethods.getStrValue(jObj, JsonKey.DistanceUnit, "");
			// Walking time uses -1 as its fallback while driving time uses 0, so code that reads
			// these two values must not treat their fallbacks alike.
			walkingDuration =  UtilMethods.getIntValue(jObj, JsonKey.WalkingDuration, -1);
			drivingDuration =  UtilMethods.getIntValue(jObj, JsonKey.DrivingDuration, 0);
			favourite =  UtilMethods.getBooleanValue(jObj, JsonKey.Favorite, false);
			assetGroupType = UtilMethods.getStrValue(jObj, JsonKey.AssetGroupType, "");
			latitude =  UtilMethods.getDoubleValue(jObj, JsonKey.Latitude, 0);
			longitude =  UtilMethods.getDoubleValue(jObj, JsonKey.Longitude, 0);
			rideLinkInstalled = UtilMethods.getBooleanValue(jObj, JsonKey.RideLinkInstalled, false);
			
			
		}
		catch (Exception e) {
			// The exception is only printed, so callers get no signal that parsing stopped early.
			e.printStackTrace();
		}
		
	}

	public long getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getHeaderLabel() {
		return headerLabel;
	}

	public void setHeaderLabel(String headerLabel) {
		this.headerLabel = headerLabel;
	}

	public String getRateUnit() {
		return rateUnit;
	}

	public void setRateUnit(String rateUnit) {
		this.rateUnit = rateUnit;
	}

	public double getHourlyRate() {
		return hourlyRate;
	}

	public void setHourlyRate(double hourlyRate) {
		this.hourlyRate = hourlyRate;
	}

	public double getDailyRate() {
		return dailyRate;
	}

	public void setDailyRate(double dailyRate) {
		this.dailyRate = dailyRate;
	}

	public double getSharerHourlyRate() {
		return sharerHourlyRate;
	}

	public void setSharerHourlyRate(double sharerHourlyRate) {
		this.sharerHourlyRate = sharerHourlyRate;
	}

	public double getSharerDailyRate() {
		return sharerDailyRate;
	}

	public void setSharerDailyRate(double sharerDailyRate) {
		this.sharerDailyRate = sharerDailyRate;
	}

	public double getDistanceFromUser() {
		return distanceFromUser;
	}

	public void setDistanceFromUser(double distanceFromUser) {
		this.distanceFromUser = distanceFromUser;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public int getWalkingDuration() {
		return walkingDuration;
	}

	public void setWalkingDuration(int walkingDuration) {
		this.walkingDuration = walkingDuration;
	}

	public int getDrivingDuration() {
		return drivingDuration;
	}

	public void setDrivingDuration(int drivingDuration) {
		this.drivingDuration = drivingDuration;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public double getHalfDayRate() {
		return halfDayRate;
	}

	public void setHalfDayRate(double halfDayRate) {
		this.halfDayRate = halfDayRate;
	}

	public double getSharerHalfDayRate() {
		return sharerHalfDayRate;
	}

	public void setSharerHalfDayRate(double sharerHalfDayRate) {
		this.sharerHalfDayRate = sharerHalfDayRate;
	}

	public long getMemberAssetId() {
		return memberAssetId;
	}

	public void setMemberAssetId(long memberAssetId) {
		this.memberAssetId = memberAssetId;
	}

	public String getAssetGroupType() {
		return assetGroupType;
	}

	public void setAssetGroupType(String assetGroupType) {
		this.assetGroupType = assetGroupType;
	}

	/**
	 * These coordinates are read-only from outside this class; only parse assigns them.
	 */
	public double getLatitude() { return latitude; }

	public double getLongitude() { return longitude; }

	public boolean isRideLinkInstalled() {
		return rideLinkInstalled;
	}

	public void setRideLinkInstalled(boolean rideLinkInstalled) {
		this.rideLinkInstalled = rideLinkInstalled;
	}

}
