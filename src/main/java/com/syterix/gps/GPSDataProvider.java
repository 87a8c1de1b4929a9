/*
 * Requests updates from both the GPS and network providers of the Android LocationManager and
 * forwards each GPS fix to a LocationUpdateListener as GPSData. Network fixes are only stored in
 * netLocation. They are reported only when the timeout posted by updateLocation fires before any
 * GPS fix, and if there is none the listener gets gpsTimeOut(true). isTimeout is shared between
 * the GPS listener and that timeout, and the first GPS fix clears it. updateLocation builds a
 * Handler, so it must run on a thread with a Looper; stopListeningForUpdate ends both
 * subscriptions and the pending timeout.
 */
package com.syterix.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class GPSDataProvider
{
	private LocationManager locManager = null;
	private LocationListener locListener = null;
	private LocationListener netLocListener = null;
	private LocationUpdateListener locChangedListener;
	private Activity callerActivity = null;
	/**
	 * Minimum time in milliseconds between updates, passed to both provider requests; the minimum
	 * distance passed is always 0.
	 */
	private int preiodicalTime = 500;
	private int GPSTimeOutInterval = 10000;
	private Location netLocation;
	private boolean isTimeout = true;
	private Handler timeoutHandler = null;
	private Runnable timeoutRunnable = null;
	
	public GPSDataProvider(Activity act, LocationUpdateListener listener)
	{
		this.callerActivity = act;
		this.locChangedListener = listener;
	}
	
	public GPSDataProvider(Activity act, LocationUpdateListener listener, int preodicalInterval)
	{
		this(act, listener);
		this.preiodicalTime = preodicalInterval;
	}
   
	
	public void updateLocation() {
		// Reset so the new timeout starts with no GPS fix recorded; the stop call that follows
		// also cancels any earlier pending timeout and listeners.
		isTimeout = true;
		stopListeningForUpdate();
		locManager = (LocationManager)this.callerActivity.getSystemService(Context.LOCATION_SERVICE);
	    locListener = new GpsLocationListener();
	    netLocListener = new GpsNetworkListener();
	    
	    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	    		preiodicalTime, 0, locListener);
	    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
	    		preiodicalTime , 0 , netLocListener );
	    
	    
	    
	    // Without a GPS fix in time, fall back to the last network location or report a timeout
	    timeoutHandler = new Handler();
	    timeoutHandler.postDelayed(timeoutRunnable = new Runnable() {			
			@Override
			public void run() {
				if(isTimeout){
					if (netLocation == null){
						locChangedListener.gpsTimeOut(true);
					}
					else{
						locChangedListener.locationChanged(new GPSData(netLocation));
					}
					// Only the timeout path stops updates itself; once a GPS fix has arrived,
					// updates keep flowing until the caller stops them.
					stopListeningForUpdate();
				}
			}
		}, GPSTimeOutInterval);
	}
  
	public void stopListeningForUpdate()
	{
		// Every step checks for null first, so calling this before updateLocation, or twice in a
		// row, does nothing more.
		if(timeoutHandler != null)
			timeoutHandler.removeCallbacks(timeoutRunnable);
		if(locListener != null)
		{
			locManager.removeUpdates(locListener);
			if(netLocListener!=null)
				locManager.removeUpdates(netLocListener);
			locListener = null;
			locManager = null;
			netLocListener = null;
		}
	}
	
	/**
	 * Read only when updateLocation posts the timeout, so a change affects later calls and not a
	 * timeout already pending.
	 */
	public void setGPSTimeOutInterval(int gPSTimeOutInterval) {
		GPSTimeOutInterval = gPSTimeOutInterval;
	}
	private class GpsLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location gpsData) {
			isTimeout = false;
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
	
	private class GpsNetworkListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location gpsData) {			
			netLocation = gpsData;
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
