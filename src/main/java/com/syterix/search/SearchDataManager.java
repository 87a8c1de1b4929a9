/*
 * Process-wide holder for vehicle search state: the favourite vehicle list, a public vehicle list,
 * flags for refetch, data-set change and server outage, a distance, the registrant type and three
 * display toggles. getInstance creates the single object on first use and returns it from then on,
 * so every caller reads and writes the same fields. parseFavoriteVehicleList rebuilds the
 * favourites from a JSON array.
 */
package com.syterix.search;

import com.syterix.data.VehicleListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDataManager
{
	private static SearchDataManager instance;
	/**
	 * The getter returns this list itself, so callers see the clear and refill done by
	 * parseFavoriteVehicleList.
	 */
	private ArrayList<VehicleListInfo> favoriteVehicleList = new ArrayList<VehicleListInfo>();
	/**
	 * Public and mutated directly by callers; this class never fills it.
	 */
	public  ArrayList<VehicleListInfo> vehicleList = new ArrayList<VehicleListInfo>();
	private boolean isRefetchNeeded = false;
	private boolean isDataSetChanged = false;
	private boolean isServerDown = false;
	private double beyondDistance;
	private String registrantType;
	private boolean showMore,showOriginalPrice,showSharerPrice;
	
	
	/**
	 * Private so getInstance is the only way to create the object.
	 */
	private SearchDataManager()
	{
		
	}
	
	public static SearchDataManager getInstance()
	{
		// Lazily created on the first call; later calls return the same object.
		if(instance == null)
		{
			instance =  new SearchDataManager() ;
		}
		
		return instance;
	}

	public ArrayList<VehicleListInfo> getFavoriteVehicleList() 
	{		
		return favoriteVehicleList;
	}

	public void setRegistrantType(String registrantType)
	{
		this.registrantType = registrantType;			
	}

	public String getRegistrantType() 
	{
		return registrantType;		
	}

	/**
	 * Replaces the favourites with one VehicleListInfo per array element. A null array or a bad
	 * element is caught and printed, leaving the list empty or holding only the entries parsed
	 * before the failure.
	 */
	public void parseFavoriteVehicleList(JSONArray listArray)
	{
		favoriteVehicleList.clear();
		
		try {
			
			JSONObject tempObj;
			
			for(int i = 0;i<listArray.length();i++)
			{
				tempObj = listArray.getJSONObject(i);
				favoriteVehicleList.add(new VehicleListInfo(tempObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public boolean isRefetchNeeded() {
		return isRefetchNeeded;
	}

	public void setRefetchNeeded(boolean isRefetchNeeded) {
		this.isRefetchNeeded = isRefetchNeeded;
	}

	public boolean isDataSetChanged() {
		return isDataSetChanged;
	}

	public void setDataSetChanged(boolean isDataSetChanged) {
		this.isDataSetChanged = isDataSetChanged;
	}

	public void setServerDonw(boolean isServerDown)
	{
		this.isServerDown = isServerDown;
	}
	
	public boolean isServerDown()
	{
		return isServerDown;
	}
	
	public double getBeyondDistance() {
		return beyondDistance;
	}

	public void setBeyondDistance(double beyondDistance) {
		this.beyondDistance = beyondDistance;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public boolean isShowOriginalPrice() {
		return showOriginalPrice;
	}

	public void setShowOriginalPrice(boolean showOriginalPrice) {
		this.showOriginalPrice = showOriginalPrice;
	}

	public boolean isShowSharerPrice() {
		return showSharerPrice;
	}

	public void setShowSharerPrice(boolean showSharerPrice) {
		this.showSharerPrice = showSharerPrice;
	}
}
