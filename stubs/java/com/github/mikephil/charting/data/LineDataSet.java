// Stand-in for MPAndroidChart 2.0's LineDataSet: a labelled list of entries and how its line is styled.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
	private final List<Entry> mYVals;
	private final String mLabel;
	private boolean mDrawCubic;
	private float mCubicIntensity;
	private int mColor;
	private int mCircleColor;
	private float mLineWidth;
	private float mCircleSize;
	private float mValueTextSize;
	private int mFillAlpha;
	private int mFillColor;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}

	public void setCubicIntensity(float intensity) {
		mCubicIntensity = intensity;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}
}
