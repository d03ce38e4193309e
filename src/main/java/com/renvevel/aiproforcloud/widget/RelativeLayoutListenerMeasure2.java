/*
 * RelativeLayout that only holds an optional RelativeMeasureUpdateInt listener with a getter and
 * setter, and logs the listener each time it is set. Unlike RelativeLayoutListenerMeasure, it
 * overrides no measure, layout or touch method, so nothing here ever calls the listener.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.RelativeMeasureUpdateInt;

public class RelativeLayoutListenerMeasure2 extends RelativeLayout{

	public void Logd(String sb) {
		Application.Logd((getClass().getCanonicalName()), sb);
	}

	int width, height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	
	public RelativeLayoutListenerMeasure2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutListenerMeasure2(Context context) {
		super(context);
	}
	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}
	public void setRelativeMeasureUpdateInt(RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
	
	
}
