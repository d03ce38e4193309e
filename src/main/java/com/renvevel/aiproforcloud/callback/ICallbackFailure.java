/*
 * Failure contract inherited by the callback interfaces that extend it: one notification that
 * carries no argument.
 */
package com.renvevel.aiproforcloud.callback;

public interface ICallbackFailure {
	void callbackFailure();
}
