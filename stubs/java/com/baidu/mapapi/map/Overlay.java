// Stand-in for the Baidu map SDK's Overlay: something shown on a BaiduMap until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
	/** The map it is on; null once removed. */
	BaiduMap mMap;
	int mZIndex;

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
