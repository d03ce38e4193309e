package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/*侧滑菜单的一项，点击由所在页面的 onClick 处理*/

public class ResideMenuItem extends View {

	public ResideMenuItem(Context context) {
		super(context);
	}

	public ResideMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
