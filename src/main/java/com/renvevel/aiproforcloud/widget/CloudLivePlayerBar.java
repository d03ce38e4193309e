/*
 * Concrete player bar that supplies the cloudlive_player_bar layout to BaseVideoPlayerBar and
 * needs no extra fields, so initMemeber is empty.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvevel.aiproforcloud.R;

public class CloudLivePlayerBar extends BaseVideoPlayerBar{

	public CloudLivePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CloudLivePlayerBar(Context context) {
		super(context);
	}



	@Override
	public void initMemeber() {
	}

	@Override
	public int getViewId() {
		return R.layout.cloudlive_player_bar;
	}
	

}
