package com.syterix.request;

import com.syterix.servercall.BaseRequest;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

/**
 * Adds page, button and position to the base request. Each getter below drops its JSON property
 * when the value is null, so unset fields are omitted rather than sent as null.
 */
public class CallToCustomerServiceRequest extends BaseRequest{
	private String mCallingPage;
	private String mButtonName;
	/**
	 * Boxed Double, so an unknown position can stay null and be left out of the JSON.
	 */
	private Double mLatitude;
	private Double mLongitude;
	
	

	/**
	 * @return the callingPage
	 */
	@JsonGetter("CallingPage")
	@JsonWriteNullProperties(value = false)
	public String getCallingPage() {
		return mCallingPage;
	}
	
	/**
	 * @param pCallingPage the callingPage to set
	 */
	public void setCallingPage(String pCallingPage) {
		this.mCallingPage = pCallingPage;
	}
	
	/**
	 * @return the buttonName
	 */
	@JsonGetter("ButtonName")
	@JsonWriteNullProperties(value = false)
	public String getButtonName() {
		return mButtonName;
	}
	
	/**
	 * @param pButtonName the buttonName to set
	 */
	public void setButtonName(String pButtonName) {
		this.mButtonName = pButtonName;
	}
	
	/**
	 * @return the latitude
	 */
	@JsonGetter("Latitude")
	@JsonWriteNullProperties(value = false)
	public Double getLatitude() {
		return mLatitude;
	}
	
	/**
	 * @param pLatitude the latitude to set
	 */
	public void setLatitude(Double pLatitude) {
		this.mLatitude = pLatitude;
	}
	
	/**
	 * @return the longitude
	 */
	@JsonGetter("Longitude")
	@JsonWriteNullProperties(value = false)
	public Double getLongitude() {
		return mLongitude;
	}
	
	/**
	 * @param pLongitude the longitude to set
	 */
	public void setLongitude(Double pLongitude) {
		this.mLongitude = pLongitude;
	}
}
