/*
 * Declares loading a picture from a URL into a save path and an ImageView, optionally with an
 * Android Handler.
 */
package com.renvevel.aiproforcloud.presenter;

import android.os.Handler;
import android.widget.ImageView;

public interface ILoadPicturePresenter{
	void loadPicture(String urlString, String savePath,ImageView view);
	
	void loadPicture(String urlString, String savePath,ImageView view, Handler handler);

}
