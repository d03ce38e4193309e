package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

/**
 * Detects a server session expiry and lets a subclass retry its request after a new login.
 */
public abstract class HandleSessionStatus {
	
	public static boolean mIsPwdChanged = false;
	
	/**
	 * Determine whether the session has timed out or the password has changed.
	 * Returns true if the response contains sessionTimeout or pwdChanged;
	 * pwdChanged also sets mIsPwdChanged.
	 */
	public static boolean isSessionTimeOut(String message){
		boolean mIsSessionTimeOut = false;
		if (message.contains("sessionTimeout")) {
			mIsSessionTimeOut = true;
		}else if (message.contains("pwdChanged")) {
			mIsPwdChanged = true;
			mIsSessionTimeOut = true;
		}
		return mIsSessionTimeOut;
	}
	
	/**
	 * Auto-login runs only if the user was logged in; synchronized on this instance, not across
	 * handlers.
	 */
	public synchronized void handleSessionTimeOut(){
		if (UserInfoRecord.getInstance().getLoginState()) {
			MainAct.autoLogin();
		}	
	}
	
	/**
	 * Call previous request after sessionTimeout
	 */
	public abstract void callPreviousRequest();
}
