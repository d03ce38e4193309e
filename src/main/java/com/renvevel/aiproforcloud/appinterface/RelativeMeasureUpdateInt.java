/*
 * Redraw callbacks, one taking relative video width and height, one taking none.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface RelativeMeasureUpdateInt {
	public void viewInvalidate(int RelativeVideoWidth, int RelativeVideoHeight);
	public void viewInvalidate();
}
