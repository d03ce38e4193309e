package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 悬浮窗播放状态：播放列表与当前项
 */
public class PlayerStateData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<LocalVideoData> dataList = new ArrayList<LocalVideoData>();
	public int currentIndex = 0;
	/** 当前播放的路径 */
	public String currentPath;
	/** 播放参数，传给 MoboVideoView.setVideoPath */
	public String params;
	/** Constant.state_play 时准备好后开始播放，否则暂停 */
	public int playerState = Constant.state_play;
	/** 后台播放（1x1 窗口，只出声音） */
	public boolean playBackground = false;
}
