/*
 * Builds one message from a JSON object in its constructor, reading five strings and a minutes-ago
 * count with "" or 0 fallbacks.
 */
package com.syterix.data;

import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import org.json.JSONObject;

public class MessageInfo {
	public String Name;
	public String Text;
	public String MessageFor;
	public String MessageDateTime;
	public long MinutesAgo;
	public String Image;
	

	public MessageInfo(JSONObject jObj) {
		try {
			Name = UtilMethods.getStrValue(jObj, JsonKey.Name, "");
			Text = UtilMethods.getStrValue(jObj, JsonKey.Text, "");
			MessageFor = UtilMethods.getStrValue(jObj, JsonKey.MessageFor, "");
			MessageDateTime = UtilMethods.getStrValue(jObj, JsonKey.MessageDateTime, "");
			MinutesAgo = UtilMethods.getLongValue(jObj, JsonKey.MinutesAgo, 0L);
			Image = UtilMethods.getStrValue(jObj, JsonKey.Image, "");
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
