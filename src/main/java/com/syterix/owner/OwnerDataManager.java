/*
 * Lazily created single holder for owner data shared across screens: the parsed vehicle list, the
 * current reservation details and two refresh flags. The vehicle list object is never replaced,
 * only cleared and refilled, so the adapter and activity see each parse through the same
 * reference. Screens set the refresh flags, and the list activity reads and clears its flag on
 * resume.
 */
package com.syterix.owner;

import com.syterix.data.MyVehicleInfo;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.util.JsonKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerDataManager {
	/**
	 * Created on the first getInstance call.
	 */
	private static OwnerDataManager instance;
	/**
	 * True only after a parse that added at least one vehicle.
	 */
	private	boolean isMyvehicleDataLoad;
	/**
	 * Returned directly by getMyVehiclesList, not copied.
	 */
	private List<MyVehicleInfo> myVehiclesList = new ArrayList<MyVehicleInfo>();
	private ReservationDetailsInfo reservationDetailsInfo;
	/**
	 * When set, the list activity refetches on its next resume and then clears it.
	 */
	private boolean isMyVehicleListRefreshNeeded = false;
	private boolean isOwnerReservationRefreshNeeded = false;
	
	public static OwnerDataManager getInstance(){
		if(instance  == null) instance = new OwnerDataManager();
		return instance;
	}

	public boolean isMyvehicleDataLoad() {
		return isMyvehicleDataLoad;
	}

	public void setMyvehicleDataLoad(boolean isMyvehicleDataLoad) {
		this.isMyvehicleDataLoad = isMyvehicleDataLoad;
	}

	public List<MyVehicleInfo> getMyVehiclesList() {
		return myVehiclesList;
	}
	
	public void clearMyVehicleList(){
		myVehiclesList.clear();
	}

	public void parseMyvehicleList(String response) {

		// The reply must be a JSON object holding an array under JsonKey.Vehicles; a missing key
		// or a failure on any element clears everything, e.g. if the third of three vehicles
		// fails, the list ends empty.
		try {
			// The list is cleared before parsing. A parse failure therefore leaves it empty,
			// with isMyvehicleDataLoad set to false.
			myVehiclesList.clear();
			JSONObject jObj = new JSONObject(response);
			JSONArray jArray = jObj.getJSONArray(JsonKey.Vehicles);
			if (jArray.length() > 0) {

				for (int i = 0; i < jArray.length(); i++) {
					MyVehicleInfo mvi = new MyVehicleInfo();
					mvi.setData(jArray.getJSONObject(i));
					myVehiclesList.add(mvi);
				}
				isMyvehicleDataLoad = true;
			}else {
				isMyvehicleDataLoad = false;
			}
		} catch (Exception e) {
			 myVehiclesList.clear();
			 isMyvehicleDataLoad = false;
			 e.printStackTrace();
		}

	}
	/**
	 * Stays null until setResDetailsInfo is called.
	 */
	public ReservationDetailsInfo getCurrentResDetailsInfo(){
		return reservationDetailsInfo;
	}

	public void setResDetailsInfo(ReservationDetailsInfo resInfo){
		reservationDetailsInfo = resInfo;
	}

	public boolean isMyVehicleListRefreshNeeded() {
		return isMyVehicleListRefreshNeeded;
	}

	public void setMyVehicleListRefreshNeeded(boolean isMyVehicleListRefreshNeeded) {
		this.isMyVehicleListRefreshNeeded = isMyVehicleListRefreshNeeded;
	}

	public boolean isOwnerReservationRefreshNeeded() {
		return isOwnerReservationRefreshNeeded;
	}

	public void setOwnerReservationRefreshNeeded(
			boolean isOwnerReservationRefreshNeeded) {
		this.isOwnerReservationRefreshNeeded = isOwnerReservationRefreshNeeded;
	}
}
