/*
 * Callbacks for screens that react to a checked response: error check, page redirect and token
 * refresh.
 */
package com.syterix.main;

import com.syterix.request.BaseAsyncTask;
import com.syterix.validation.ValidateState;

public interface ErrorHandleListener {

	boolean isErrorOccurred(ValidateState state, BaseAsyncTask task);

	void redirectPage(int pageId);

	void refetchToken();

}
