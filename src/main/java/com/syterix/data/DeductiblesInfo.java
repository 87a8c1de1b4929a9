/*
 * Builds one deductible as a value and key pair from a JSON object. A failing read is printed, not
 * rethrown, and leaves the remaining field null.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.io.Serializable;

import org.json.JSONObject;

public class DeductiblesInfo implements Serializable{

	private static final long serialVersionUID = -4584879933294196228L;
	public String Value;
	public String Key;
	
	public DeductiblesInfo(JSONObject jObj){
		try {
			Value = UtilMethods.getStrValue(jObj, JsonKey.Value, "");
			Key = UtilMethods.getStrValue(jObj, JsonKey.Key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
