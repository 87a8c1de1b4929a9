/*
 * Plain data holder for one vehicle request entry: status label constants, vehicle display fields
 * and message counters, all public and set directly by callers. setData reads nothing from its
 * argument and returns true.
 */
package com.syterix.data;

import org.json.JSONObject;

public class RequestForMyvehicleInfo {

	public static final String PENDING ="Pending";
	public static final String ACCEPTED ="Accepted";
	public static final String REJECTED = "Rejected";
	public static final String CHECKED_IN = "Checked In";
	public static final String CHECKED_OUT = "Checked Out";
	public static final String CANCELED = "Canceled";
	
	
	public String vehicleName = "";
	public String manYear ;
	public String location ;
	public String imageUrl = "";
	
	public int vehicleID = 0;
	
	/**
	 * These four start out holding their own field names and keep them until a caller assigns a
	 * value.
	 */
	public String ReservationID = "ReservationID";
	public String ReservationStatus = "ReservationStatus";
	public String ReservationEndTime = "ReservationEndTime";
	public String ReservationStartTime = "ReservationStartTime";
	
	

	public int TotalMessages = 0;
	public int TotalNewMessages = 0;
	public boolean setData(JSONObject jObj)
	{
		return true;
	}
}
