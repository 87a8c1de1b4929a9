/*
 * Holds the vehicle search filter state: sort order, transmission and fuel choices, search radius,
 * GPS flags, twelve vehicle-type toggles, and amenity and parking selections. getInstance lazily
 * creates one shared instance, but the public constructor can still make separate ones. Screens
 * change toggles and indices through the setters. getVehicleTypes, getAmenities and getParking
 * turn the selections into comma-joined keyword strings, replaced by KeyWord.MATCH_ANY when the
 * selection adds no restriction.
 */
package com.syterix.data;

import com.syterix.util.KeyWord;
import com.syterix.zoom.R;

import java.util.ArrayList;

public class SearchFilterInfo
{
	// Sortby
	private String sortedBy, transmissionType, fuelType;
	
	private boolean isGpsAllow, gpsClicked;
	
	// Search distance
	private int[] searchDistances;
	private int searchDistanceIndex, fuelTypeIndex;
	
	// Vehicle types
	private final int TOTAL_VEHICLE_TYPE = 12;
	/**
	 * Index i here matches index i in vehicleType30x30Id and vehicleTypeKeyWord, so all three
	 * arrays must keep the same order and length.
	 */
	private boolean []selectedVehicleType = new boolean[TOTAL_VEHICLE_TYPE];
	
	// Vehicle types 30x30
	public int[] vehicleType30x30Id = new int[]{R.drawable.ic_vt_avt, R.drawable.ic_vt_car, R.drawable.ic_vt_dirtbike, R.drawable.ic_vt_jetski, 
												R.drawable.ic_vt_powerboat, R.drawable.ic_vt_sailboat, R.drawable.ic_vt_scooter, R.drawable.ic_vt_snowmobile, 
												R.drawable.ic_vt_motorcycle, R.drawable.ic_vt_suv, R.drawable.ic_vt_truck, R.drawable.ic_vt_motorhome};
	
	// Vehicle type keyword
	private String[] vehicleTypeKeyWord = new String[]{"ATVFOUR","CAR", "DIRTBIKE", "JETSKIWAVE", "POWERBOAT", 
														"SAILBOAT", "MOPED", "SNOWMOBILE","MOTORBIKE", "SUV", "TRUCKMINI", "MOTORHOME"};
	
	public ArrayList<AmenitesInfo> amenitiesList;
	
	public ArrayList<ParkingFilterInfo> parkingList;
	
	
	private static SearchFilterInfo instance = null;
	
	public static SearchFilterInfo getInstance()
	{
		if(instance == null)
		{
			instance = new SearchFilterInfo();
		}
		
		return instance;
	}
	
	public SearchFilterInfo()
	{
		// Search radius steps. searchDistanceIndex picks one, and its initial value 1 selects 3.
		searchDistances = new int[]{2, 3, 4, 5, 10, 15, 20, 25, 50, 100};
		
		amenitiesList = new ArrayList<AmenitesInfo>();
		
		parkingList = new ArrayList<ParkingFilterInfo>();
		
		gpsClicked = true;
		
		// Sets the remaining defaults: every vehicle type on, sort by distance, any transmission
		// and fuel, GPS allowed, and the fixed parking options.
		initialization();
	}
	
	private void initialization()
	{
		for(int i=0;i<selectedVehicleType.length;i++)
		{
			selectedVehicleType[i] = true;
		}
		
		sortedBy = KeyWord.DISTANCE;
		
		transmissionType = KeyWord.MATCH_ANY;
		
		isGpsAllow = true;
		
		searchDistanceIndex = 1;
		
		fuelType = KeyWord.MATCH_ANY;
		
		fuelTypeIndex = 0;
		
		initializeParkingList();
	}
	
	/**
	 * Selected vehicles status.
	 * @return Return vehicles selected status.
	 * 			<p> true -- vehicle type selected
	 * 				false -- vehicle type not selected
	 * 
	 */
	public boolean[] getVehicleTypesStatus()
	{
		// Returns the live array, so writes by the caller change this filter directly.
		return selectedVehicleType;
	}
	
	public void setSelectedVehicleType(int index, boolean isClicked)
	{
		// index must be 0 to 11; anything else throws ArrayIndexOutOfBoundsException.
		selectedVehicleType[index] = isClicked;
	}
	
	public String getVehicleTypes()
	{
		int selectedCount = 0;
		String retStr = "";
		
		for(int i=0;i<selectedVehicleType.length;i++)
		{
			if(selectedVehicleType[i])
			{
				if(selectedCount > 0)
				{
					retStr += ",";
				}
				
				selectedCount++;
				retStr += vehicleTypeKeyWord[i];
			}
			
			// Only true on the last pass with all twelve on, so the joined list is then replaced
			// by MATCH_ANY. With none selected the result stays empty. Example: only indices 1 and
			// 9 on gives "CAR,SUV".
			if(selectedCount == TOTAL_VEHICLE_TYPE)
			{
				retStr = KeyWord.MATCH_ANY;
			}
		}
		
		
		return retStr;
	}
	
