/*
 * Playback callbacks: start, video size change, progress time updates and finish.
 */
package com.talrolio.moboplayer.android.nil.library;

/**
 * 播放状态廻调
 */
public interface OnVideoPlayedStateChangedListener {
	public void onStart();

	public void onSizeChanged(int width, int height);

	public void onProgressChanged(int time);

	public void onFinished();
}
