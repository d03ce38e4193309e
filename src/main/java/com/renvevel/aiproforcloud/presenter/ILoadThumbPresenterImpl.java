/*
 * Provides a loadThumb method taking a URL, save path, ImageView and type, whose body performs no
 * work.
 */
package com.renvevel.aiproforcloud.presenter;

import android.widget.ImageView;

public class ILoadThumbPresenterImpl {
	public void loadThumb(String urlString, String savePath, ImageView view,
			int type) {
	}
}
