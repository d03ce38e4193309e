/*
 * Template for layout-resource activities. onCreate runs initMember, initImmerse, setContentView,
 * findWidget, initWidget and initOther in that order. It then records the activity in the
 * application's ActivityRecord under the canonical class name of getClassInstance(). onDestroy
 * removes the record by that same name, and onPause flushes the disk cache.
 */
package com.renvevel.aiproforcloud.app;

import android.app.Activity;
import android.os.Bundle;

import com.renvevel.aiproforcloud.appinterface.OnGetClassObjectInt;
import com.renvevel.aiproforcloud.function.DiskCacheSingle;

public abstract class BaseActivity extends Activity implements OnGetClassObjectInt {
	public void Logd(String strInfo) {
		Application.Logd(getClassInstance().getClass().getCanonicalName(), strInfo);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		initMember();  //初始化所有的本地变量，这个变量包括外部传来的目标参数
		// Called before setContentView, so window flags set here take effect before the layout is
		// attached.
		initImmerse();
		setContentView(getContentViewId());
		findWidget();
		initWidget();
		initOther();
		// Registration comes after every hook, so an exception in a hook leaves the activity
		// unrecorded.
		Application.getInstance().addActivity(this, getClassInstance().getClass().getCanonicalName());
	}
	
	@Override
	protected void onPause() {
		// The disk cache is flushed each time the activity leaves the foreground, before
		// super.onPause.
		DiskCacheSingle.getInstance().flushCache();
		super.onPause();
	}

	protected abstract int getContentViewId();
	
	/**
	 * 初始化View以下内容
	 * 例如：this.text_back_title=(TextView)findViewById(R.id.tv_title);
	 */
	protected void findWidget(){
		
	}
	
	/**
	 * 初始化界面上的Widget以下内容，例如：
	 * text_back_title.setText(arg0);
	 * btn.setImageResource(R.drawable.arrow_back_btn_press);
	 */
	protected void initWidget(){

	}
	
	/**
	 * 初始化其它以下内容
	 */
	protected void initOther(){
		
	}
	
	public void initImmerse() {
	}
	
    @Override 
    protected void onDestroy() { 
          // Removal is by name, so it drops the oldest record carrying that class name, which may
          // be a different instance.
          Application.getInstance().deleteActivity(getClassInstance().getClass().getCanonicalName());
          super.onDestroy();
    }
    
	/**
	 * 初始化：onCreate一开始会调用的一个东西
	 */
	 protected void initMember(){
		
	}
}
