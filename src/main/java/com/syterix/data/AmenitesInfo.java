/*
 * Builds one amenity entry from a JSON object in its constructor, reading four strings and a flag
 * with fallbacks of "" and false.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;

import org.json.JSONObject;

public class AmenitesInfo implements Serializable{

	private static final long serialVersionUID = 5597837316802853431L;
	public String Value;
	public String Type;
	public String displayText;
	public String Label;
	public boolean Active;
	
	public AmenitesInfo(JSONObject jObj){
		try {
			Value = UtilMethods.getStrValue(jObj, JsonKey.Value, "");
			Type = UtilMethods.getStrValue(jObj, JsonKey.Type, "");
			displayText = UtilMethods.getStrValue(jObj, JsonKey.displayText, "");
			Label = UtilMethods.getStrValue(jObj, JsonKey.Label, "");
			Active = UtilMethods.getBooleanValue(jObj, JsonKey.Active, false);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
