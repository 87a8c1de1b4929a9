package com.syterix.request;

/**
 * Receives the result of a task on the UI thread.
 */
public interface ServerResponseListener {

	void serverResponse(ResponseObject resObj);

}
