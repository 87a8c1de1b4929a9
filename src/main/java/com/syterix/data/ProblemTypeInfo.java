/*
 * Holds a problem type label and its sub-types. parseData sets the label first, then appends one
 * SubProblemTypeInfo for each element of the sub-types array, in array order.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemTypeInfo {

	public String ProblemType;
	public ArrayList<SubProblemTypeInfo> SubProblemTypes;

	public ProblemTypeInfo() {
		SubProblemTypes = new ArrayList<SubProblemTypeInfo>();
	}

	public void parseData(JSONObject jObj) {
		try {
			ProblemType = UtilMethods.getStrValue(jObj, JsonKey.ProblemType, "");
			// getJSONArray throws when this key is absent or is not an array, so the catch leaves
			// the label set and the list unchanged.
			JSONArray jArray = jObj.getJSONArray(JsonKey.SubProblemTypes);
			for (int i = 0; i < jArray.length(); i++) {
				SubProblemTypeInfo spti = new SubProblemTypeInfo(jArray.getJSONObject(i));
				SubProblemTypes.add(spti);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
