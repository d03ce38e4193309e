/*
 * Callback for operations that report only success or failure, with no result.
 */
package com.renvevel.aiproforcloud.callback;

public interface ICallback extends ICallbackFailure {
	void callbackSuccess();
}
