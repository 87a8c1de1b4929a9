/*
 * Sends an email address and a mobile number for password recovery, written under EmailAddress and
 * MobileNumber beside the BaseRequest fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class RecoverPasswordRequest extends BaseRequest {

	private String email;
	private String mobilenumber;

	public RecoverPasswordRequest() {
		super();
	}

	@JsonGetter("EmailAddress")
	@JsonWriteNullProperties
	public String getEmail() {
		return this.email;
	}

	@JsonSetter("EmailAddress")
	public void setEmail(String pEmail) {
		this.email = pEmail;
	}





	/**
	 * Both getters write nulls, so a request given only one of the two still carries both keys,
	 * the other as null.
	 */
	@JsonGetter("MobileNumber")
	@JsonWriteNullProperties
	public String getMobileNumber() {
		return mobilenumber;
	}

	@JsonSetter("MobileNumber")
	public void setMobileNumber(String pMobileNumber) {
		this.mobilenumber = pMobileNumber;
	}
}
