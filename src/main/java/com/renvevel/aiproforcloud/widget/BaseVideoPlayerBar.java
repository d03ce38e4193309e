/*
 * Abstract player bar that shows a title, the current clock time, an exit button, a pause/play
 * toggle and a share image. Subclasses choose the layout through getViewId and set up their fields
 * in initMemeber. The constructors then inflate that layout, find the widgets and wire the two
 * buttons to the callback given by setResponse. The clock text is refreshed whenever the system UI
 * visibility changes.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.appinterface.BaseVideoPlayerBarInt;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseVideoPlayerBar extends FrameLayout{
	TextView mTVTitle;   //显示标题
	ImageButton mImageBtnExit;  
	ToggleImageButton mToggleImageBtnPauseOrPlay;
	TextView mTVTime;
	public ImageView iv_share;
	BaseVideoPlayerBarInt mBaseVideoPlayerBarInt;
	
	public BaseVideoPlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initMemeber runs inside this constructor, before the subclass's own field initializers.
		initMemeber();
		// A failure while inflating is only printed, and construction goes on to findWidget with
		// whatever views exist.
		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findWidget();
		setOnClickListener();
		initOther();
	}
	
	public BaseVideoPlayerBar(Context context)
	{
		super(context);
		initMemeber();
		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findWidget();
		setOnClickListener();
		initOther();
	}
	
	
	public void setResponse(BaseVideoPlayerBarInt baseVideoPlayerBarInt){
		mBaseVideoPlayerBarInt = baseVideoPlayerBarInt;
	}
	
	/**
	 * Setting the title also refreshes the clock text.
	 */
	public void setTitle(String str) throws Exception
	{
		mTVTitle.setText(str);
		setTime();
	}
	
	
	
	public void findWidget(){
		mTVTitle = (TextView) findViewById(R.id.videoplayerbar_tv_title);
		mImageBtnExit = (ImageButton) findViewById(R.id.videoplayerbar_imagebtn_exit);
		mToggleImageBtnPauseOrPlay = (ToggleImageButton) findViewById(R.id.videoplayerbar_toggleimagebtn_pauseorplay);
		mTVTime = (TextView) findViewById(R.id.videoplayerbar_tv_time);
		iv_share = (ImageView) findViewById(R.id.videoplayerbar_iv_share);
	}
	
	public void initOther(){
		setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setTime();
			}
			
		});
	}
	
	public void setOnClickListener(){
		// Both callbacks are used without a null check, so setResponse must run before the user
		// can tap exit or pause/play.
		mImageBtnExit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mBaseVideoPlayerBarInt.clickBarExit();
			}});
		
		mToggleImageBtnPauseOrPlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mBaseVideoPlayerBarInt.clickBarPauseOrPlay();
			}});
	}
	
	public void setTime(){
		// hh is the 12-hour field and no AM/PM marker is added, so 14:05 shows as 02:05.
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("hh:mm");
        String date = sDateFormat.format(new java.util.Date());
        mTVTime.setText(date);
	}
	
	public void setPauseOrPlayState(boolean state) {
		mToggleImageBtnPauseOrPlay.setState(state);
	}
	
	void addView() throws Exception{
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        int id = getViewId();
        View v = mLayoutInflater.inflate(id, null);
        addView(v);
	}
	
	
	public abstract void initMemeber();
	
	public abstract int getViewId();
}
