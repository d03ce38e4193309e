/*
 * Splash-style start activity. After a delay it opens the activity returned by
 * getStartNextActivity() and finishes itself. onStart builds a fresh Timer and schedules that
 * handoff, and onStop cancels the timer. A return to the screen therefore restarts the full wait.
 * It also initialises Tencent stats reporting on create and pairs JPush onResume/onPause with the
 * activity lifecycle.
 */
package com.renvevel.aiproforcloud.app;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.renvevel.aiproforcloud.factory.VideoPlayerFactory;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseStartAct extends BaseActivity {
	
	private static final int CALLMAINACTDELAY = 2000;
	protected int callNextActivityTimeInterval;
	
	private Timer timerToCallNextActivity;
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// BaseActivity.onCreate has already called initOther, so this is a second call and
		// overrides must tolerate running twice.
		initOther();
        
        //初始化统计插件
        StatConfig.setDebugEnable(true);
        StatService.trackCustomEvent(this, "onCreate", "");
        StatConfig.initNativeCrashReport(this, null);
	}

	@Override
	protected void onStart() {
		// A cancelled Timer cannot accept new tasks, so a new one is created on every onStart.
		// init also resets the interval to 2000 ms, overwriting any value a subclass set earlier.
		init(); 
		VideoPlayerFactory.getVideoPlayerInterface().init(this);
		
		//启动Time，等时间到了自动启动任务
		timerToCallNextActivity.schedule(new TimerTask(){

			@Override
			public void run() {
				// The flag stops a second launch if another scheduled task fires after the handoff
				// has already happened.
				if(!isExit){ 
					Intent int_CallMainAct = new Intent(BaseStartAct.this, getStartNextActivity());
					BaseStartAct.this.startActivity(int_CallMainAct);
						
					BaseStartAct.this.finish();
					
					isExit = true;
				}
			}
			
		}, callNextActivityTimeInterval);
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timerToCallNextActivity != null) {
			timerToCallNextActivity.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	public abstract Class<?> getStartNextActivity();
	public void setCallActivityInterval(int iTimeInterval){ 
		
	}
	
	@Override protected void initOther() {
		super.initOther();
	}
	
	void init(){ 
		callNextActivityTimeInterval = CALLMAINACTDELAY;
		timerToCallNextActivity = new Timer();
	}
}
