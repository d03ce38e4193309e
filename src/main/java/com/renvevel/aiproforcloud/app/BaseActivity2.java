/*
 * Same lifecycle template as BaseActivity, but the subclass supplies its content as a View built
 * in code rather than a layout id. Like BaseActivity, it records itself in the ActivityRecord
 * after the hooks run and removes itself on destroy, keyed by getClassInstance()'s canonical class
 * name. Unlike BaseActivity it has no onPause override, so it does not flush the disk cache.
 */
package com.renvevel.aiproforcloud.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renvevel.aiproforcloud.appinterface.OnGetClassObjectInt;

public abstract class BaseActivity2 extends Activity implements OnGetClassObjectInt{
	public void Logd(String strInfo) {
		Application.Logd(getClassInstance().getClass().getCanonicalName(), strInfo);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		initMember();  //初始化所有的本地变量，这个变量包括外部传来的目标参数
		initImmerse();
		// getContentView() runs after initMember and initImmerse, so it can use members set there.
		setContentView(getContentView());
		findWidget();
		initWidget();
		initOther();
		// The key here must equal the one used in onDestroy, or the record is never removed.
		Application.getInstance().addActivity(this, getClassInstance().getClass().getCanonicalName());
	}

	protected abstract View getContentView();
	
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
          Application.getInstance().deleteActivity(getClassInstance().getClass().getCanonicalName());
          super.onDestroy();
    }
    
	/**
	 * 初始化：onCreate一开始会调用的一个东西
	 */
	protected void initMember(){
		
	}
}
