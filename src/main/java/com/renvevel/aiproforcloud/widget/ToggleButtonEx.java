package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/*点击切换选中状态的按钮，状态变化通过 OnCheckedChangeListener 通知*/

public class ToggleButtonEx extends CompoundButton {

	public ToggleButtonEx(Context context) {
		super(context);
	}

	public ToggleButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
