package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.renvevel.aiproforcloud.app.Application;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Response of the register and find-password requests: a successful body is handed to
 * registerObject as text; a failure goes to onFailure(String) with the body, or the error when
 * there is no body.
 */
public abstract class RegisterResponseHandler extends AsyncHttpResponseHandler{
	public void Logd(String strInfo) {
		Application.Logd(getClass().getCanonicalName(), strInfo);
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		registerObject(bodyToString(arg2));
	}
	
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		String strBody = bodyToString(arg2);
		if (strBody.length() == 0 && arg3 != null) {
			strBody = arg3.toString();
		}
		onFailure(strBody);
	}
	
	public abstract void registerObject(String strBody);
	
	public void onFailure(String strInfo) {
		Logd("onFailure - " + strInfo);
	}
	
	static String bodyToString(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
