/*
 * Carries the owner's latitude and longitude in a request body, which Jackson writes under the
 * keys OwnerLatitude and OwnerLongitude next to the fields BaseRequest supplies.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class OwnerVehicleRequest extends BaseRequest{
	/**
	 * Boxed Double, so an unset coordinate stays null; the getters' JsonWriteNullProperties keeps
	 * the key in the output with a null value.
	 */
	private Double mOwnerLatitude;
	private Double mOwnerLongitude;

	public OwnerVehicleRequest() {
		super();
	}
	@JsonGetter("OwnerLongitude")
	@JsonWriteNullProperties
	public Double getOwnerLongitude() {
		return mOwnerLongitude;
	}
	@JsonSetter("OwnerLongitude")
	public void setOwnerLongitude(Double pOwnerLongitude) {
		mOwnerLongitude = pOwnerLongitude;
	}
	
	@JsonGetter("OwnerLatitude")
	@JsonWriteNullProperties
	public Double getOwnerLatitude() {
		return mOwnerLatitude;
	}
	@JsonSetter("OwnerLatitude")
	public void setOwnerLatitude(Double pOwnerLatitude) {
		mOwnerLatitude = pOwnerLatitude;
	}
}
