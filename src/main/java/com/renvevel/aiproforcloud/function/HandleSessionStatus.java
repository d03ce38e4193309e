package com.renvevel.aiproforcloud.function;

import android.os.Handler;
import android.os.Looper;

import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects a server session expiry and lets a subclass retry its request after a new login.
 */
public abstract class HandleSessionStatus {
	
	public static boolean mIsPwdChanged = false;
	
	/**
	 * Requests that met an expired session while logged in, sent again by callPreviousRequests
	 * when the automatic re-login has ended.
	 */
	private static final List<HandleSessionStatus> sPreviousRequests = new ArrayList<HandleSessionStatus>();
	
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
	 * Auto-login runs only if the user was logged in, and only once for the requests that meet
	 * the expiry meanwhile: they wait for its end in the list.
	 */
	public synchronized void handleSessionTimeOut(){
		if (UserInfoRecord.getInstance().getLoginState()) {
			synchronized (sPreviousRequests) {
				sPreviousRequests.add(this);
				if (sPreviousRequests.size() > 1) {
					return;
				}
			}
			MainAct.autoLogin();
		}	
	}
	
	/**
	 * Ends an automatic re-login: the waiting requests are sent again on the main thread, where
	 * they were made (bRelogined), or dropped when no new session was had.
	 */
	public static void callPreviousRequests(boolean bRelogined){
		final List<HandleSessionStatus> requests;
		synchronized (sPreviousRequests) {
			requests = new ArrayList<HandleSessionStatus>(sPreviousRequests);
			sPreviousRequests.clear();
		}
		if (bRelogined && !requests.isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (HandleSessionStatus request : requests) {
						request.callPreviousRequest();
					}
				}
			});
		}
	}
	
	/**
	 * Call previous request after sessionTimeout
	 */
	public abstract void callPreviousRequest();
}
