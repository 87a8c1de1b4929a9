package com.syterix.gps;

/**
 * A point in degrees. Longitude comes before latitude in the constructor.
 */
public class GeoLocation {
	private double longitude;
	private double latitude;
	
	public GeoLocation(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
	}
	public double getLatitude()
	{
		return latitude;
	}
	public double getLongitude()
	{
		return longitude;
	}
}
