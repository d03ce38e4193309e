/*
 * Callback whose success method receives an int count, with failure inherited from
 * ICallbackFailure.
 */
package com.renvevel.aiproforcloud.callback;

public interface ILongCallback extends  ICallbackFailure{
	void callbackSuccess(int count);
}
