package com.syterix.request;

/**
 * Receives the reply of a TokenRefetchTask; its getTask() is the task that failed on the old token.
 */
public interface TokenRefetchListener {

	void tokenResponse(ResponseObject resObj);

}
