package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*评论框布局：大小改变时（如软键盘弹出、收起）通知监听者*/

public class CustomRelativeLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		public void onSizeChanged(LinearLayout ll, int w, int h, int oldw, int oldh);
	}

	OnSizeChangedListener onSizeChangedListener;

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.onSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
		}
	}
}
