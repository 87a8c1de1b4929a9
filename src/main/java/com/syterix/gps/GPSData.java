/*
 * Holds an immutable snapshot of one location fix: coordinates wrapped in a GeoLocation, plus
 * altitude, speed, provider name, accuracy, bearing and time. It is built either from raw values
 * or by copying an Android Location, as the GPS classes do for each fix.
 */
package com.syterix.gps;

import android.location.Location;

public class GPSData {
	private GeoLocation location;
	private double altitude;
	private float speed;
	private String provider;
	private double accuracy;
	private float bearing;
	private long time;
	
	public GPSData(double longitude, double latitude, double altitude, 
			float speed, String providerName, double accuracy, float bearing, long time)
	{
		// GeoLocation takes longitude before latitude; swapping the arguments would silently
		// transpose the coordinates.
		this.location = new GeoLocation(longitude, latitude);
		this.altitude = altitude;
		this.speed = speed;
		this.provider = providerName;
		this.accuracy = accuracy;
		this.bearing= bearing;
		this.time = time;
	}
	/**
	 * Location.getAccuracy returns a float, widened here to double; time is the fix time in
	 * milliseconds since the epoch.
	 */
	public GPSData(Location gpsData)
	{
		this.location = new GeoLocation(gpsData.getLongitude(), gpsData.getLatitude());
		this.altitude = gpsData.getAltitude();
		this.speed = gpsData.getSpeed();
		this.provider = gpsData.getProvider();
		this.accuracy = gpsData.getAccuracy();
		this.bearing= gpsData.getBearing();
		this.time = gpsData.getTime();
	}
	public GeoLocation getLocation()
	{
		return location;
	}
	public double getAltitude()
	{
		return altitude;
	}
	public float getSpeed()
	{
		return speed;
	}
	public String getProviderName()
	{
		return provider;
	}
	public double getAccuracy()
	{
		return accuracy;
	}
	public float getBearing()
	{
		return bearing;
	}
	public long getTime()
	{
		return time;
	}
}
