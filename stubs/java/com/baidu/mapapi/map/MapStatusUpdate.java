// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre/zoom that BaiduMap.setMapStatus applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	/** Centre and/or zoom to set (parts left unset are kept), or null. */
	final MapStatus status;
	/** Box to fit into the view, or null. */
	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}
}
