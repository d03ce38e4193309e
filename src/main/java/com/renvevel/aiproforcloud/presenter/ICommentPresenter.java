/*
 * Declares presenter actions on a URL, each with a cancel call, plus sharing and commenting;
 * unlike the model layer, callers pass no response handler.
 */
package com.renvevel.aiproforcloud.presenter;

import android.content.Context;

public interface ICommentPresenter {

	void approve(String urlString);

	void cancelApproval(String urlString);

	void collect(String urlString);

	void cancelCollection(String urlString);

	void focus(String urlString);

	void cancelFocus(String urlString);
	
	void share(String fileName,String path,Context context);

	void comment(String urlString,final String comment);

}
