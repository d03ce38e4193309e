/*
 * Callback that receives an AccountInfo on success, or the inherited failure with no argument.
 */
package com.renvevel.aiproforcloud.callback;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;

public interface IUserInfoCallback extends ICallbackFailure {
	public void callbackSuccess(AccountInfo info);
}
