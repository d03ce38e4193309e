/*
 * Hides a view after a delay. Showing the view posts a delayed message to a Handler, and the
 * Handler sets the view to GONE when that message arrives. Show and delay calls first remove any
 * pending hide message, so the timer restarts instead of stacking, and the hide calls cancel it.
 */
package com.renvevel.aiproforcloud.function;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvevel.aiproforcloud.app.Application;

public class AutoHideTool {

	static final String TAG = "Aipro-AutoHideTool";

	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	static final int MSG_AUTOHIDE = 1;

	View mView;
	AutoHideHandler mAutoHideHandler;
	int mAutoHideTime;

	/**
	 * Delay in milliseconds, used by the one-argument constructor.
	 */
	static final int DEFAULT_AUTO_HIDE_TIME = 4000;

	public AutoHideTool(View v) {
		mView = v;
		mAutoHideTime = DEFAULT_AUTO_HIDE_TIME;
		this.initMember();
		// Only this constructor arms the timer for a view that starts visible; the two-argument
		// form waits for viewToShow or showDelay.
		if(v.getVisibility() == View.VISIBLE){
			/*
			 * The function is for show toolbar when initialization.
			 */
			Message msg = mAutoHideHandler.obtainMessage(AutoHideTool.MSG_AUTOHIDE);
			mAutoHideHandler
				.sendMessageDelayed(msg, mAutoHideTime);
		}
	}
	
	public AutoHideTool(View v, int iAutoHideTime) {
		mView = v;
		mAutoHideTime = iAutoHideTime;
		this.initMember();
	}
	

	/**
	 * The no-argument Handler binds to the Looper of the building thread, so the tool must be
	 * created on a Looper thread such as the main thread, where the hide then runs.
	 */
	public void initMember() {
		mAutoHideHandler = new AutoHideHandler();
	}

	public void viewToHide() {
		mAutoHideHandler.removeMessages(AutoHideTool.MSG_AUTOHIDE);
		mView.setVisibility(View.GONE);
	}

	public void viewShowAlway() {
		mAutoHideHandler.removeMessages(AutoHideTool.MSG_AUTOHIDE);
		mView.setVisibility(View.VISIBLE);
	}

	public void viewToShow() {
		mView.setVisibility(View.VISIBLE);
		mAutoHideHandler.removeMessages(AutoHideTool.MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(AutoHideTool.MSG_AUTOHIDE);
		mAutoHideHandler
						.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	/**
	 * Returns the new state: true when a hidden view is now shown with the timer armed.
	 */
	public boolean viewShowStateChange(){
		boolean result;
		if(mView.getVisibility() == View.VISIBLE){
			this.viewToHide();
			result = false;
		}
		else{
			this.viewToShow();
			result = true;
		}
		return result;
	}
	
	public void showDelay(){
		mAutoHideHandler.removeMessages(AutoHideTool.MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(AutoHideTool.MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}

	class AutoHideHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AutoHideTool.MSG_AUTOHIDE:
					mView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
