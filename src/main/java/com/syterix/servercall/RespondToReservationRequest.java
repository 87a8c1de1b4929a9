/*
 * Carries one answer to a reservation, a nullable Accepted flag, in addition to what BaseRequest
 * supplies.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class RespondToReservationRequest extends BaseRequest {

	// Request fields
	private Boolean mAccepted;

	// Request properties
	@JsonGetter("Accepted")
	@JsonWriteNullProperties
	public Boolean isAccepted() {
		// The is prefix plays no part in the wire name; @JsonGetter maps it to Accepted.
		return mAccepted;
	}

	@JsonSetter("Accepted")
	public void setAccepted(Boolean accepted) {
		mAccepted = accepted;
	}

}
