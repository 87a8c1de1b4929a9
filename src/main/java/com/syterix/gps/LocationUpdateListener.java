/*
 * Callbacks for reporting location fixes, GPS timeouts and errors.
 */
package com.syterix.gps;

public interface LocationUpdateListener
{
	public void locationChanged(GPSData locData);	
	public void gpsTimeOut(boolean val);
	public void errorOccurred(String errorMsg);
}
