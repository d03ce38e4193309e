/*
 * Declares downloads from a URL into a save path, either a thumbnail chosen by an int type or a
 * full picture, reporting through an AsyncHttpResponseHandler.
 */
package com.renvevel.aiproforcloud.model;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ILoadThumbModel{

	void loadThumb(String urlString, String savePath, int type,
			AsyncHttpResponseHandler handler);
	
	void loadPicture(String urlString,String savePath ,AsyncHttpResponseHandler handler);

}
