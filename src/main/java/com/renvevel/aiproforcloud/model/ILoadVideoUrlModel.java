/*
 * Declares a request that resolves a video URL for a resource ID, answering through a text
 * handler.
 */
package com.renvevel.aiproforcloud.model;

import com.loopj.android.http.TextHttpResponseHandler;

public interface ILoadVideoUrlModel {

	void loadVideoUrl(String urlString, String resourceId,
			TextHttpResponseHandler handler);

}
