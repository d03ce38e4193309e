/*
 * FrameLayout that reports its size to a RelativeMeasureUpdateInt listener whenever a measure pass
 * finds the size has changed from the last recorded width and height.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.RelativeMeasureUpdateInt;

public class FrameLayoutListenerMeasure extends FrameLayout{

	/**
	 * These hold the last size seen and both start at 0, so a view that is still 0 by 0 reports
	 * nothing.
	 */
	int width;
	int height;
	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	

	public FrameLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public FrameLayoutListenerMeasure(Context context)
	{
		super(context);
	}
	

	// 尺寸与上次记录的不同时，通知监听者
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// getWidth and getHeight return the size from the last layout, not from this pass, so
		// after a layout to 720 by 400 the next measure sends viewInvalidate(720, 400).
		if (getWidth() != width || getHeight() != height)
		{
			Logd("141227 - onMeasure - w = " + getWidth() + " h = " + getHeight()
					+ " relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
			// The size is cached even when no listener is set, so a listener added later hears
			// only of the next change.
			width = getWidth();
			height = getHeight();
			if (relativeMeasureUpdateInt != null) {
				relativeMeasureUpdateInt.viewInvalidate(width, height);
			}
		}
	}
	
	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}
	public void setRelativeMeasureUpdateInt(
			RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
}
