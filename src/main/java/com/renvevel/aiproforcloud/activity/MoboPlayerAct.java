/*
 * Plays a stream or file whose URL, name and live flag come from intent extras, on top of the
 * VideoPlayer base. It adds a CloudLivePlayerBar at the top of the root layout and registers it as
 * the base's player bar and as this screen's response target. It also tells the player whether the
 * source is live.
 */
package com.renvevel.aiproforcloud.activity;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforcloud.widget.CloudLivePlayerBar;

public class MoboPlayerAct extends VideoPlayer {

	CloudLivePlayerBar mCloudLivePlayerBar;
	ProgressBar pb;
	private boolean bIsLive;
	
	private String playUrl;
	private String title;

	@Override
	public void initVideoPlayer() {
		 
		super.initVideoPlayer();
		
		// Relies on bIsLive having been read in initMember; the extra defaults to false when
		// absent.
		mVideoPlayer.isLive(bIsLive);
		
	}

	@Override
	protected void initMember() {
		 
		super.initMember();
		
		bIsLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		title = getIntent().getStringExtra("intent-extra_playfilename");
		playUrl = getIntent().getStringExtra("intent-extra_playurl");
		Logd("bIsLive:"+bIsLive);
	}

	@Override
	public void initWidget() {
		
		mCloudLivePlayerBar = new CloudLivePlayerBar(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// MATCH_PARENT width with ALIGN_PARENT_TOP stretches the bar across the top of the root
		// layout.
		rlayout_root.addView(mCloudLivePlayerBar, layoutParams);
		
		setVideoPlayerBar();

		
	}

	@Override
	protected void initOther() {
		 
		// The title set here is the play URL; the filename extra read into title is not used for
		// it.
		setTitle(playUrl);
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
	public Object getClassInstance() {
		 
		return this;
	}

	@Override
	public BaseVideoPlayerBar getBaseVideoPlayerBar() {
		 
		return mCloudLivePlayerBar;
	}

	

}
