// Stand-in for MPAndroidChart 2.0's XAxis: where a chart's x labels go.
package com.github.mikephil.charting.components;

public class XAxis {
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition mPosition;
	private boolean mAvoidFirstLastClipping;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}
}
