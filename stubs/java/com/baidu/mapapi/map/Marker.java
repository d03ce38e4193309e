// Stand-in for the Baidu map SDK's Marker: an icon at a position on the map, with an extra-info bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	boolean mDraggable;
	private Bundle mExtraInfo;

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
