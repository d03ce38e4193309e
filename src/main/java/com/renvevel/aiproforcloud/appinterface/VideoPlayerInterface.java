/*
 * Contract for a video player component, adding playback control, timing queries and view binding
 * to the redraw callbacks inherited from RelativeMeasureUpdateInt.
 */
package com.renvevel.aiproforcloud.appinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;

/**
 * 播放器接口
 */
public interface VideoPlayerInterface extends RelativeMeasureUpdateInt{
    public void init(Context context);
    public boolean isplay();
    public void hide();
    public void show();
    public void isLive(boolean b);

	/**
	 * 设置播放地址
	 * @param Path
     */
    public void setUrl(String Path);
    public void pause();
    public void play();
    /**是否可以被停止**/
    public boolean stop();
    public void release();
    public int getCurrentTime();
    public int getTotalTime();
    /**
     * 获取播放器的页面
     * **/
    public View getView();
	public void setView(RelativeLayoutListenerMeasure2 view);
	/**
	 * Overload that also receives layout parameters for the video and a progress bar.
	 */
	public void setView(RelativeLayoutListenerMeasure2 view, ViewGroup.LayoutParams videoParams, final ProgressBar progressBar);
	public void setTime();

	/**
	 * Registers the single StateListener passed in for change, failure and finish callbacks.
	 */
	public void setStateListener(StateListener mStateListener);
	public boolean pauseOrPlay();
}
