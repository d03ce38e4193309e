/*
 * Turns an async HTTP logout reply into one of two callbacks. A transport failure, or a body that
 * is the single byte -1, calls onFailure(). Any other single byte calls onSuccess(). A body of any
 * other length calls neither.
 */
package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.renvevel.aiproforcloud.app.Application;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class LogoutResponseHandler extends AsyncHttpResponseHandler{
	public void Logd(String strInfo) {
		Application.Logd(getClass().getCanonicalName(), strInfo);
	}
	
	public static final int FAILURE = -1;
	public static final int INDEX_ZERO = 0;
	public static final int LENGTH_ONE = 1;
	
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		Logd("150304 - onFailure - arg2 = " + arg2);
		onFailure();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		Logd("150304 - onSuccess - arg2 = " + arg2);
		// Only a one-byte body is examined; an empty or longer body triggers no callback at all.
		if (LENGTH_ONE == arg2.length) {
			switch (arg2[INDEX_ZERO]) {
			// The byte is sign-extended when switched on, so 0xFF reads as -1 and matches FAILURE.
			case FAILURE:
				Logd("150305 - arg2[INDEX_ZERO] = " + arg2[INDEX_ZERO] + " " + (int)arg2[INDEX_ZERO]);
				onFailure();
				break;
				
			default:
				onSuccess();
				break;
			}
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to react to both failure paths.
	 */
	public void onFailure() {
		
	}
	
	public abstract void onSuccess();

}
