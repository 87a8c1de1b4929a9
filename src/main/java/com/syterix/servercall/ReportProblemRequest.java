/*
 * Describes a problem report: its text, a subtype, and an optional image given as data plus a file
 * extension, all written by Jackson beside the BaseRequest fields.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ReportProblemRequest extends BaseRequest {
	private String mImageData;
	private String mImageExt;
	/**
	 * All four getters here use JsonWriteNullProperties(false), unlike the other request types;
	 * that flag asks for a null value to be left out of the output. A report without an image can
	 * then omit ImageData and ImageExt entirely. The key comes from the annotation, so the getm
	 * prefix in the name does not reach the JSON.
	 */
	@JsonGetter("ProblemText")
	@JsonWriteNullProperties(false)
	public String getmProblemText() {
		return mProblemText;

	}
	public void setProblemText(String pProblemText) {
		this.mProblemText = pProblemText;
	}

	private String mProblemText;
	private String mProblemSubType;
	
	public ReportProblemRequest() {
		super();
	}

	@JsonGetter("ImageData")
	@JsonWriteNullProperties(false)
	public String getImageData() {
		return mImageData;
	}

	public void setImageData(String mImageData) {
		this.mImageData = mImageData;
	}

	@JsonGetter("ImageExt")
	@JsonWriteNullProperties(false)
	public String getImageExt() {
		return mImageExt;
	}

	public void setImageExt(String mImageExt) {
		this.mImageExt = mImageExt;
	}

	@JsonGetter("ProblemSubType")
	@JsonWriteNullProperties(false)
	public String getProblemSubType() {
		return mProblemSubType;
	}

	public void setProblemSubType(String mProblemSubType) {
		this.mProblemSubType = mProblemSubType;
		
		
	}

}
