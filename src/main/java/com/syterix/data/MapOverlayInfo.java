/*
 * Stores the user and parked-car coordinates and a zoom level as doubles and an int, converting
 * the positions to GeoPoints on each getter call.
 */
package com.syterix.data;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

/*
 * Holds a server response string and manages the car parking position,
 * user position and zoom level.
 */
public class MapOverlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "" from the constructor; the class only holds this text and never parses it.
	 */
	public String serverResponse;
	public static int DEFUALT_ZOOM_LEVEL = 15;
	
	private double userPositionLat;
	private double userPositionLon;
	
	private double carparkingPositionLat;
	private double carparkingPositionLon;
	
	/**
	 * Stays 0 until setZoomLevel is called.
	 */
	private int zoomLevel;
	
	public MapOverlayInfo(){
		serverResponse = "";
	}

	public void setUserPosition(double lat, double lon){
		userPositionLat=lat;
		userPositionLon=lon;
	}
	
	public void setCarParkingPosition(double lat, double lon){
		carparkingPositionLat=lat;
		carparkingPositionLon=lon;
	}
	
	/**
	 * Same conversion as in MapData: degrees times one million, truncated to int, so 51.5 becomes
	 * 51500000.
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
	
	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	
	
}
