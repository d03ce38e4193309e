// Stand-in for the Baidu map SDK's PolylineOptions: points, width and colour of a Polyline to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> mPoints;
	private int mWidth = 5;
	private int mColor = 0xFF000000;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		if (mPoints == null || mPoints.size() < 2) {
			throw new IllegalArgumentException("a polyline needs at least two points");
		}
		Polyline polyline = new Polyline();
		// A copy, so later changes to the caller's list do not move the line.
		polyline.mPoints = new ArrayList<LatLng>(mPoints);
		polyline.mWidth = mWidth;
		polyline.mColor = mColor;
		return polyline;
	}
}
