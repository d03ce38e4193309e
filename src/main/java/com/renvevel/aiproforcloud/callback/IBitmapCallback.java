/*
 * Callback that receives a Bitmap on success, or the inherited failure signal.
 */
package com.renvevel.aiproforcloud.callback;

import android.graphics.Bitmap;

public interface IBitmapCallback extends ICallbackFailure {
	void callbackSuccess(Bitmap bmp);
}
