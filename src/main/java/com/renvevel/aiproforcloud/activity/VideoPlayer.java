/*
 * Runs a full-screen video playback screen. Subclasses supply the top bar and can supply a URL;
 * this class finds the widgets, picks the path from the intent and hands it to a player built by
 * VideoPlayerFactory. Playback state lives in the isFinish, isPause and isLive flags, which the
 * buttons, the back key and the player callbacks read and change. After the player reports through
 * afterChanged, a Handler refreshes the time bar until playback stops, and finishStatus then puts
 * the controls into the ended state.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.appinterface.BaseVideoPlayerBarInt;
import com.renvevel.aiproforcloud.appinterface.OnGetClassObjectInt;
import com.renvevel.aiproforcloud.appinterface.StateListener;
import com.renvevel.aiproforcloud.factory.VideoPlayerFactory;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.AutoHideTool;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforcloud.function.SharePiazaResponseHandler;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforcloud.widget.LockDialog;
import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

abstract public class VideoPlayer extends BaseActivity implements StateListener,BaseVideoPlayerBarInt,OnGetClassObjectInt{
	public static final String TAG = "Aipro-VideoPlayer";
	protected String mPath;
	public MoboplayerVideoPlayer mVideoPlayer;
	Handler BarHandler;
	ImageView iv_alpha,iv_volumn,iv_plaOrPause,iv_plaOrPause2,iv_next,iv_pre;
	ProgressBar pb;
	SeekBar sb_alpha,sb_volumn,sb_time;
	TextView tv_time_current,tv_time_total;
	public RelativeLayout rl_control,rl_alpha,rl_live,rl_seekbar,rl_seekbar_volumn,rl_seekbar_time;
	AudioManager mAudioManager;
	int maxVolume,currentVolume;
	public RelativeLayout rlayout_root;
	public RelativeLayoutListenerMeasure2 mRelativeLayout;
	/**
	 * isFinish is set by finishStatus and cleared by afterChanged and clickPlayStatus; isPause is
	 * flipped only by clickPlayStatus; isLive comes from the intent in initOther.
	 */
	boolean allowTakePhoto = true,isLive,isFinish,isPause;
	AutoHideTool mAutoHideTool_Top,mAutoHideTool_Control,mAutoHideTool_SeekBar,mAutoHideTool_SeekBar_Volumn;
	public BaseVideoPlayerBar mBaseVideoPlayerBar;
	ShareSdkUtils shareUtils;
	Map<String, String> ShareEntity;	
	/**
	 * Index into paths and videoIds, so both lists must line up entry for entry; stays 0 when no
	 * entry of paths contains mPath.
	 */
	int curPos;
	ArrayList<String> paths;
	private ArrayList<String> videoIds;
	/**
	 * Paths whose play address has already been requested, so replaying one of them skips the
	 * network call in initVideoPlayer.
	 */
	private ArrayList<String> mAlreadyDownVideos;
	/**
	 * Milliseconds, since the tick handler divides it by 1000; afterChanged replaces this default
	 * with the player's total time.
	 */
	int videoTotalTime = 10000;
	LockDialog lDialog;
	/**
	 * Both overloads forward to Application.Loge; the one-argument form uses TAG as the tag.
	 */
	public void Logd(String stag,String msg){
		Application.Loge(stag, msg);
	}
	public void Logd(String msg){
		Application.Loge(TAG, msg);
	}
	/**
	 * The Handler is built in the constructor with no looper argument, so it binds to the looper
	 * of the thread creating the activity, and its callbacks can touch views.
	 */
	public VideoPlayer() {
		// Refreshes the time bar and labels every 100 ms while the video is playing
		BarHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					int progress = mVideoPlayer.getCurrentTime();
					sb_time.setProgress(progress);
					// Example: progress 125400 ms gives real_time 125, shown as "02:05"; the total
					// label is formatted the same way from videoTotalTime.
					int real_time = progress/1000;
					tv_time_current.setText(String.format("%02d:%02d", real_time/60,real_time%60));
					tv_time_total.setText(String.format("%02d:%02d", videoTotalTime/1000/60,videoTotalTime/1000%60));
					// Reposting stops once the player is not playing or the position passes the
					// total, and the controls then switch to the ended state.
					if(mVideoPlayer.isplay() && progress<=videoTotalTime){
						BarHandler.sendEmptyMessageDelayed(1,100);
					}else{
						finishStatus();
					}
				}
			}; 
	}
	
	/**
	 * Only builds the intent filter; nothing else changes on resume.
	 */
	protected void onResume(){
		initReceiver();
		super.onResume();
	}
	/**
	 * The flag is set on the player before pausing, and onRestart clears it again.
	 */
	protected void onPause() {
		if(mVideoPlayer!=null){
            mVideoPlayer.isActivityPaused = true;
			mVideoPlayer.pause();
		}
		super.onPause();
	}
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		super.onDestroy();
	}
	/**
	 * Builds a fresh player for the current mPath. mVideoPlayer must already be set, which
	 * initOther does.
	 */
	protected void onRestart() {
        mVideoPlayer.isActivityPaused = false;
        initVideoPlayer();
		super.onRestart();
	}
	abstract public BaseVideoPlayerBar getBaseVideoPlayerBar();
	
	@Override
	public void afterChanged(String volume_path) {
		Logd("yzy","vedio---------afterChanged:"+volume_path);
		if(mPath==null||mPath.equals(""))
			return;
		isFinish = false;
		iv_plaOrPause2.setEnabled(true);
		// Paths containing rtsp keep the time bar disabled, matching initOther and
		// clickPlayStatus.
		if(!mPath.contains("rtsp"))
			sb_time.setEnabled(true);
		mVideoPlayer.play();
		pb.setVisibility(View.GONE);
		videoTotalTime = mVideoPlayer.getTotalTime();
		sb_time.setMax(videoTotalTime);
		iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
		isPause = false;
		// The tick loop only starts when the time row is visible, which initOther sets only for
		// non-live playback.
		if(rl_seekbar_time.getVisibility()==View.VISIBLE)
			new Thread(updateThread).start();
	}
	@Override
	public void beforeChange(String volume_path) {
		
	}
	@Override
	public void playFailed(String url, int error_type) {
		Logd("---------------playFailed--------");
		Application.showToast(R.string.activity_video_player_play_failure);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch refreshes the bar's time. A finger-up toggles the top bar and, unless live,
		// the control panel, and closes both seek panels.
		mBaseVideoPlayerBar.setTime();
		if(event.getAction()==MotionEvent.ACTION_UP){
			mAutoHideTool_Top.viewShowStateChange();
			if(!isLive)
				mAutoHideTool_Control.viewShowStateChange();
			rl_seekbar.setVisibility(View.GONE);
			rl_seekbar_volumn.setVisibility(View.GONE);
			}
		return super.onTouchEvent(event);
	}
	/**
	 * Back stops the player unless it has already finished, then closes the screen and consumes
	 * the key. Other keys return false and are not passed to super.
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean onKeyDown;
		if(keyCoder==KeyEvent.KEYCODE_BACK){
			if(!isFinish){
				mVideoPlayer.stop();
				Logd("VideoPlayer","video---------stop");
			}
			finish();		
		    onKeyDown = true;
		}else{
			onKeyDown = false;
		}
		return onKeyDown;
	}
	/**
	 * Takes the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole path is
	 * used. A name of exactly "live" shows the localized live string, but "live" is still
	 * returned. A null path throws inside the try, so null is returned.
	 */
	public String setTitle(String path){
		String title = null;
		try{
			title = path.substring(path.lastIndexOf("/")+1,path.length());
			mBaseVideoPlayerBar.setTitle(title);
			if(title.equals("live")){
				String live = getResources().getString(R.string.activity_video_player_live);
				mBaseVideoPlayerBar.setTitle(live);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return title;
	}

   /**
    * The filter is local to this method.
    */
   public void initReceiver() {
         IntentFilter mIntentFilter = new IntentFilter();
          mIntentFilter.addAction("TAKE_PHOTO_OVER");
          mIntentFilter.addAction("TAKE_PHOTO_FAILTURE");
   }
	@Override
	protected void initOther() {
        mAlreadyDownVideos  = new ArrayList<String>();
		shareUtils = new ShareSdkUtils(VideoPlayer.this);
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		Logd("---volume------max:"+maxVolume+" ,current:"+currentVolume);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		lDialog = new LockDialog(this);
		// Gives onPause and onRestart a non-null player early; initVideoPlayer below replaces it
		// with a new one.
		mVideoPlayer = VideoPlayerFactory.produce(0);
		// A subclass's getUrl takes precedence; the default returns null, so the intent extra is
		// used.
		mPath = getUrl();
		if(mPath==null)
		mPath = getIntent().getStringExtra("intent-extra_playurl");
		Logd("mPath:"+mPath);
		// Non-live playback shows the second play button and the time row; live playback shows the
		// live panel and hides the control panel.
		if(!isLive){
			iv_plaOrPause.setVisibility(View.GONE);
			iv_plaOrPause2.setVisibility(View.VISIBLE);
			rl_seekbar_time.setVisibility(View.VISIBLE);
		}else{
			rl_live.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.GONE);
		}
		try{
		paths = getIntent().getStringArrayListExtra("intent-extra_playurl_all");

		videoIds = getIntent().getStringArrayListExtra("intent-extra_video_ids");

		// Matching uses contains, and the last match wins. Example: paths ["/v/a.mp4","/v/b.mp4"]
		// with mPath "b.mp4" sets curPos to 1.
		if(paths!=null){
			int i=0;
		  for(String tmp:paths){
			Logd(tmp);
			if(tmp.contains(mPath)){
				curPos = i;
			}
			i++;
		}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// mPath must be non-null by here; both checks are substring tests on the path.
		if(mPath.contains("live")){
			sb_time.setVisibility(View.GONE);
		}
		if(mPath.contains("rtsp")){
			sb_time.setEnabled(false);
		}
		initVideoPlayer();
		// The previous, next, play and touch handlers call the auto-hide tools without null
		// checks, so they rely on this branch having run.
		if (mBaseVideoPlayerBar == null) {
				Logd("mBaseVideoPlayerBar is null");
		}else{
			mAutoHideTool_Top = new AutoHideTool(mBaseVideoPlayerBar);
			mAutoHideTool_Control = new AutoHideTool(rl_control);
			mAutoHideTool_SeekBar = new AutoHideTool(rl_seekbar);
			mAutoHideTool_SeekBar_Volumn = new AutoHideTool(rl_seekbar_volumn);
			rl_control.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					Logd("---------visibility--change-------"+visibility);
					// Compares the visibility flags with View.GONE and closes both seek panels on
					// a match.
					if(visibility==View.GONE){
						 rl_seekbar.setVisibility(View.GONE);
						 rl_seekbar_volumn.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	/**
	 * Forces the top bar and control panel visible, toggles the volume panel and hides the other
	 * seek panel, so only one of the two is shown.
	 */
	public void showVolumnRL(View v){
		mAutoHideTool_Top.viewToShow();
		mAutoHideTool_Control.viewToShow();
		mAutoHideTool_SeekBar_Volumn.viewShowStateChange();
		mAutoHideTool_SeekBar.viewToHide();
	}
	/**
	 * Run on a new thread; it only posts a message, and the tick itself runs on BarHandler's
	 * looper. handleMessage reads neither what nor arg1, so any message starts a tick.
	 */
	Runnable updateThread = new Runnable() {
		
		int i = 0;
		
		@Override
		public void run() {
			i = 0;
			BaseApplication.Logd(getClass().getCanonicalName(), "startProgressBar/n" + i);
			Message msg = BarHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = i;
			i+=1000;
			BarHandler.sendMessage(msg);
		}
	};
	/**
	 * The share icon is hidden here, so its click handler only runs if something shows it again.
	 */
	public void setVideoPlayerBar(BaseVideoPlayerBar BaseVideoPlayerBar){
		 mBaseVideoPlayerBar = BaseVideoPlayerBar;
		 BaseVideoPlayerBar.iv_share.setVisibility(View.GONE);
		 BaseVideoPlayerBar.iv_share.setOnClickListener(new View.OnClickListener() {				
			 @Override
			 public void onClick(View v) {
				 ShareEntity = new HashMap<String, String>();
				 // The file name after the last '/' is matched against the user's video resource
				 // list. With no match, resId stays "" and the thumbnail path stays null.
				 String strFileName= mPath.substring(mPath.lastIndexOf("/")+1,mPath.length());
				 String resId="";
				 String fileNamePath = null;
				 for(ResourceInfo resourceInfo:UserInfoRecord.getInstance().getResourceVideoList()){
					 if(resourceInfo.getFileName().equals(strFileName)){
						 resId=resourceInfo.getId();
						 fileNamePath = FileSystemManager.getInstance().getFileCacheDirectory()+resId+"thumb";
						 ShareEntity.put(resourceInfo.getId(), "ResourceType");
						 break;	
					 }
					 
				 }
				// The share link is built from the logged-in user id, the resource id and the file
				// name.
				String shareUrl = "http://www.videocloud.example/cloud-ws/user/share/video/" +UserInfoRecord.getInstance().getLoginUserId()+"/"+resId+"/"+strFileName+".koala";
				 shareUtils.toShareImage(shareUrl,fileNamePath,true,ShareEntity,new SharePiazaResponseHandler(fileNamePath),false);		
			 }
		});
	}
    /**
     * Looks up the widgets and attaches their listeners. It must run before initOther, which reads
     * sb_time, rl_live and the play buttons.
     */
    protected void findWidget() {
    	mRelativeLayout = (RelativeLayoutListenerMeasure2)
    			findViewById(R.id.act_video_player_rlayout_player);
    	rlayout_root = (RelativeLayout)findViewById(R.id.act_video_player_rlayout_root);
    	rl_live = (RelativeLayout)findViewById(R.id.rl_live);
    	pb = (ProgressBar)findViewById(R.id.PB_loading);
    	tv_time_current = (TextView)findViewById(R.id.tv_time_current);
    	tv_time_total = (TextView)findViewById(R.id.tv_time_total);
    	rl_seekbar_time = (RelativeLayout)findViewById(R.id.rl_seekbar_time);
    	rl_control = (RelativeLayout)findViewById(R.id.rl_control);
    	rl_seekbar = (RelativeLayout)findViewById(R.id.rl_seekbar);
    	rl_alpha = (RelativeLayout)findViewById(R.id.rl_alpha);
    	rl_seekbar_volumn = (RelativeLayout)findViewById(R.id.rl_seekbar_volumn);
    	iv_plaOrPause = (ImageView)findViewById(R.id.iv_plaOrPause);
    	iv_plaOrPause2 = (ImageView)findViewById(R.id.iv_plaOrPause2);
    	iv_pre = (ImageView)findViewById(R.id.iv_pre);
    	iv_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mAutoHideTool_Top.viewToShow();
				mAutoHideTool_Control.viewToShow();
				// When paths is null, curPos stays 0, so this branch only shows the toast.
				if(curPos<=0){
					Application.showToast(R.string.activity_video_player_no_video);
				}else{
					// Steps back one entry, stops the current player, marks it finished, updates
					// the title and builds a player for the new path.
					curPos--;
					mPath = paths.get(curPos);
					Logd("curPos:"+curPos);
					mVideoPlayer.stop();
					finishStatus();
					setTitle(mPath);
					initVideoPlayer();
				}
			}
		});
    	iv_next = (ImageView)findViewById(R.id.iv_next);
    	iv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mAutoHideTool_Top.viewToShow();
				mAutoHideTool_Control.viewToShow();
				// The null check comes first, so paths.size() is never read on a null list.
				if(paths==null || curPos>=paths.size()-1){
					Application.showToast(R.string.activity_video_player_no_video);
				}else{
					curPos++;
					mPath = paths.get(curPos);
					Logd("curPos:"+curPos);
					mVideoPlayer.stop();
					finishStatus();
					setTitle(mPath);
					initVideoPlayer();
				}
			}
		});
    	// Disabled until afterChanged reports the player ready.
    	iv_plaOrPause2.setEnabled(false);
    	iv_plaOrPause2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPlayStatus();
			}
		});
    	iv_plaOrPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPlayStatus();
			}
		});
    	sb_alpha = (SeekBar)findViewById(R.id.sb_alpha);
    	sb_volumn = (SeekBar)findViewById(R.id.sb_volumn);
    	sb_time = (SeekBar)findViewById(R.id.sb_time);
    	sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar holds milliseconds but seekTo gets seconds: a drop at 65000 seeks to 65.
				// The tick loop then restarts.
				int progress = sb_time.getProgress()/1000;
				mVideoPlayer.seekTo(progress);
				BarHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the ticks while dragging so they do not move the thumb away from the
				// finger.
				BarHandler.removeMessages(1);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
    	
    }
	public void initVideoPlayer() {
		// Builds a new player on every call. Exceptions anywhere in the setup are caught and
		// dropped, leaving the screen without a player view.
		try {
			mVideoPlayer = VideoPlayerFactory.produce(0);
			mVideoPlayer.init(this);
			// Cloud videos need their play address requested once before playing
			if(videoIds != null && !mAlreadyDownVideos.contains(mPath)) {
				final String name =  setTitle(mPath);
				// Indexed by curPos, so videoIds must have at least as many entries as the
				// position reached in paths.
				String videoId = videoIds.get(curPos);
				AiproInternet.getVideoUrl(videoId, name, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
						// Only the response's success flag is checked; the player is still given
						// mPath, and the path is recorded so the request is not repeated.
						if(response.isSuccess()) {
					        mAlreadyDownVideos.add(mPath);
					        mVideoPlayer.setUrl(mPath);
							Logd("play url", mPath);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							// Clears the previous player's view before the new one is attached to
							// the same container.
							mRelativeLayout.removeAllViews();
							mVideoPlayer.setView(mRelativeLayout, layoutParams, null);
							mVideoPlayer.setStateListener(VideoPlayer.this);
							Application.showToast(R.string.activity_video_player_address_success);
						} else {
							Application.showToast(R.string.activity_video_player_address_failure);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Application.showToast(R.string.common_tip_internet_exception);
					}
				});
			} else {
				mVideoPlayer.setUrl(mPath);
				Logd("play url", mPath);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				mRelativeLayout.removeAllViews();
				mVideoPlayer.setView(mRelativeLayout, layoutParams, null);
				mVideoPlayer.setStateListener(VideoPlayer.this);
			}
		} catch (Exception e) {}
	}
	public String getUrl() {
		// Default for subclasses: returning null makes initOther fall back to the intent extra.
		return null;
	}
	@Override
	public int getContentViewId() {
		return R.layout.act_video_player;
	}
	@Override
	public void clickBarExit() {
		if(!isFinish){
			mVideoPlayer.stop();
			Logd("VideoPlayer","video---------stop");
		}
		VideoPlayer.this.finish();
	}
	@Override
	public void clickBarPauseOrPlay() {
		// The bar's play/pause icon follows the value pauseOrPlay returns, and both bars are
		// re-shown.
		mBaseVideoPlayerBar.setPauseOrPlayState(mVideoPlayer.pauseOrPlay());
		mAutoHideTool_Top.showDelay();
		mAutoHideTool_Control.showDelay();
	}
	public void clickBarBtn() {
		mAutoHideTool_Top.showDelay();
		mAutoHideTool_Control.showDelay();
	}
	@Override
	public boolean isPlay() {
		return mVideoPlayer.isplay();
	}
	@Override
	public void onPlayFinished(String morl_path) {
		// The player reports the end of playback; the controls switch to the ended state.
		Logd("----------onPlayFinished------"+morl_path);
		finishStatus();
	}
	/**
	 * Only iv_plaOrPause2's icon changes here. Live playback also disables that button, so a
	 * finished live stream cannot be restarted from it.
	 */
	public void finishStatus(){
		iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
		sb_time.setEnabled(false);
		isFinish = true;
		if(isLive)
			iv_plaOrPause2.setEnabled(false);
	}
	/**
	 * Three states: finished rebuilds the player and shows the spinner, and playback resumes when
	 * afterChanged fires; playing pauses and stops the ticks; paused resumes and restarts the
	 * ticks.
	 */
	public void clickPlayStatus(){
		mAutoHideTool_Top.viewToShow();
		mAutoHideTool_Control.viewToShow();
		if(isFinish){
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			// The play icon set just above stays until afterChanged switches to the stop icon.
			initVideoPlayer();
			pb.setVisibility(View.VISIBLE);
			if(!mPath.contains("rtsp"))
				sb_time.setEnabled(true);
			isFinish = false;
		}
		else if(!isPause){
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			mVideoPlayer.pause();
			isPause = true;
			isFinish = false;
			BarHandler.removeMessages(1);
			sb_time.setEnabled(false);
		}else{
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			isPause = false;
			isFinish = false;
			mVideoPlayer.play();
			BarHandler.sendEmptyMessage(1);
			if(!mPath.contains("rtsp"))
				sb_time.setEnabled(true);
		}
	}
}
