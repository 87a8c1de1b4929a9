/*
 * Reads the Value and Key strings from a JSON object at construction. If a read throws, the trace
 * is printed and unread fields stay null.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class SubProblemTypeInfo
{
	public String Value, Key;
	
	public SubProblemTypeInfo(JSONObject jObj)
	{
		try
		{
			Value = UtilMethods.getStrValue(jObj, JsonKey.Value,"");
			Key = UtilMethods.getStrValue(jObj, JsonKey.Key,"");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