	/**
	 * Returns select vehicle icon (single or multiple)
	 */
	public int getSelectedVehicleTypeId()
	{
		int count = 0;
		int index = -1;
	
		int retImageId = 0;
		
		for(int i=0;i<selectedVehicleType.length;i++)
		{
			if(selectedVehicleType[i])
			{
				index = i;
				count++;
			}
			
		}
		
		// One selected type shows that type's icon, and none or all show the "all" icon.
		if(count > 1 && count < TOTAL_VEHICLE_TYPE)
		{
			retImageId = R.drawable.ic_search_vehicle_multi;
		}
		else if(count == TOTAL_VEHICLE_TYPE || count == 0)
		{
			retImageId = R.drawable.ic_search_vehicle_all;
		}
		
		else
		{
			// count is 1 here, so index holds the one selected position.
			retImageId = vehicleType30x30Id[index];
		}
		
		return retImageId;
	}
	
	public String getSortedBy()
	{
		return sortedBy;
	}
	
	public void setSortedBy(String sortedBy)
	{
		this.sortedBy = sortedBy;
	}
	
	
	public String getTransmissionType()
	{
		return transmissionType;
	}

	public void setTransmissionType(String transmissionType)
	{
		this.transmissionType = transmissionType;
	}

	public boolean isGpsAllow()
	{
		return isGpsAllow;
	}

	public void setGpsAllow(boolean isGpsAllow)
	{
		this.isGpsAllow = isGpsAllow;
	}
	
	public double getSearchDistance()
	{
		// Throws if the index set through setSearchDistanceIndex is outside 0 to 9.
		return searchDistances[searchDistanceIndex];
	}
	
	public int getSearchDistanceIndex()
	{
		return searchDistanceIndex;
	}
	
	public void setSearchDistanceIndex(int index)
	{
		this.searchDistanceIndex = index;
	}
	
	
	public int getFuelTypeIndex()
	{
		return fuelTypeIndex;
	}

	public void setFuelTypeIndex(int fuelTypeIndex)
	{
		this.fuelTypeIndex = fuelTypeIndex;
	}
	
	public String getFuelType()
	{
		return fuelType;
	}

	public void setFuelType(String fuelType)
	{
		this.fuelType = fuelType;
	}
	
	public String getAmenities()
	{
		int selectedCount = 0;
		String retStr = "";
		
		for(int i=0;i<amenitiesList.size();i++)
		{
			if(amenitiesList.get(i).Active)
			{
				if(selectedCount > 0)
				{
					retStr += ",";
				}
				selectedCount++;
				retStr += amenitiesList.get(i).Value;
			}
		}
		
		// Selecting nothing and selecting everything both mean no restriction. An empty
		// amenitiesList, as after construction, also yields MATCH_ANY. Example: two of three
		// active, with values A and B, gives "A,B".
		if(selectedCount == 0 || selectedCount == amenitiesList.size())
		{
			retStr = KeyWord.MATCH_ANY;
		}
		
		
		return retStr;
	}
	
	public String getParking()
	{
		int selectedCount = 0;
		String retStr = "";
		
		for(int i=0;i<parkingList.size();i++)
		{
			if(parkingList.get(i).active)
			{
				if(selectedCount > 0)
				{
					retStr += ",";
				}
				selectedCount++;
				retStr += parkingList.get(i).value;
			}
		}
		
		// Same rule as getAmenities, applied over the parking options.
		if(selectedCount == 0 || selectedCount == parkingList.size())
		{
			retStr = KeyWord.MATCH_ANY;
		}
		
		
		return retStr;
	}
	
	private void initializeParkingList()
	{
		// Clearing first means the list holds only these five entries, in this order.
		parkingList.clear();
		
		parkingList.add(new ParkingFilterInfo("ON_STREET", "On Street", false));
		parkingList.add(new ParkingFilterInfo("IN_PARKING_LOT", "In Parking Lot", false));
		parkingList.add(new ParkingFilterInfo("IN_GARAGE", "In Garage", false));
		parkingList.add(new ParkingFilterInfo("IN_DRIVEWAY", "In Driveway", false));
		parkingList.add(new ParkingFilterInfo("IN_PAID_GARAGE", "In Paid Garage", false));
		
	}

	public boolean isGpsClicked()
	{
		return gpsClicked;
	}

	public void setGpsClicked(boolean gpsClicked)
	{
		this.gpsClicked = gpsClicked;
	}
	
}
