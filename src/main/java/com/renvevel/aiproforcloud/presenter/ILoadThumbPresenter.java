/*
 * Declares thumbnail loading into an ImageView by type, with an overload that also takes a list
 * position.
 */
package com.renvevel.aiproforcloud.presenter;

import android.widget.ImageView;

public interface ILoadThumbPresenter{
	void loadThumb(String urlString, String savePath,ImageView view,int type);	
	
	void loadThumb(int position, String urlString,String savePath,ImageView view,int type);	
}
