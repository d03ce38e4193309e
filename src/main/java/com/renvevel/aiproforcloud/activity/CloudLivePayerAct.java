/*
 * Plays the stream named by the launching intent and attaches a CloudLivePlayerBar as its control
 * bar. The intent's URL, title and live flag are stored by initMember and read later by getUrl,
 * initOther and initVideoPlayer, which see null or false if an extra is absent.
 */
package com.renvevel.aiproforcloud.activity;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforcloud.widget.CloudLivePlayerBar;

public class CloudLivePayerAct extends VideoPlayer{
	private String title;
	private String playUrl;
	private boolean bIsLive;
	CloudLivePlayerBar	mCloudLivePlayerBar;
	ProgressBar pb;

	@Override
	public void initVideoPlayer() {
		super.initVideoPlayer();
		// Forwards the live flag read from the intent.
		mVideoPlayer.isLive(bIsLive);
	}

	@Override
	protected void initMember() {
		super.initMember();
		// Without this extra the stream is treated as not live.
		bIsLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		title=getIntent().getStringExtra("intent-extra_playfilename");
		playUrl=getIntent().getStringExtra("intent-extra_playurl");
		Logd("bIsLive:" + bIsLive);
	}
	
	@Override
	public void initWidget() {
		mCloudLivePlayerBar = new CloudLivePlayerBar(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the bar to the top of the root layout at full width.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlayout_root.addView(mCloudLivePlayerBar, layoutParams);

		// The bar must exist before it is registered with the base player.
		setVideoPlayerBar();
	}
	@Override
	protected void initOther() {
		setTitle(title);
		super.initOther();
		
		
	}
	
	public void setVideoPlayerBar() {
		super.setVideoPlayerBar(mCloudLivePlayerBar);
		mCloudLivePlayerBar.setResponse(this);
	}

	@Override
	public String getUrl() {
		return playUrl;
	}
	@Override
	public 	BaseVideoPlayerBar  getBaseVideoPlayerBar(){
	return mCloudLivePlayerBar;
	}
	@Override
	public Object  getClassInstance(){
	return this;
	}
}
