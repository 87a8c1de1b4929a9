/*
 * Builds the body of a pre-reserve call: a discount code, a duration and a start time, each
 * exposed to Jackson through a paired getter and setter on top of the BaseRequest fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class PreReserveSlotRequest extends BaseRequest {

	private String mDiscountCode;
	/**
	 * Primitive int, so it defaults to 0 and is always written as a number, never as null.
	 */
	private int mDuration;
	private String mStartDateTime;

	public PreReserveSlotRequest() {
		super();
	}

	@JsonGetter("DiscountCode")
	@JsonWriteNullProperties
	public String getDiscountCode() {
		return mDiscountCode;
	}

	@JsonSetter("DiscountCode")
	public void setDiscountCode(String pDiscountCode) {
		this.mDiscountCode = pDiscountCode;
	}

	@JsonGetter("Duration")
	@JsonWriteNullProperties
	public int getDuration() {
		return mDuration;
	}

	@JsonSetter("Duration")
	public void setDuration(int pDuration) {
		this.mDuration = pDuration;
	}

	/**
	 * The JSON key is StartDate while the Java names say StartDateTime; only the key travels, so
	 * getter and setter must keep the same key.
	 */
	@JsonGetter("StartDate")
	@JsonWriteNullProperties
	public String getStartDateTime() {
		return mStartDateTime;
	}

	@JsonSetter("StartDate")
	public void setStartDateTime(String pStartDateTime) {
		this.mStartDateTime = pStartDateTime;
	}


}
