/*
 * Wraps one text message in a request body that Jackson writes under the key Message, beside the
 * BaseRequest fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class PostMessageRequest extends BaseRequest {

	/**
	 * Stays null until set, and the getter's annotation still writes the key then.
	 */
	private String mMessage;

	public PostMessageRequest() {
		super();
	}

	@JsonGetter("Message")
	@JsonWriteNullProperties
	public String getMessage() {
		return mMessage;
	}

	@JsonSetter("Message")
	public void setMessage(String pMessage) {
		this.mMessage = pMessage;
	}
}
