/*
 * Base for composite views that are built by a fixed hook sequence run from the constructor: read
 * attributes, set up members, inflate the layout from getViewsId, find widgets, configure them,
 * then attach listeners. Subclasses override only the hooks they need and supply getClassInstance,
 * whose canonical class name becomes the log tag.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.OnGetClassObjectInt;

public abstract class CustomGroupWidget extends FrameLayout implements OnGetClassObjectInt {
	Context context;
	public void Logd(String msg){
		Application.Logd(getClassInstance().getClass().getCanonicalName(), msg);
	}
	
	public void Loge(String msg){
		Application.Logd(getClassInstance().getClass().getCanonicalName(), msg);
	}

	public CustomGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logd("150320 -- CustomGroupWidget -- AttributeSet --- 1");
		this.context = context;
		initAttributeSet(context, attrs);
		initMember();
		// The hooks run before subclass field initializers, so a subclass field declared with an
		// initializer would overwrite whatever a hook stored in it.
		setViews(getViewsId());
		findWidget();
		initWidget();
		setBtnOnListener();
		Logd("150320 -- CustomGroupWidget -- AttributeSet --- 2");
	}
	
	/**
	 * This constructor skips initAttributeSet, so subclasses relying on it are left partly set up.
	 */
	public CustomGroupWidget(Context context)
	{
		super(context);
		this.context = context;
		initMember();
		setViews(getViewsId());
		findWidget();
		initWidget();
		setBtnOnListener();
	}
	
	void setViews(int viewResId){
		// Inflating with a null parent drops the root element's layout_ attributes, and addView
		// then gives the view FrameLayout's default layout params.
		View v = LayoutInflater.from(getContext()).inflate(viewResId, null);
		addView(v);
	}
	protected void initAttributeSet(Context context, AttributeSet attrs)
	{
		
	}
	
	protected void initMember()
	{
		
	}
	
	protected void initWidget()
	{
		
	}
	
	protected void setBtnOnListener()
	{
		
	}
	
	protected abstract void findWidget();	
	
	protected abstract int getViewsId();

}
