/*
 * Keeps the user, parked-car and vehicle-device coordinates, plus a map centre and zoom, as plain
 * doubles and an int, and turns them into GeoPoints only when a getter is called. parseData fills
 * the three positions from a JSON response string. It sets the two enabled flags by whether the
 * parked and device coordinates are non-zero. The centre and zoom come only from their setters.
 */
package com.syterix.data;

import com.google.android.maps.GeoPoint;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;

import org.json.JSONObject;

public class MapData implements Serializable{

	private static final long serialVersionUID = 1L;

	public static int DEFUALT_ZOOM_LEVEL = 15;
	
	public double userPositionLat;
	public double userPositionLon;
	
	public double carparkingPositionLat;
	public double carparkingPositionLon;
	
	public double vehicleDevicePositionLat;
	public double vehicleDevicePositionLon;
	
	private double centerPointLat;
	private double centerPointLon;

	private int zoomLevel;
	
	/**
	 * Not read by parseData; callers assign it directly.
	 */
	public String AssetGroupType;
	
	
	/**
	 * Starts true; parseData overwrites it once the parked coordinates are read.
	 */
	private boolean isCarParkingEnabled = true;
	
	private boolean isVehicleDeviceEnabled = false;

	public void setUserPosition(double lat, double lon){
		userPositionLat=lat;
		userPositionLon=lon;
	}
	
	public void setCarParkingPosition(double lat, double lon){
		carparkingPositionLat=lat;
		carparkingPositionLon=lon;
	}
	
	public void setVehicleDevicePosition(double lat, double lon){
		vehicleDevicePositionLat=lat;
		vehicleDevicePositionLon=lon;
	}
	
	public void setCenterPosition(double lat, double lon){
		centerPointLat=lat;
		centerPointLon=lon;
	}
	
	
	/**
	 * Converts degrees to the integer microdegrees that GeoPoint takes, truncating toward zero.
	 * For example, 37.4219999 gives 37421999.9, stored as 37421999, and -122.084 gives -122084000.
	 */
	public static GeoPoint latLontoGeoPoint(double latitude, double longitude) {
		Double lat = (latitude*1E6);
		Double lng = (longitude*1E6);
		
		return new GeoPoint(lat.intValue(), lng.intValue());
	}
	
	public GeoPoint getUserPosition(){
		return latLontoGeoPoint(userPositionLat, userPositionLon);
	}

	public GeoPoint getCarparkingPosition(){
		return latLontoGeoPoint(carparkingPositionLat, carparkingPositionLon);
	}
	
	public GeoPoint getVehicleDevicePosition(){
		return latLontoGeoPoint(vehicleDevicePositionLat, vehicleDevicePositionLon);
	}
	
	/**
	 * Returns GeoPoint(0, 0) unless setCenterPosition was called first.
	 */
	public GeoPoint getCenterPoint(){
		return latLontoGeoPoint(centerPointLat, centerPointLon);
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public boolean isCarParkingEnabled() {
		return isCarParkingEnabled;
	}

	public void setCarParkingEnabled(boolean isCarParkingEnabled) {
		this.isCarParkingEnabled = isCarParkingEnabled;
	}

	public boolean isVehicleDeviceEnabled() {
		return isVehicleDeviceEnabled;
	}

	public void setVehicleDeviceEnabled(boolean isVehicleDeviceEnabled) {
		this.isVehicleDeviceEnabled = isVehicleDeviceEnabled;
	}
	
	public void parseData(String response) {
		try{
			// Any exception, including malformed JSON, is caught and ignored. Fields already
			// assigned keep their new values and the rest keep their old ones.
			JSONObject jObj = new JSONObject(response);
			double lat = UtilMethods.getDoubleValue(jObj, JsonKey.UserLatitude, 0.0);
			double lon = UtilMethods.getDoubleValue(jObj, JsonKey.UserLongitude, 0.0);
			setUserPosition(lat, lon);
			
			lat = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLatitude, 0.0);
			lon = UtilMethods.getDoubleValue(jObj, JsonKey.ParkedLongitude, 0.0);
			// A zero in either coordinate counts as no parked position, so a point such as (0,
			// 35.2) disables car parking. The coordinates are still stored either way.
			if((lat!=0) && (lon!=0)){
				setCarParkingEnabled(true);
				setCarParkingPosition(lat, lon);
			}
			else{
				setCarParkingEnabled(false);
				setCarParkingPosition(lat, lon);
			}
			
			// vehicle device specific data update
			
			lat = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLatitude, 0.0);
			lon = UtilMethods.getDoubleValue(jObj, JsonKey.CurrentLongitude, 0.0);
			if((lat!=0) && (lon!=0)){
				setVehicleDeviceEnabled(true);
				setVehicleDevicePosition(lat, lon);
			}
			else{
				setVehicleDeviceEnabled(false);
				setVehicleDevicePosition(lat, lon);
			}
			
			

		}catch (Exception e) {
		}

	}

}
