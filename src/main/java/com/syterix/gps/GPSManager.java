/*
 * Subscribes a single listener to GPS provider updates, at most one every 1000 ms, and forwards
 * each fix to a LocationUpdateListener as GPSData, with no network fallback and no timeout.
 * updateLocation first stops any earlier subscription, so only one listener is registered at a
 * time. stopListeningForUpdate removes that listener and clears the manager reference.
 */
package com.syterix.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSManager {
	private LocationManager locManager = null;
	private LocationListener locListener = null;
	private LocationUpdateListener locChangedListener;
	private Context context = null;
	private int preiodicalTime = 1000;
	
	public GPSManager(Context context, LocationUpdateListener listener)
	{
		this.context = context;
		this.locChangedListener = listener;
	}
	
	   
	
	public void updateLocation() {		
		stopListeningForUpdate();
		locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	    locListener = new GpsLocationListener();
	    
	    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	    		preiodicalTime, 0, locListener);
	}
  
	/**
	 * Does nothing when not listening; locManager is cleared along with the listener, so the next
	 * updateLocation fetches the service again.
	 */
	public void stopListeningForUpdate()
	{
		if(locListener != null)
		{
			locManager.removeUpdates(locListener);
			locListener = null;
			locManager = null;
		}
	}
	
	private class GpsLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location gpsData) {			
			locChangedListener.locationChanged(new GPSData(gpsData));
		}


	    @Override
	    public void onStatusChanged(String s, int i, Bundle b) {

	    }

	    @Override
	    public void onProviderDisabled(String s) {

	    }

	    @Override
	    public void onProviderEnabled(String s) {

	    }
		
	}
}
