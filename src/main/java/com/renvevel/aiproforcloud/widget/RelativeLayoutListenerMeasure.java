/*
 * RelativeLayout that logs its size during measure, layout and touch interception. It also tells
 * an optional RelativeMeasureUpdateInt listener to invalidate on every intercepted touch event. No
 * measure, layout or touch decision changes, since each override defers to RelativeLayout.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.RelativeMeasureUpdateInt;

/*RelativeLayout 的子类 在测量、布局和拦截触摸时输出view的大小，触摸时通知刷新*/

public class RelativeLayoutListenerMeasure extends RelativeLayout{

	/**
	 * Tags log lines with the runtime class name, so subclasses log under their own name.
	 */
	public void Logd(String sb) {
		Application.Logd((getClass().getCanonicalName()), sb);
	}
	int width, height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	
	

	public RelativeLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutListenerMeasure(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight still report the size from the last layout pass, since measuring
		// runs before layout.
		Logd("15030915 -- onMeasure -- width = " + width + " height = " + height +
				"getWidth() = " + getWidth() + "getHeight() = "+ getHeight());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
			Logd("15030915 -- onInterceptTouchEvent --  getWidth() = " + getWidth() + " getHeight() = "+ getHeight());
		// Called for every event passing through, not only ACTION_DOWN; with no listener set the
		// call is skipped.
		if(relativeMeasureUpdateInt != null){
			relativeMeasureUpdateInt.viewInvalidate();
		}
		// Returns RelativeLayout's own answer, so children keep receiving touches as usual.
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Logd("15030915 -- onLayout --  getWidth() = " + getWidth() + " getHeight() = "+ getHeight());
	}
	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}
	public void setRelativeMeasureUpdateInt(RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
	
	
	

}
