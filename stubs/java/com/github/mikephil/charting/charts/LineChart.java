// Stand-in for MPAndroidChart 2.0's LineChart (a renderer): a plain view that keeps its LineData and settings and draws only its background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
	private final XAxis mXAxis = new XAxis();
	private LineData mData;
	private OnChartGestureListener mGestureListener;
	private OnChartValueSelectedListener mValueSelectedListener;
	private String mNoDataTextDescription;
	private boolean mHighlightEnabled;
	private boolean mHighlightIndicatorEnabled;
	private boolean mTouchEnabled;
	private boolean mDragEnabled;
	private boolean mScaleXEnabled;
	private boolean mScaleYEnabled;
	private boolean mPinchZoom;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public LineData getData() {
		return mData;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		mGestureListener = listener;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mValueSelectedListener = listener;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
		mScaleYEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	/**
	 * Nothing is animated; the chart is redrawn.
	 */
	public void animateX(int durationMillis) {
		invalidate();
	}
}
