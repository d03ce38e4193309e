package com.renvevel.aiproforcloud.function;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.StateListener;
import com.renvevel.aiproforcloud.appinterface.VideoPlayerInterface;
import com.renvevel.aiproforcloud.widget.FrameLayoutListenerMeasure;
import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;
import com.talrolio.moboplayer.android.nil.library.BufferListener;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

/**
 * VideoPlayerInterface implemented on MoboVideoView. init must run before any other method, since
 * most of them use mMoboVideoView without a null check.
 */
public class MoboplayerVideoPlayer implements VideoPlayerInterface{

	public static final String TAG="Aipro-MoboplayerVideoPlayer";
	
	
	public static final String URL_BASE = "http://www.media-portal.example";

	MoboVideoView mMoboVideoView;
	StateListener mStateListener;
	public boolean isActivityPaused = false;
	
	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	
	public void setTime() {

	}

	public void play() {
		mMoboVideoView.start();
	}

	public void pause() {
		mMoboVideoView.pause();
	}

	public boolean stop() {
		boolean stopResult = true;
		try {
			mMoboVideoView.stop();
			mMoboVideoView.stopBuffering();
		} catch (Exception e) {
			stopResult = false;
			e.printStackTrace();
		}
		return stopResult;
	}

	public void setUrl(String url) {
		// The timeout is set before the path, so it applies to the new stream.
		mMoboVideoView.setTimeout(5);
		mMoboVideoView.setVideoPath(url);
	}

	
	public void seekTo(int time) {
		mMoboVideoView.seekTo(time);
	}


	public void setView(RelativeLayoutListenerMeasure2 relativeLayoutListenerMeasure,ViewGroup.LayoutParams lp,ProgressBar pb) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView,lp);
		if(pb!=null)relativeLayoutListenerMeasure.addView(pb);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}

	
	public View getView() {
		return mMoboVideoView;
	}

	
	/**
	 * If anything here throws, the exception is only logged and mMoboVideoView may be left null or
	 * half set up. The buffered time is set to 1 and then to 5, and the later value is the one
	 * kept.
	 */
	public void init(Context context) {
		try {
			mMoboVideoView = new MoboVideoView(context, null);
			mMoboVideoView.loadNativeLibs();

			mMoboVideoView.setBackgroundColor(Application.getInstance().getResources().getColor(android.R.color.transparent));
			mMoboVideoView.setBufferedTime(1);
			mMoboVideoView.setSaveBufferInfoOrNot(false);

			mMoboVideoView.setBufferListener(mBufferListener);
			mMoboVideoView.setBufferedTime(5);
			
			Logd("----------player loadNativeLibs ---------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void setBufferTime(int time) {
		mMoboVideoView.setBufferedTime(time);
	}

	
	public void isLive(boolean is) {
		mMoboVideoView.setIsLive(is);
	}

	
	/**
	 * Returns true when the call started playback and false when it paused it, based on the state
	 * read before toggling.
	 */
	public boolean pauseOrPlay() {
		boolean result = false;
		Logd("----------1pauseOrPlay:" + mMoboVideoView.isPlaying());
		boolean flag = mMoboVideoView.isPlaying();
		if (mMoboVideoView.isPlaying()) {
			mMoboVideoView.pause();
		} else {
			mMoboVideoView.start();
		}
		result = flag?false:true;
		Logd("----------2pauseOrPlay:" + result);
		return result;
	}

	BufferListener mBufferListener=new BufferListener() {
		
		public void onBufferStart() {
			Logd("-----------onBufferStart--------mMoboVideoView.pause----");
		}
		
		
		public void onBufferProgressChanged(int percent, int allSizeKb) {
		}
		
		
		// The reason text decides the toast: one containing "End of file" is shown as a finished
		// video, and anything else as a failure.
		public void onBufferFailed(String reason) {
			Logd("-----------onBufferFailed------------msg："+reason);
			
			if(reason.indexOf("End of file")>=0){
				Application.showToast(R.string.video_play_finish);
			}else{
				Application.showToast(R.string.video_play_failure);
			}
			
		}
		
		
		public void onBufferEnd() {
			Logd("-----------onBufferEnd--------mMoboVideoView.start----");
		}
	};

	
	public void setStateListener(StateListener stateListener) {
		this.mStateListener=stateListener;
		// Each call replaces the view's listener. All callbacks go to the most recent
		// StateListener.
		mMoboVideoView.setOnVideoStateChangedListener(new MoboVideoView.OnVideoStateChangedListener(){

			
			public void playFailed(String url, int reasonCode) {
				mStateListener.playFailed(url, reasonCode);
			}

			
			public void beforeChange(String newUrl) {
				mStateListener.beforeChange(newUrl);
			}

			
			public void afterChanged(String url) {
				mMoboVideoView.getDuration();
				mStateListener.afterChanged(url);
			}

			
			public void onPlayFinished(String url) {
				Logd("----------onPlayFinished------"+url);
				mStateListener.onPlayFinished(url);
				// Only urls without "live" are stopped on finish; live streams are left running.
				if(!url.contains("live")){
					mMoboVideoView.stop();
				}
			}
			
		});
	}

	
	public boolean isplay() {
		return mMoboVideoView.isPlaying();
	}

	
	public int getTotalTime() {
		return mMoboVideoView.getDuration();
	}

	
	public int getCurrentTime() {
		return mMoboVideoView.getCurrentPosition();
	}

	
	public void release() {

	}

	public void show() {
		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.GONE);
	}
	
	@Override
	public void setView(RelativeLayoutListenerMeasure2 relativeLayoutListenerMeasure) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}

	@Override
	public void viewInvalidate() {
		// Sizes the video to the container's current width and height. It needs a setView call
		// first, or viewGroup is null.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(viewGroup.getWidth(), viewGroup.getHeight());
		mMoboVideoView.setLayoutParams(lp);
	}
	
	ViewGroup viewGroup;

	public void setView(FrameLayoutListenerMeasure relativeLayoutListenerMeasure) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}


	@Override
	public void viewInvalidate(int w, int h) {
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,h);
		mMoboVideoView.setLayoutParams(lp);
	}
}
