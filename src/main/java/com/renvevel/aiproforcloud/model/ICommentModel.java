/*
 * Declares the network actions on a resource URL, each paired with its cancel call and reporting
 * through a TextHttpResponseHandler, plus posting comment text; share instead takes a file name,
 * path and Context and reports nothing back.
 */
package com.renvevel.aiproforcloud.model;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

public interface ICommentModel {

	void approve(String url, TextHttpResponseHandler handler);

	void cancelApproval(String url, TextHttpResponseHandler handler);

	void collect(String url, TextHttpResponseHandler handler);

	void cancelCollection(String url, TextHttpResponseHandler handler);

	void focus(String url, TextHttpResponseHandler handler);

	void cancelFocus(String url, TextHttpResponseHandler handler);
	
	void share(String fileName,String path,Context  context);
	
	void comment(String url,String comment,TextHttpResponseHandler handler);

}
