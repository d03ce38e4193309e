/*
 * Creates a thumbnail at a coordinate and URL, with no file name or resource ID, preloaded with
 * the default picture icon bitmap.
 */
package com.renvevel.aiproforcloud.object;

import android.graphics.drawable.BitmapDrawable;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

public class PictureThumbnailObject extends ThumbnailObject {

	public PictureThumbnailObject(double latitude, double longitude, String url) {
		super(latitude, longitude, url, null, null);
		// The cast requires picture_default_icon to resolve to a BitmapDrawable, and any other
		// drawable type throws ClassCastException here.
		BitmapDrawable bd = ((BitmapDrawable) Application.getInstance().getResources().getDrawable(R.drawable.picture_default_icon));
		setBmp(bd.getBitmap());
	}
}
