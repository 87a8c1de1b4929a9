/*
 * Collects the outcome of validating one server reply as separate flags, codes and messages for
 * global, token, page and client errors. ResponseValidator fills it in and callers read it.
 * Several flags can be set at once, for example a client error and a page error when a failed
 * reply still carries data.
 */
package com.syterix.validation;

public class ValidateState {
	private boolean isGlobalErrorOccurred = false;
	/**
	 * Codes stay -1 and messages stay empty until the validator sets them.
	 */
	private int globalErrorCode = -1;
	private String globalErrorMsg = "";

	private boolean isTokenExpired = false;

	private boolean isPageErrorOccured = false;
	private int pageErrorId = -1;
	private String pageErrorMsg = "";

	/**
	 * Set for a transport failure, before any status code is read, and for a reply that can't be
	 * read.
	 */
	private boolean isClientOccurred = false;
	/**
	 * Starts empty rather than null because the validator's catch block tests its length to decide
	 * whether to set a fallback message.
	 */
	private String clientErrorMsg = "";
	private boolean isServerDownError = false;

	public boolean isGlobalErrorOccurred() {
		return isGlobalErrorOccurred;
	}

	public void setGlobalErrorOccurred(boolean isGlobalErrorOccurred) {
		this.isGlobalErrorOccurred = isGlobalErrorOccurred;
	}

	public int getGlobalErrorCode() {
		return globalErrorCode;
	}

	public void setGlobalErrorCode(int globalErrorCode) {
		this.globalErrorCode = globalErrorCode;
	}

	public String getGlobalErrorMsg() {
		return globalErrorMsg;
	}

	public void setGlobalErrorMsg(String globalErrorMsg) {
		this.globalErrorMsg = globalErrorMsg;
	}

	public boolean isTokenExpired() {
		return isTokenExpired;
	}

	public void setTokenExpired(boolean isTokenExpired) {
		this.isTokenExpired = isTokenExpired;
	}

	public boolean isPageErrorOccured() {
		return isPageErrorOccured;
	}

	public void setPageErrorOccured(boolean isPageErrorOccured) {
		this.isPageErrorOccured = isPageErrorOccured;
	}

	public int getPageErrorId() {
		return pageErrorId;
	}

	public void setPageErrorId(int pageErrorId) {
		this.pageErrorId = pageErrorId;
	}

	public String getPageErrorMsg() {
		return pageErrorMsg;
	}

	public void setPageErrorMsg(String pageErrorMsg) {
		this.pageErrorMsg = pageErrorMsg;
	}

	public boolean isClientOccurred() {
		return isClientOccurred;
	}
	public boolean isServerDownError() {
		return isServerDownError;
	}

	/**
	 * Returns the value just stored.
	 */
	public boolean setServerDownError(boolean isServerDownError) {
		this.isServerDownError = isServerDownError;
		return isServerDownError;
	}
	public void setClientOccurred(boolean isClientOccurred) {
		this.isClientOccurred = isClientOccurred;
	}

	public String getClientErrorMsg() {
		return clientErrorMsg;
	}

	public void setClientErrorMsg(String clientErrorMsg) {
		this.clientErrorMsg = clientErrorMsg;
	}
}
