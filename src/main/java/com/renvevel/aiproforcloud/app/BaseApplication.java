/*
 * Base application that owns the ActivityRecord and forwards add, delete, exit and last-activity
 * queries to it. It also provides a main-thread toast handler. onCreate runs initMember, which
 * creates the record and handler, and then init, which registers this object as the record's
 * callback, all before super.onCreate. Subclasses override those two hooks and must call super to
 * keep this setup.
 */
package com.renvevel.aiproforcloud.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public abstract class BaseApplication extends android.app.Application implements ActivityRecord.ActivityRecordCallback {
	public static final int TOAST_MSG = -1;
	public static final String STRING_KEY = "string_key";

	ActivityRecord activityRecord;
	/**
	 * Static and reassigned by each initMember; Application declares its own field of the same
	 * name, so its static showToast methods use the other handler.
	 */
	static ToastHandler toastHandler;
	
	@Override
	public void onCreate() {
        Logd("150317 -- onCreate");
        Loge(getClass().getCanonicalName(), "Oncreate");
		// initMember must run first because init dereferences activityRecord.
		initMember();
		init();
		super.onCreate();
	}
	
	/**
	 * The bodies are empty, so every Logd and Loge call routed through the application classes
	 * produces no output.
	 */
	public void Logd(String strLogInfo){
		
	}
	
	public static void Logd(String strClassName, String strLogInfo){
	}
	
	public static void Loge(String strClassName, String strLogInfo){
	}
	
	void initMember(){
		activityRecord = ActivityRecord.getInstance();
		toastHandler = new ToastHandler();
	}
	
	void init(){
		// Without this registration, ActivityRecord's first-activity and empty-list events reach
		// no one.
		activityRecord.setRecordCallback(this);
	}
	
	public void addActivity(Activity act, String actName) {
		activityRecord.addActivity(act, actName);
	}
	
	public void deleteActivity(String actName) {
		activityRecord.deleteActivity(actName);
	}
	
	public void deleteActivityExcept(String actName) {
		activityRecord.deleteActivityExcept(actName);
	}

	public void exitAllActivity() {
		activityRecord.exitAllActivity();
	}
	
	public Activity getLastActivity(){
		return activityRecord.getLastActivity();
	}
	
	public String getLastActivityName(){
		return activityRecord.getLastActivityName();
	}
	
	public static void showToast(int resourceId){
		// The handler is built on the main thread during onCreate, so this call is safe from
		// background threads; the id is resolved when the message is handled.
		toastHandler.sendEmptyMessage(resourceId);
	}
	
	public static void showToast(String strContent){
		Message message = toastHandler.obtainMessage();
		
		message.what = TOAST_MSG;
		
		Bundle bundle = new Bundle();
		bundle.putString(STRING_KEY, strContent);
		message.setData(bundle);
		
		toastHandler.sendMessage(message);
	}
		
	class ToastHandler extends Handler{
		public void handleMessage(Message msg) {
	         //Here is the place where you update your UI
	        if(msg.what == TOAST_MSG) {
	        	//通过Message传递Toast显示内容
	            Toast.makeText(BaseApplication.this, msg.getData().getString(STRING_KEY), Toast.LENGTH_SHORT).show();
	        } else {
	        	//通过Message传递Toast显示内容
	            Toast.makeText(BaseApplication.this, getAppString(msg.what), Toast.LENGTH_SHORT).show();
	        }
            super.handleMessage(msg);
		}
	}


	/**
	 * 获取字符串资源(strings.xml)
	 */
	public String getAppString(int resourceId){
		return getResources().getString(resourceId);
	}
}
