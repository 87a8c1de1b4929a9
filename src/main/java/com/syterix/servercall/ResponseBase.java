/*
 * Status fields inherited by responses such as ReserveSlotResponse: a numeric StatusCode and a
 * text StatusMsg, mapped to JSON by Jackson 1.x.
 */
package com.syterix.servercall;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;

public class ResponseBase implements Serializable {

	// Response fields
	private int mStatusCode;
	private String mStatusMsg;
	
	// Response properties
	@JsonGetter("StatusCode")
	public int getStatusCode() {
		// StatusCode is a primitive int, so it reads 0 when the JSON leaves it out.
		return mStatusCode;
	}
	
	@JsonSetter("StatusCode")
	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	@JsonGetter("StatusMsg")
	public String getStatusMsg() {
		return mStatusMsg;
	}

	@JsonSetter("StatusMsg")
	public void setStatusMsg(String statusMsg) {
		mStatusMsg = statusMsg;
	}
		
}
