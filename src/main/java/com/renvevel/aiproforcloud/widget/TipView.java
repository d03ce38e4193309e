/*
 * Abstract overlay frame whose showTip and hideTip switch it between VISIBLE and GONE. Because
 * onTouchEvent always returns true, touches that reach it are consumed and never reach views
 * beneath.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

abstract class TipView extends FrameLayout {

	
	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TipView(Context context) {
		super(context);
	}
	
	/**
	 * 显示提示界面
	 */
	public void showTip(){
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏提示界面
	 */
	public void hideTip(){
		setVisibility(View.GONE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
