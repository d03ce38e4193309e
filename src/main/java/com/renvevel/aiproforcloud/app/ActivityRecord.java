/*
 * Keeps an ordered list of live activities in a lazily created singleton, each entry being a map
 * of the Activity object and its name. BaseActivity adds an entry in onCreate and removes it by
 * name in onDestroy, in both cases through BaseApplication. A registered callback hears when the
 * list goes from empty to one entry and whenever a removal leaves it empty. BaseApplication
 * registers itself as that callback in its init().
 */
package com.renvevel.aiproforcloud.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRecord {

	public interface ActivityRecordCallback{
		public void addFirstActivity();
		public void callActivityEmpty();
	}
	
	/**
	 * The list is static but is only assigned by init(), which only the single holder-created
	 * instance runs, so it is created once.
	 */
	private static ArrayList<HashMap<String, Object>> activityInfoList;
	private static final String KEY_ACTIVITY_OBJECT = "ActivityObject";
	private static final String KEY_ACTIVITY_NAME = "ActivityName";
	ActivityRecordCallback activityRecordCallback;
	
	public void Logd(String info) {
		Application.Logd(getClass().getCanonicalName(), info);
	}
		
	public static ActivityRecord getInstance() {
		
		return ActivityRecordProduce.instance;
	}
	
	/**
	 * Holder idiom: the instance is built on the first getInstance() call, and JVM class
	 * initialisation makes that construction happen once.
	 */
	private static class ActivityRecordProduce{
		public static ActivityRecord instance = new ActivityRecord();
	}
	
	private ActivityRecord() {
		init();
	}
	
	private void init() {
		activityInfoList = new ArrayList<HashMap<String,Object>>();
	}
	
	public void addActivity(Activity act, String actName) {
		// The size is checked before the add, so addFirstActivity fires on the 0 to 1 transition;
		// if no callback is registered yet, the event is lost.
		if(0 == activityInfoList.size()) {
			if (null != activityRecordCallback) {
				activityRecordCallback.addFirstActivity();
			}
		}
	    HashMap<String, Object> hashMap = new HashMap<String, Object>();
	    hashMap.put(KEY_ACTIVITY_OBJECT, act);
	    hashMap.put(KEY_ACTIVITY_NAME, actName);
   
	    activityInfoList.add(hashMap);
	}
	
	public void deleteActivity(String actName) {
		// Removes only the first, oldest entry with this name, so with two instances of the same
		// class the older record goes.
		for (int i = 0; i < activityInfoList.size(); i++) {
			String strTmpActName = (String) activityInfoList.get(i).get(KEY_ACTIVITY_NAME);
			if (actName.equals(strTmpActName)) {
				 activityInfoList.remove(i);
				 break;
			}
		}
		// Also fires when the list was already empty and nothing matched.
		if(0 == activityInfoList.size()){
			callActivityEmpty();
		}
	}
	
	public void deleteActivityExcept(String actName) {
		for (int i = 0; i < activityInfoList.size(); i++) {
			HashMap<String, Object> map = activityInfoList.get(i);
			
			String strTmpActName  = (String) map.get(KEY_ACTIVITY_NAME);
			// Every entry with a matching name is kept, duplicates included; each other entry is
			// removed and its activity finished.
			if (!actName.equals(strTmpActName)) {
				 activityInfoList.remove(i);
				 // the next entry has moved to index i
				 i--;
				 
				 Activity act = (Activity) (map.get(KEY_ACTIVITY_OBJECT));
				 act.finish();
			}
		}
		if(0 == activityInfoList.size()){
			callActivityEmpty();
		}
	}
	
	public void exitAllActivity() {
		for (int i= 0; i < activityInfoList.size(); i++) {
			Activity act = (Activity) activityInfoList.get(i).get(KEY_ACTIVITY_OBJECT);
			act.finish();
		}
		// Each finished BaseActivity later runs deleteActivity against this cleared list, which
		// fires callActivityEmpty again.
		activityInfoList.clear();
		
		callActivityEmpty();
	}
	
	/**
	 * The last entry is the most recently added activity.
	 */
	public Activity getLastActivity(){
		return activityInfoList.size() > 0 ? 
				(Activity) activityInfoList.get(activityInfoList.size() - 1).get(KEY_ACTIVITY_OBJECT) 
				: null;
	}
	
	/**
	 * Returns an empty string rather than null when no activity is recorded.
	 */
	public String getLastActivityName(){
		return activityInfoList.size() > 0 ? 
				(String) activityInfoList.get(activityInfoList.size() - 1).get(KEY_ACTIVITY_NAME)
				: "";
	}
	
	public void setRecordCallback(ActivityRecordCallback activityRecordCallback) {
		this.activityRecordCallback = activityRecordCallback;
	}
	
	private void callActivityEmpty() {
		if (null != activityRecordCallback) {
			activityRecordCallback.callActivityEmpty();
		}
	}
}
