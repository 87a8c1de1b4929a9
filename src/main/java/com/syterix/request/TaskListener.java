package com.syterix.request;

import com.syterix.servercall.BaseRequest;

import org.restlet.resource.ClientResource;

/**
 * Implemented by tasks that can be sent again after a new token has been fetched.
 */
public interface TaskListener {

	BaseRequest getRequest();

	ClientResource getClientResource();

	int getRequestId();

}
