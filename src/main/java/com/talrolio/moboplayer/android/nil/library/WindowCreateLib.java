/*
 * Shows a media item from a playlist in a floating overlay window drawn over other apps, and lets
 * the user drag, pinch-resize, minimize, restore and close it. addVideoView builds a
 * MoboVideoView, attaches the inflated layout to the WindowManager, and takes a wake lock, a
 * screen broadcast receiver and a call-state listener; removeView undoes all of this, so the two
 * calls are meant to be paired. A once-a-second Timer on a background thread samples the player
 * and posts messages to a Handler, which updates the progress bar, hides the toolbars and moves to
 * the next item or closes the window. Every message sent through sendMessage carries the current
 * tag, and the Handler drops any whose tag no longer matches. The position and size are kept both
 * in WindowParams and in the shared wmParams.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforcloud.R;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView.OnVideoStateChangedListener;

import java.util.Timer;
import java.util.TimerTask;

public class WindowCreateLib {
	/**
	 * Callbacks that take a video id, for showing or hiding a video view.
	 */
	public static interface OnStateChangedListener {
		public void visibleVideoView(int vid);

		public void invisibleVideoView(int vid);
	}

	Context mContext = null;
	/** 根容器 */
	RelativeLayout layout = null;
	LayoutInflater inflater = null;
	/** 视频显示 */
	MoboVideoView mMoboVideoView = null;
	/** 顶部布局，关闭，最小化 */
	LinearLayout topLayout = null;
	/** 底部布局，进度条、放大缩小、播放暂停 */
	LinearLayout bottomLayout = null;
	/** 没有看到有啥用吖 */
	TextView subtitleView = null;
	/** 时间进度条 */
	SeekBar playProgress = null;
	/** 最小化后显示的图标 */
	ImageView mutipleLogo = null;
	/** 默认显示的背景 */
	ImageView player_window_bg = null;
	ProgressBar loading = null;
	WindowManager mWindowManager = null;
	/**
	 * One LayoutParams object serves both the main layout and the minimized logo; minisizeWindow
	 * overwrites its size with the logo's size and restoreWindow puts back the size held in
	 * mWindowParams.
	 */
	LayoutParams wmParams = new LayoutParams();
	/**
	 * Both values are in seconds and are written by the timer thread on each tick.
	 */
	int currentPosition = 0;
	int duration = 0;
	PlayerStateData mPlayerStateData = null;
	LocalVideoData mLocalVideoData = null;
	boolean hasPlayerActivityFinished = false;

	/**
	 * Position and size of a window in pixels, with the screen bounds used to stack new windows in
	 * columns.
	 */
	public class WindowParams {
		int windowHeight, windowWidth;
		/** 第一个窗口的顶部，窗口间距 */
		final int firstY = 40, paddingLeft = 5, paddingTop = 5;
		/** x,y : 窗口的左顶点 */
		int maxX = 0, maxY = 0, x = 0, y = firstY;

		public WindowParams() {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				maxX = Global.screenHeight;
				maxY = Global.screenWidth;
			} else {
				maxX = Global.screenWidth;
				maxY = Global.screenHeight;
			}
		}

		/**
		 * Copies only position and size; maxX and maxY stay as this instance's constructor set
		 * them.
		 */
		public void clone(WindowParams lastParams) {
			x = lastParams.x;
			y = lastParams.y;
			windowHeight = lastParams.windowHeight;
			windowWidth = lastParams.windowWidth;
		}

		/**
		 * Places a window directly below lastParams and wraps to a new column on overflow.
		 * Example: last y=40, height 239, maxY 1280: y=279, 279+239 ≤ 1280, so y becomes 284. If
		 * the bottom edge would pass maxY, y resets to 40 and x moves right by width plus 5.
		 */
		public void addNew(WindowParams lastParams) {
			x = lastParams.x;
			y = lastParams.y + lastParams.windowHeight;
			windowHeight = lastParams.windowHeight;
			windowWidth = lastParams.windowWidth;
			if(y + windowHeight > maxY){
				y = firstY;
				x = x + windowWidth + paddingLeft;
			}else{
				y += paddingTop;
			}
		}
	}

	public WindowParams mWindowParams = null;
	LocalDecodeModelLib mLocalDecodeModelLib = null;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	TelephonyManager mTelephonyManager = null;
	PhoneCommingListener mPhoneCommingListener = null;
	/** 悬浮窗是否已添加 */
	public boolean isEnabled = false;

	private boolean hasSoftDecodeEnabled = false;

	/**
	 * Needs data.dataList to hold an item at currentIndex, or get throws. Listener fields are
	 * declared further down, but field initializers run before this body, so init() can use them.
	 */
	public WindowCreateLib(Context con, PlayerStateData data,
			boolean hasPlayerActivityFinished, boolean hasSoftDecodeEnabled) {
		this.hasSoftDecodeEnabled = hasSoftDecodeEnabled;
		mContext = con;
		Global.init(con);
		mLocalDecodeModelLib = new LocalDecodeModelLib(con);
		this.hasPlayerActivityFinished = hasPlayerActivityFinished;
		mWindowParams = new WindowParams();
		mPlayerStateData = data;
		mLocalVideoData = mPlayerStateData.dataList
				.get(mPlayerStateData.currentIndex);
		inflater = LayoutInflater.from(con);
		// The minimum window width comes from the screen height by device class. Example: a phone
		// with screenHeight 1280 gets 1280/3 = 426, and the window is then 426 x 239, since
		// 426*9/16 truncates to 239. A tablet of 10 or more with height 800 and width 1280 gets
		// 800/7 = 114, which is raised to 270.
		if (Global.isPad) {
			if (Global.screenSize >= 10) {
				if (Global.screenWidth >= 1024) {
					minWidth = Global.screenHeight / 7;
				} else {
					minWidth = Global.screenHeight / 5;
				}
			} else {
				minWidth = Global.screenHeight / 5;
			}
		} else {
			minWidth = Global.screenHeight / 3;
		}
		if (minWidth < 270) {
			minWidth = 270;// 默认最小的宽度

		}
		// Background playback shrinks the window to a single pixel, so media keeps playing with no
		// visible player.
		if (data.playBackground) {
			mWindowParams.windowWidth = 1;
			mWindowParams.windowHeight = 1;
		} else {
			mWindowParams.windowWidth = minWidth;
			mWindowParams.windowHeight = minWidth * 9 / 16;
		}
		init();
	}

	/**
	 * Inflates the layout without a parent and wires up every control. The logo is built in code
	 * and hidden, and it shares the same touch and click listeners as the layout. A max of 100
	 * makes the seek bar work in percent.
	 */
	void init() {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.float_window_layout, null);
		mutipleLogo = new ImageView(mContext);
		mutipleLogo.setBackgroundResource(R.drawable.float_window_logo);
		mutipleLogo.setOnTouchListener(mOnTouchListener);
		mutipleLogo.setVisibility(View.GONE);
		topLayout = (LinearLayout) layout
				.findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) layout
				.findViewById(R.id.bottom_layout);
		topLogo = (ImageView) layout.findViewById(R.id.top_logo);
		topEntrance = (ImageView) layout
				.findViewById(R.id.top_entrance);
		topClose = (ImageView) layout.findViewById(R.id.top_close);
		topIncrease = (ImageView) layout.findViewById(R.id.top_increase);
		topDecrease = (ImageView) layout
				.findViewById(R.id.top_decrease);
		bottomPlay = (ImageView) layout.findViewById(R.id.bottom_play);
		subtitleView = (TextView) layout
				.findViewById(R.id.subtitle_view);
		playProgress = (SeekBar) layout.findViewById(R.id.bottom_progress);
		loading = (ProgressBar) layout.findViewById(R.id.loading);
		player_window_bg = (ImageView) layout
				.findViewById(R.id.player_window_bg);
		player_window_bg.setVisibility(View.INVISIBLE);
		topLogo.setOnClickListener(mOnClickListener);
		topEntrance.setOnClickListener(mOnClickListener);
		topClose.setOnClickListener(mOnClickListener);
		bottomPlay.setOnClickListener(mOnClickListener);
		topIncrease.setOnClickListener(mOnClickListener);
		topDecrease.setOnClickListener(mOnClickListener);
		mutipleLogo.setOnClickListener(mOnClickListener);
		playProgress.setMax(100);
		playProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		layout.setOnTouchListener(mOnTouchListener);
	}

	/**
	 * Must run after initMoboVideoView, because it reads the video view's size. A positive size
	 * held in mWindowParams overrides the size picked from the video view or minWidth. addView
	 * throws if the overlay cannot be added, and addVideoView catches that.
	 */
	void initWindowManager() {
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = LayoutParams.TYPE_PHONE; // 类型
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN; // 设置window flags
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		wmParams.format = 1; // 以下定义窗口坐标
		int width = mMoboVideoView.getVideoViewWidth();
		int height = mMoboVideoView.getVideoViewHeight();
		if (mPlayerStateData.playBackground) {
			wmParams.width = 1;// 窗口的宽和高
			wmParams.height = 1;// 窗口的宽和高
		} else {
			if (width == 0 || height == 0) {
				wmParams.width = minWidth;// 窗口的宽和高
				wmParams.height = minWidth * 9 / 16;// 窗口的宽和高
			} else {
				wmParams.width = width;// 窗口的宽和高
				wmParams.height = height;// 窗口的宽和高
			}
		}
		wmParams.x = mWindowParams.x;
		wmParams.y = mWindowParams.y;
		if (mWindowParams.windowWidth > 0 && mWindowParams.windowHeight > 0) {
			wmParams.width = mWindowParams.windowWidth;
			wmParams.height = mWindowParams.windowHeight;
		}
		mWindowManager.addView(layout, wmParams);
	}

	PlayerWindowListener mPlayerWindowListener = null;

	public void setPlayerWindowListener(PlayerWindowListener listener) {
		mPlayerWindowListener = listener;
	}

	/**
	 * Picks music or default artwork by checking the file path. The loading spinner is only ever
	 * turned on here, never off.
	 */
	void showBg(boolean showLoading) {
		player_window_bg.setVisibility(View.VISIBLE);
		if (LocalDecodeModelLib.checkIsMusic(mLocalVideoData.absPath)) {
			player_window_bg
					.setBackgroundResource(R.drawable.player_window_music_bg);
		} else {
			player_window_bg.setBackgroundResource(R.drawable.mobo_video_default);
		}
		if (showLoading) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	void hideBg() {
		player_window_bg.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	/** 是否最小化 */
	boolean isMinisized = false;

	/**
	 * On the first click, minWidth is taken from the top bar's laid-out width, because that width
	 * is only known after layout. It is still floored at 270.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!hasGotWidth) {
				hasGotWidth = true;
				minWidth = topLayout.getWidth();
				if (minWidth < 270)
					minWidth = 270;
			}
			if (v == topClose) {
				sendMessage(msg_finish_player, 0, null);
			} else if (v == topLogo) {
				minisizeWindow();
			} else if (v == mutipleLogo) {
				restoreWindow();
			} else if (v == topEntrance) {
				// Casting mContext to Activity requires the context to be an Activity. The
				// activity is started from the application context, which Android only allows with
				// FLAG_ACTIVITY_NEW_TASK.
				Intent i = new Intent((Activity) mContext, mContext.getClass());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				mContext.getApplicationContext().startActivity(i);
			} else if (v == bottomPlay) {
				exchangePlayState();
			} else if (v == topIncrease) {
				rescaleVideoView(1.1f);
			} else if (v == topDecrease) {
				rescaleVideoView(0.9f);
			}
		}
	};

	OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is a percent and the duration is in milliseconds, so the result is in
			// seconds. Example: 50% of 600000 ms gives 50*600000/100/1000 = 300 s.
			mMoboVideoView
					.seekTo((seekBar.getProgress()
							* mMoboVideoView.getDuration() / 100 / 1000));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	/**
	 * Internal sink for size, start, progress and finish events. The Handler calls
	 * onProgressChanged and onFinished.
	 */
	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = new OnVideoPlayedStateChangedListener() {

		@Override
		public void onSizeChanged(int width, int height) {
			// Resizes the overlay and the video view to the given pixels. Failures are ignored,
			// for example when the layout is not attached.
			wmParams.width = width;
			wmParams.height = height;
			try {
				mWindowManager.updateViewLayout(layout, wmParams);// 刷新显示
				layout.layout(wmParams.x, wmParams.y, wmParams.x
						+ wmParams.width, wmParams.y + wmParams.height);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);
				mMoboVideoView.setLayoutParams(layoutParams);
			} catch (Exception ex) {
			}
		}

		@Override
		public void onStart() {
			// Skipped while the duration is still 0, to avoid dividing by zero.
			if (mMoboVideoView.getDuration() != 0) {
				playProgress.setProgress(mMoboVideoView.getCurrentPosition()
						* 100 / mMoboVideoView.getDuration());
			}
			bottomPlay
					.setBackgroundResource(R.drawable.float_window_pause);
		}

		@Override
		public void onProgressChanged(int progress) {
			playProgress.setProgress(progress);
		}

		@Override
		public void onFinished() {
			removeView();
			mMoboVideoView.setVisibility(View.GONE);
		}
	};

	/**
	 * Tears down in order: wake lock, receivers, timer, playback, then the video view, the layout
	 * and the logo, if it is showing. The inner try blocks let later steps run after an earlier
	 * removal fails. isEnabled is cleared even when an exception is caught.
	 */
	public void removeView() {

		Log.e("WindowCreateLib", "removeView()");
		try {
			releaseScreenOnSetting();
			unregisterReceiver();
			if (mWindowManager != null && layout != null) {
				cancelTimer();
				try {
					if (mMoboVideoView != null)
						mMoboVideoView.stop();
				} catch (Exception ex) {
				}
				mMoboVideoView.setOnTouchListener(null);
				try {
					layout.removeView(mMoboVideoView);
					mWindowManager.removeView(layout);
				} catch (Exception ex) {
				}
				try {
					if (isMinisized) {
						isMinisized = false;
						mWindowManager.removeView(mutipleLogo);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isEnabled = false;
	}

	/**
	 * start and pause keep the timer, the player and the button icon in step; the icon shows the
	 * action the next tap will take.
	 */
	public void start() {
		startTimer();
		mMoboVideoView.start();
		bottomPlay.setBackgroundResource(R.drawable.float_window_pause);
	}

	public void pause() {
		cancelTimer();
		mMoboVideoView.pause();
		bottomPlay.setBackgroundResource(R.drawable.float_window_play);
	}

	public void exchangePlayState() {
		if (mMoboVideoView.isPlaying()) {
			pause();
		} else {
			start();
		}
	}

	/**
	 * Sets tag first, so messages from an earlier session are ignored from now on. The video view
	 * is inserted at index 0, so the toolbars in the inflated layout are drawn over it. If setup
	 * throws, onError is reported, but the wake lock and receivers stay registered until
	 * removeView.
	 */
	public void addVideoView(int index) {
		enableScreenOnSetting();
		tag = index;
		isEnabled = true;
		registerReceiver();
		try {
			initMoboVideoView();
			initWindowManager();
			layout.addView(mMoboVideoView, 0);
			// When the view reports version flag 1, a black text notice is inserted at index 0,
			// under the other children.
			if (mMoboVideoView.getVersionFlag() == 1) {
				TextView notify = new TextView(mContext);
				notify.setBackgroundColor(Color.BLACK);
				notify.setTextSize(19);
				notify.setText("该版本暂不支持");
				layout.addView(notify, 0);
			}
			showBg(true);
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onAdded();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onError();
			}
		}
	}

	/**
	 * A lastDecodeMode of -1 means the mode is still unknown, so it is looked up by path and
	 * cached on the item. When hasSoftDecodeEnabled is set, the mode is forced to
	 * MoboVideoView.decode_mode_hard and the flag is also passed to the view.
	 */
	private void initMoboVideoView() {
		int decodeMode = mLocalVideoData.lastDecodeMode;
		String path = mLocalVideoData.absPath;
		String videoParams = mPlayerStateData.params;
		if (decodeMode == -1) {
			decodeMode = mLocalDecodeModelLib.getDecodeModel(path);
			mLocalVideoData.lastDecodeMode = decodeMode;
		}
		if (hasSoftDecodeEnabled) {
			decodeMode = MoboVideoView.decode_mode_hard;
		}
		mMoboVideoView = new MoboVideoView(mContext, null, decodeMode,
				hasSoftDecodeEnabled);
		mMoboVideoView.setOnVideoStateChangedListener(mOnVideoStateChangedListener);
		mMoboVideoView.setVideoPath(path, videoParams);
	}

	/**
	 * Runs once a path is ready to play. It applies the saved play state, resume point, size,
	 * audio track and timer, then reports onPrepared with the current tag.
	 */
	OnVideoStateChangedListener mOnVideoStateChangedListener = new OnVideoStateChangedListener() {

		@Override
		public void afterChanged(String path) {
			loading.setVisibility(View.GONE);
			mLocalVideoData.lastDecodeMode = mMoboVideoView.getDecodeMode();
			// A playerState of 0 starts playback; any other value leaves it paused.
			if (mPlayerStateData.playerState == 0) {
				start();
			} else {
				pause();
			}
			int duration = mMoboVideoView.getDuration() / 1000;
			int seekTo = mLocalVideoData.lastEndTime;
			// Resumes from lastEndTime unless that point is in the last 10 seconds. Example: for a
			// 120 s item, 115 > 110 so playback starts at 0, while 60 resumes at 60.
			if (mLocalVideoData.lastEndTime > duration - 10) {
				seekTo = 0;
			}
			mMoboVideoView.seekTo(seekTo);
			// On the first call this also measures the video's aspect ratio; see rescaleVideoView.
			rescaleVideoView(1.1f);
			if (!LocalDecodeModelLib.checkIsMusic(path)) {
				hideBg();
			} else {
				showBg(false);
			}
			mMoboVideoView.changeAudioChannel(mLocalVideoData.soundTrackSelectedIndex);
			startTimer();
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onPrepared(tag);
			}
		}

		@Override
		public void beforeChange(String path) {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void playFailed(String path, int decodeMode) {
			cancelTimer();
			if (mMoboVideoView.getDecodeMode() == LocalDecodeModelLib.decode_mode_hard
					&& !hasSoftDecodeEnabled) {
				mLocalVideoData.lastDecodeMode = LocalDecodeModelLib.decode_mode_soft;
			} else {
				Toast.makeText(
						mContext,
						String.format(mContext.getResources().getString(
								2131099649), path),
						Toast.LENGTH_LONG).show();
				playNextOrRemove();
			}
		}

		@Override
		public void onPlayFinished(String arg0) {

		}
	};

	/**
	 * Seconds last sampled by the timer; 0 before the first tick.
	 */
	public int getCurrent() {
		return currentPosition;
	}

	/**
	 * Reports hard mode before any video view exists.
	 */
	public int getDecodeMode() {
		return mMoboVideoView != null ? mMoboVideoView.getDecodeMode()
				: MoboVideoView.decode_mode_hard;
	}

	/**
	 * Stores the position in both mWindowParams and wmParams, then moves whichever view is
	 * showing: the layout while it is visible, otherwise the logo. Errors are ignored, for example
	 * when that view is not attached.
	 */
	private void updateViewPosition(int x, int y) {
		mWindowParams.x = x;
		mWindowParams.y = y;
		wmParams.x = x;
		wmParams.y = y;
		try {
			if (layout.getVisibility() == View.VISIBLE) {
				mWindowManager.updateViewLayout(layout, wmParams);// 刷新显示
			} else {
				mWindowManager.updateViewLayout(mutipleLogo, wmParams);// 刷新显示
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The guards keep the logo from being added twice and require the video view to still be
	 * inside the layout. The layout is hidden but stays attached, so restoreWindow can show it
	 * again.
	 */
	public void minisizeWindow() {
		if (!isMinisized && layout != null && layout.isShown()
				&& mMoboVideoView != null
				&& mMoboVideoView.getParent() == layout) {
			isMinisized = true;
			mMoboVideoView.pause();
			cancelTimer();
			wmParams.width = topLogo.getMeasuredWidth();
			wmParams.height = topLogo.getMeasuredHeight();
			mWindowManager.addView(mutipleLogo, wmParams);
			layout.setVisibility(View.GONE);
			mutipleLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses minisizeWindow: the layout gets the size from mWindowParams back and is shown
	 * again, and the logo is detached.
	 */
	public void restoreWindow() {
		if (isMinisized && layout != null
				&& layout.getVisibility() == View.GONE
				&& mMoboVideoView != null
				&& mMoboVideoView.getParent() == layout) {
			isMinisized = false;
			mMoboVideoView.start();
			startTimer();
			wmParams.width = mWindowParams.windowWidth;
			wmParams.height = mWindowParams.windowHeight;
			mWindowManager.updateViewLayout(layout, wmParams);
			layout.setVisibility(View.VISIBLE);
			mutipleLogo.setVisibility(View.GONE);
			mWindowManager.removeView(mutipleLogo);
		}
	}

	/**
	 * On the last item, or with an empty list (size-1 is -1), a finish message is posted. Example:
	 * index 2 of 3 gives 2 ≥ 2, so the window finishes. Otherwise the same video view loads the
	 * next item, and afterChanged runs again once it is ready.
	 */
	public void playNextOrRemove() {
		cancelTimer();
		if (mPlayerStateData.currentIndex >= mPlayerStateData.dataList.size() - 1) {// 如果是最后一个，则关闭窗口
			sendMessage(msg_finish_player, 0, null);
		} else {
			showBg(true);
			mPlayerStateData.currentIndex++;
			mLocalVideoData = mPlayerStateData.dataList
					.get(mPlayerStateData.currentIndex);
			mPlayerStateData.currentPath = mLocalVideoData.absPath;
			// The parameter string is the sound track, subtitle and decode priority, joined by
			// newlines. It is also saved in mPlayerStateData.params.
			String videoParams = mLocalVideoData.soundTrackSelectedIndex
					+ "\n"
					+ mLocalVideoData.subtitleSelectedIndex
					+ "\n"
					+ mLocalVideoData.decodePriority;
			mMoboVideoView.setVideoPath(mLocalVideoData.absPath, videoParams);
			mMoboVideoView.resetDecodeMode(mLocalVideoData.lastDecodeMode);
			mPlayerStateData.params = videoParams;
			updateViewPosition(wmParams.x, wmParams.y);
		}
	}

	/**
	 * Sizing state for rescaleVideoView. A minHeight of 0 means the video's aspect ratio has not
	 * been measured yet.
	 */
	int minWidth = 270;
	int minHeight = 0;
	int maxWidth = 0;
	int maxHeight = 0;
	int miniVideoWidth = 0;
	int miniVideoHeight = 0;
	float videoScale = 0;

	/**
	 * Resizes the video view and overlay by a factor. Music, or a size not yet known, always gives
	 * minWidth at 16:9. Otherwise the aspect ratio is computed once and kept for later calls, and
	 * each call multiplies the current size. Example: minWidth 426 with 1920x800 video gives
	 * minHeight 177 and a ratio of 2.4; scaling by 1.1 gives 468x194, because int *= float
	 * truncates.
	 */
	public void rescaleVideoView(float scale) {
		try {
			if (mMoboVideoView != null) {
				int videoWidth = mMoboVideoView.getVideoWidth();
				int videoHeight = mMoboVideoView.getVideoHeight();
				if (LocalDecodeModelLib.checkIsMusic(mMoboVideoView
						.getCurrentVideoPath()) || videoWidth == 0
						|| videoHeight == 0) {
					miniVideoWidth = minWidth;
					miniVideoHeight = miniVideoWidth * 9 / 16;
				} else {
					if (minHeight == 0) {
						minHeight = (int) ((float) videoHeight * minWidth / videoWidth);
						videoScale = (float) videoWidth / videoHeight;
						miniVideoWidth = minWidth;
						miniVideoHeight = minHeight;
					}
					miniVideoWidth *= scale;
					miniVideoHeight *= scale;
					// The display size requires mContext to be an Activity. Clamping keeps the
					// aspect ratio. Example: on a 1280x720 display, a width of 1400 becomes 1280
					// and the height becomes 1280/2.4 = 533.
					if (scale >= 1) {// 放大
						maxWidth = ((Activity) mContext).getWindowManager()
								.getDefaultDisplay().getWidth();
						maxHeight = ((Activity) mContext).getWindowManager()
								.getDefaultDisplay().getHeight();
						if (miniVideoWidth >= maxWidth) {// 超过最大值
							miniVideoWidth = maxWidth;
							miniVideoHeight = (int) (miniVideoWidth / videoScale);
							if (miniVideoHeight >= maxHeight) {
								miniVideoHeight = maxHeight;
								miniVideoWidth = (int) (miniVideoHeight * videoScale);
							}
						} else if (miniVideoHeight >= maxHeight) {
							miniVideoHeight = maxHeight;
							miniVideoWidth = (int) (miniVideoHeight * videoScale);
						}
					} else if (scale < 1) {// 缩小
						// Shrinking below either minimum resets both sides to the minimum size.
						if (miniVideoWidth < minWidth
								|| miniVideoHeight < minHeight) {
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}
					}
				}
				// The size is saved in mWindowParams so restoreWindow and new windows reuse it.
				// Measuring and laying out push the new size before the window update.
				mWindowParams.windowHeight = miniVideoHeight;
				mWindowParams.windowWidth = miniVideoWidth;
				wmParams.width = miniVideoWidth;
				wmParams.height = miniVideoHeight;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						miniVideoWidth, miniVideoHeight);
				mMoboVideoView.setLayoutParams(lp);
				mMoboVideoView.measure(
						MeasureSpec.makeMeasureSpec(miniVideoWidth,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(miniVideoHeight,
								MeasureSpec.EXACTLY));
				layout.layout(wmParams.x, wmParams.y, wmParams.x
						+ wmParams.width, wmParams.y + wmParams.height);
				mWindowManager.updateViewLayout(layout, wmParams);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Message codes; arg2 carries the tag that the Handler checks.
	 */
	private final int msg_hide_tools_bar = 0;
	private final int msg_change_progress = 1;
	private final int msg_finish_player = 2;
	private final int msg_play_next_or_finish = 3;
	/** 工具栏已显示的秒数 */
	int showTime = 0;
	/** 当前播放的tag */
	private int tag = 0;
	/** 计时器 */
	Timer mTimer = null;
	/** 计时线程 */
	TimerTask task = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. That lets
	 * the timer thread's messages change views on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgTag = msg.arg2;
			if (msgTag != tag) {
				return;
			}
			switch (msg.what) {
			case msg_hide_tools_bar:
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				break;
			// The duration check avoids dividing by zero before the media is ready.
			case msg_change_progress:
				int current = mMoboVideoView.getCurrentPosition();
				int duration = mMoboVideoView.getDuration();
				if (duration != 0)
					mOnVideoPlayedStateChangedListener
							.onProgressChanged(current * 100 / duration);
				break;
			case msg_finish_player:
				mOnVideoPlayedStateChangedListener.onFinished();
				if (mPlayerWindowListener != null) {
					mPlayerWindowListener.onClosed(WindowCreateLib.this,
							mLocalVideoData.absPath);
				}
				break;
			case msg_play_next_or_finish:
				playNextOrRemove();
				break;
			}
		}
	};

	/**
	 * Does nothing if a timer is already running, so start and afterChanged can both call it. The
	 * task runs on the Timer's own thread. Toolbars hide on the tick that sees showTime at 8: nine
	 * ticks, or about 9 s, after the last reset, since the first tick comes after 1 s.
	 */
	void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					if (topLayout.getVisibility() == View.VISIBLE
							|| bottomLayout.getVisibility() == View.VISIBLE) {
						if (showTime++ > 7) {
							showTime = 0;
							sendMessage(msg_hide_tools_bar, 0, null);
						}
					}
					if (bottomLayout.getVisibility() == View.VISIBLE) {// 可以看到的时候
						sendMessage(msg_change_progress, 0, null);
					}
					try {
						currentPosition = mMoboVideoView.getCurrentPosition() / 1000;
						mLocalVideoData.lastEndTime = currentPosition;
						duration = mMoboVideoView.getDuration() / 1000;
						// Advances once the position reaches the last second of a known duration.
						// A failure while reading the player also advances.
						if (duration > 0
								&& currentPosition >= duration - 1) {
							sendMessage(msg_play_next_or_finish, 0, null);
						}
					} catch (Exception e) {
						sendMessage(msg_play_next_or_finish, 0, null);
					}
				}
			};
			mTimer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so both fields are cleared and startTimer
	 * builds a new pair.
	 */
	void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Stamps the current tag so the Handler can drop messages from a replaced session.
	 */
	void sendMessage(int what, int arg1, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = tag;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/** 关闭按钮 */
	ImageView topClose;
	/** 最小化按钮 */
	ImageView topLogo;
	/** 跳转 */
	ImageView topEntrance;
	/** 增大按钮 */
	ImageView topIncrease;
	/** 减小按钮 */
	ImageView topDecrease;
	/** 播放，暂停按钮 */
	ImageView bottomPlay;

	/**
	 * Screen off pauses playback and unlock resumes it; a ringing call minimizes the window and
	 * answering restores it. A new receiver is created on each call, so this must be paired with
	 * unregisterReceiver.
	 */
	void registerReceiver() {// 注册屏幕监听广播
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		final IntentFilter sFilter = new IntentFilter();
		sFilter.addAction(Intent.ACTION_SCREEN_OFF);
		sFilter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mPhoneScreenReceiver, sFilter);

		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneCommingListener = new PhoneCommingListener();
		mTelephonyManager.listen(mPhoneCommingListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * LISTEN_NONE stops the call-state callbacks for this listener.
	 */
	void unregisterReceiver() {
		if (mPhoneScreenReceiver != null) {
			mContext.unregisterReceiver(mPhoneScreenReceiver);
		}
		mTelephonyManager.listen(mPhoneCommingListener,
				PhoneStateListener.LISTEN_NONE);
	}

	/** 是否已经获取到宽度 */
	boolean hasGotWidth = false;
	/** 防止屏幕待机 */
	WakeLock mWakeLock = null;

	/**
	 * Requires mContext to be an Activity. The lock keeps the screen on and bright until
	 * releaseScreenOnSetting. Each call makes a new lock, and the field holds only the latest one.
	 */
	protected void enableScreenOnSetting() {
		PowerManager pm = (PowerManager) ((Activity) mContext)
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"MoboPlayer2.0");
		mWakeLock.acquire();
	}

	protected void releaseScreenOnSetting() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 屏幕灭
					pause();
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					start();
				}
			}
		}
	}

	/**
	 * Other call states, such as idle, are ignored.
	 */
	class PhoneCommingListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				minisizeWindow();
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				restoreWindow();
				break;
			}
		}
	}

	/**
	 * onAdded follows a successful attach, onError a failed one, onPrepared carries the tag once
	 * media is ready, and onClosed follows teardown with the item's path.
	 */
	public interface PlayerWindowListener {
		public void onClosed(WindowCreateLib createLib, String absPath);

		public void onAdded();

		public void onError();

		public void onPrepared(int vid);
	}

	/**
	 * One instance serves both the layout and the logo, so its drag and zoom state is shared
	 * between them.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {

		/** 上一次触屏事件 */
		float endX, endY, disX, disY = 0;
		/** 两指间距，用于判断放大还是缩小 */
		float oldDist = 1f, newDist = 1f;
		/** 进入缩放所需的最小两指间距 */
		final int scaleBase = 30;

		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		/** 当前事件 */
		int action_mode = NONE;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (!hasGotWidth) {
				hasGotWidth = true;
				minWidth = topLayout.getWidth();
				if (minWidth < 270)
					minWidth = 270;
			}
			boolean back = true;
			endX = event.getRawX();
			endY = event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Saves the finger's offset from the window origin, so dragging keeps the same
				// point under the finger.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				updateViewPosition(wmParams.x, wmParams.y);
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				action_mode = DRAG;
				startTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Zoom mode starts only when the two fingers start more than 30 px apart.
				oldDist = spacing(event);
				if (oldDist > scaleBase) {
					action_mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				action_mode = NONE;
				endTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				// Any movement restarts the toolbar hide countdown.
				showTime = 0;
				if (action_mode == DRAG) {
					updateViewPosition((int) (endX - disX),
							(int) (endY - disY));
				} else {
					newDist = spacing(event);
					// Spacing is compared with the distance at the second finger's down, which is
					// not updated while moving. Only every third qualifying move rescales.
					// Example: going from 200 to 215 px enlarges the window by 10% when flag%3 is
					// 0.
					if (Math.abs(newDist - oldDist) > 10 && (flag++) % 3 == 0) {
						if (newDist - oldDist > 10) {
							rescaleVideoView(1.1f);
						} else if (oldDist - newDist > 10) {
							rescaleVideoView(0.9f);
						}
					}
				}
				break;
			}
			// For the logo, a press-to-release span under 300 ms returns false, so the view's own
			// handling can deliver the click that calls restoreWindow.
			if (view == mutipleLogo && endTime - startTime < 300) {
				back = false;
			}
			return back;
		}

		/** 触摸事件次数，减少放大缩小的敏感度 */
		int flag = 0;
		long startTime = 0, endTime = 0;

		// Distance between the first two pointers. With fewer than two it returns 0, which stays
		// below scaleBase, so no zoom starts.
		private float spacing(MotionEvent event) {
			float dist = 0;
			if (event.getPointerCount() >= 2) {
				try {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					dist = (float) Math.sqrt(x * x + y * y);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return dist;
		}
	};
}
