/*
 * Packs free text, a zip code, an asset group, a make and model, a year, comments, an image with
 * its extension, and a latitude/longitude pair into a bean. Jackson maps the bean to the JSON keys
 * named in each @JsonGetter and @JsonSetter. All getters use the default @JsonWriteNullProperties.
 * Every field starts null, since each one is a reference type.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class SubmitWishRequest extends BaseRequest {
	
	private String mOtherText;
	private String mZipCodeText;
	private String mAssetGroupType;
	private String mMakeModel;
	/**
	 * Year is a boxed Integer, so an unset year stays null instead of becoming 0.
	 */
	private Integer mYear;
	private String mComments;
	/**
	 * ImageData and ImageExt are two independent strings stored as given; no code here ties one to
	 * the other.
	 */
	private String mImageData;
	private String mImageExt;
	/**
	 * Latitude and Longitude are set separately, so a caller must set both to give a full
	 * position, and either one can be null on its own.
	 */
	private Double mLatitude;
	private Double mLongitude;
	
	@JsonGetter("OtherText")
	@JsonWriteNullProperties
	public String getOtherText() {
		return mOtherText;
	}
	
	@JsonSetter("OtherText")
	public void setOtherText(String pOtherText) {
		this.mOtherText = pOtherText;
	}
	@JsonGetter("ZipCodeText")
	@JsonWriteNullProperties
	public String getZipCodeText() {
		return mZipCodeText;
	}
	
	@JsonSetter("ZipCodeText")
	public void setZipCodeText(String pZipCodeText) {
		this.mZipCodeText = pZipCodeText;
	}
	@JsonGetter("AssetGroupType")
	@JsonWriteNullProperties
	public String getAssetGroupType() {
		return mAssetGroupType;
	}
	
	@JsonSetter("AssetGroupType")
	public void setAssetGroupType(String pAssetGroupType) {
		this.mAssetGroupType = pAssetGroupType;
	}
	@JsonGetter("MakeModel")
	@JsonWriteNullProperties
	public String getMakeModel() {
		return mMakeModel;
	}
	
	@JsonSetter("MakeModel")
	public void setMakeModel(String pMakeModel) {
		this.mMakeModel = pMakeModel;
	}
	@JsonGetter("Year")
	@JsonWriteNullProperties
	public Integer getYear() {
		return mYear;
	}
	
	@JsonSetter("Year")
	public void setYear(Integer pYear) {
		this.mYear = pYear;
	}
	@JsonGetter("Comments")
	@JsonWriteNullProperties
	public String getComments() {
		return mComments;
	}
	
	@JsonSetter("Comments")
	public void setComments(String pComments) {
		this.mComments = pComments;
	}
	@JsonGetter("ImageData")
	@JsonWriteNullProperties
	public String getImageData() {
		return mImageData;
	}
	
	@JsonSetter("ImageData")
	public void setImageData(String pImageData) {
		this.mImageData = pImageData;
	}
	@JsonGetter("ImageExt")
	@JsonWriteNullProperties
	public String getImageExt() {
		return mImageExt;
	}
	
	@JsonSetter("ImageExt")
	public void setImageExt(String pImageExt) {
		this.mImageExt = pImageExt;
	}
	@JsonGetter("Latitude")
	@JsonWriteNullProperties
	public Double getLatitude() {
		return mLatitude;
	}
	
	@JsonSetter("Latitude")
	public void setLatitude(Double pLatitude) {
		this.mLatitude = pLatitude;
	}
	@JsonGetter("Longitude")
	@JsonWriteNullProperties
	public Double getLongitude() {
		return mLongitude;
	}
	
	@JsonSetter("Longitude")
	public void setLongitude(Double pLongitude) {
		this.mLongitude = pLongitude;
	}
}
