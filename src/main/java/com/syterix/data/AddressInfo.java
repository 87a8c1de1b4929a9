/*
 * Holds one address read from a JSON object. The constructor sets every string field to "" so a
 * fresh instance has no nulls, and setAddress then overwrites all of the fields from the object's
 * keys.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class AddressInfo {
	public String streetAddress;
	public String aptNumber;
	public String city;
	public String stateCode;
	public String zipCode;
	public long   addressId;
	public String primary;
	public String formttedAddress;
	
	public AddressInfo(){
		streetAddress = "";
		aptNumber = "";
		city = "";
		stateCode = "";
		zipCode = "";
		primary = "";
		formttedAddress = "";
	}
	
	public boolean setAddress(JSONObject jsonAddress){
		
		stateCode = UtilMethods.getStrValue(jsonAddress, JsonKey.State, "");
		primary =  UtilMethods.getStrValue(jsonAddress, JsonKey.Primary, "");
		String AddressId = UtilMethods.getStrValue(jsonAddress, JsonKey.AddressId, "");
		// A missing or non-numeric id makes parseLong throw NumberFormatException out of
		// setAddress. In that case stateCode and primary are already updated and the fields read
		// after this line keep their old values.
		addressId = Long.parseLong(AddressId);
		zipCode = UtilMethods.getStrValue(jsonAddress, JsonKey.ZipCode, "");
		city = UtilMethods.getStrValue(jsonAddress, JsonKey.City, "");
		streetAddress = UtilMethods.getStrValue(jsonAddress, JsonKey.Street1, "");
		aptNumber = UtilMethods.getStrValue(jsonAddress, JsonKey.Apt, "");
		formttedAddress = UtilMethods.getStrValue(jsonAddress, JsonKey.FormattedAddress, "");
		return true;
	}
	
	public String getFormattedAddressForResponse(){
		return "";
		
	}
}
