/*
 * Row view that shows a title read from its XML attributes. The title is taken in initAttributeSet
 * and applied in initWidget, which CustomGroupWidget calls in that order.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;

public class ExpandItem extends CustomGroupWidget{

	TextView tv_Content;
	/**
	 * This field has no initializer, so the value stored by initAttributeSet during the super
	 * constructor is kept.
	 */
	String tvTitle;
	
	public ExpandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandItem(Context context)
	{
		super(context);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.expand_item;
	}

	@Override
	protected void findWidget() {
		tv_Content = (TextView) findViewById(R.id.expand_item_tv_content);
	}
	
	@Override
	protected void initAttributeSet(Context context, AttributeSet attrs) {
		super.initAttributeSet(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandItem);
		// 第一个属性为标题文字
		tvTitle = typedArray.getString(0);
		// recycle hands the TypedArray back to the framework, so it must come after the read.
		typedArray.recycle();
	}
	
	@Override
	protected void initWidget() {
		tv_Content.setText(tvTitle);
		super.initWidget();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Neither branch acts, so touch handling is left to FrameLayout.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
						
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}

}
