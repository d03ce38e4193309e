/*
 * Image button whose background switches between an "on" and an "off" drawable read from the
 * ToggleImageButton styleable. initAttribution loads them from XML at indices 0 and 1, and
 * setState picks one. The one-argument constructor skips initAttribution, so both drawables stay
 * null there.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.R;

/**
 * @ClassName ToggleImageButton
 * @Description 可切换图片按钮
 **/
public class ToggleImageButton extends ImageButton {

	Drawable mDrawableToggleOn;
	Drawable mDrawableToggleOff;
	
	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribution(attrs);
	}
	   public ToggleImageButton(Context context)
	  {
	    super(context);
	  }
	
	void initAttribution(AttributeSet attrs)
	{
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ToggleImageButton);
		// Index 0 is the "on" drawable and index 1 is "off"; a missing attribute yields null.
		mDrawableToggleOn = (Drawable)typedArray.getDrawable(0);
		mDrawableToggleOff = (Drawable)typedArray.getDrawable(1);
		// The TypedArray must be recycled once its values are read.
		typedArray.recycle();
	}
	
	/**
	 * @Title setState 
	 * @Description  立即设置按钮的状态
	 * @param state
	 * 			true 为打开，false为关闭 
	 */
	void setState(boolean state)
	{
	  // Replaces the background, not the image; a null drawable removes the background.
	  setBackgroundDrawable(state ? mDrawableToggleOn : mDrawableToggleOff);

	}

}
