/*
 * Callback that receives a list of ShareData entries on success, or the inherited failure.
 */
package com.renvevel.aiproforcloud.callback;

import com.renvevel.aiproforcloud.jsonobject.ShareData;

import java.util.ArrayList;

public interface IShareDataCallback extends ICallbackFailure {
	void callbackSuccess(ArrayList<ShareData> shareDatas);
}
