// Stand-in for the moboplayer's MoboVideoView (a video player view with native decoders): a plain view that opens the path it is given, plays by the clock and reports state and buffering as a player would; no picture is decoded.
package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;
import com.talrolio.moboplayer.android.nil.library.BufferListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * setVideoPath opens the source on the main looper: beforeChange, onBufferStart, then either
 * onBufferProgressChanged(100, size in KB) / onBufferEnd / afterChanged, or onBufferFailed /
 * playFailed when the source cannot be read (a local file that is missing, or one
 * MediaMetadataRetriever rejects). Duration and video size are what MediaMetadataRetriever reports
 * for the source (0 when it reports nothing). A played source with a known duration ends after
 * that time with onBufferFailed("End of file") and onPlayFinished; a live source, or one of unknown
 * duration, plays until stopped. Positions and durations are in milliseconds, seekTo takes seconds.
 */
public class MoboVideoView extends View {
	public static final int decode_mode_hard = 1;

	public interface OnVideoStateChangedListener {
		void beforeChange(String path);

		void afterChanged(String path);

		void playFailed(String path, int decodeMode);

		void onPlayFinished(String path);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnVideoStateChangedListener mOnVideoStateChangedListener;
	private BufferListener mBufferListener;
	private int mDecodeMode;
	private boolean mSoftDecodeEnabled;
	private String mPath;
	private String mParams;
	private int mAudioChannel;
	private int mTimeout;
	private int mBufferedTime;
	private boolean mSaveBufferInfo;
	private boolean mIsLive;

	private boolean mPrepared;
	private boolean mPlaying;
	private int mDuration;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSizeKb;
	/** Position in ms when playback last started or stopped. */
	private long mPosition;
	private long mStartedAt;

	public MoboVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, decode_mode_hard, false);
	}

	public MoboVideoView(Context context, AttributeSet attrs, int decodeMode,
			boolean softDecodeEnabled) {
		super(context, attrs);
		mDecodeMode = decodeMode;
		mSoftDecodeEnabled = softDecodeEnabled;
		setBackgroundColor(Color.BLACK);
	}

	/** The decoders are Java code here, so there is nothing to load. */
	public void loadNativeLibs() {
	}

	/** 0: this version plays the source. */
	public int getVersionFlag() {
		return 0;
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
		mOnVideoStateChangedListener = listener;
	}

	public void setBufferListener(BufferListener listener) {
		mBufferListener = listener;
	}

	public void setTimeout(int seconds) {
		mTimeout = seconds;
	}

	public void setBufferedTime(int seconds) {
		mBufferedTime = seconds;
	}

	public void setSaveBufferInfoOrNot(boolean save) {
		mSaveBufferInfo = save;
	}

	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}

	public int getDecodeMode() {
		return mDecodeMode;
	}

	public void resetDecodeMode(int decodeMode) {
		mDecodeMode = decodeMode;
	}

	public void changeAudioChannel(int index) {
		mAudioChannel = index;
	}

	public String getCurrentVideoPath() {
		return mPath;
	}

	public void setVideoPath(String path) {
		setVideoPath(path, null);
	}

	/**
	 * @param params "sound track\nsubtitle\ndecode priority", or null
	 */
	public void setVideoPath(String path, String params) {
		mHandler.removeCallbacks(mOpen);
		mHandler.removeCallbacks(mFinish);
		mPlaying = false;
		mPrepared = false;
		mPosition = 0;
		mPath = path;
		mParams = params;
		mHandler.post(mOpen);
	}

	/** Drops an open that has not run yet. */
	public void stopBuffering() {
		mHandler.removeCallbacks(mOpen);
	}

	public void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleFinish();
	}

	public void pause() {
		if (mPlaying) {
			mPosition = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mFinish);
		}
	}

	/** Ends playback and closes the source; a new setVideoPath is needed to play again. */
	public void stop() {
		mHandler.removeCallbacks(mOpen);
		mHandler.removeCallbacks(mFinish);
		mPlaying = false;
		mPrepared = false;
		mPosition = 0;
	}

	public void seekTo(int seconds) {
		long position = Math.max(0, seconds * 1000L);
		if (mDuration > 0) {
			position = Math.min(position, mDuration);
		}
		mPosition = position;
		if (mPlaying) {
			mStartedAt = SystemClock.uptimeMillis();
			mHandler.removeCallbacks(mFinish);
			scheduleFinish();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getCurrentPosition() {
		long position = mPosition;
		if (mPlaying) {
			position += SystemClock.uptimeMillis() - mStartedAt;
		}
		if (mDuration > 0 && position > mDuration) {
			position = mDuration;
		}
		return (int) position;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public int getVideoViewWidth() {
		return getWidth();
	}

	public int getVideoViewHeight() {
		return getHeight();
	}

	/**
	 * Writes the key frame nearest to timeSeconds, scaled to width x height, to
	 * savePathNoSuffix + ".jpg" (a dark grey frame when no frame decodes). The last argument is
	 * not used.
	 */
	public void scanMediaFile(String videoPath, String savePathNoSuffix, int timeSeconds,
			int width, int height, int mode) {
		ScreenShotLibJni.keyFrameThumbnail(videoPath, timeSeconds * 1000000L, width, height,
				savePathNoSuffix + ".jpg");
	}

	private void scheduleFinish() {
		if (!mIsLive && mDuration > 0) {
			mHandler.postDelayed(mFinish, Math.max(0, mDuration - mPosition));
		}
	}

	private final Runnable mOpen = new Runnable() {
		@Override
		public void run() {
			String path = mPath;
			if (mOnVideoStateChangedListener != null) {
				mOnVideoStateChangedListener.beforeChange(path);
			}
			if (mBufferListener != null) {
				mBufferListener.onBufferStart();
			}
			if (!open(path)) {
				if (mBufferListener != null) {
					mBufferListener.onBufferFailed("Cannot open " + path);
				}
				if (mOnVideoStateChangedListener != null) {
					mOnVideoStateChangedListener.playFailed(path, mDecodeMode);
				}
				return;
			}
			mPrepared = true;
			if (mBufferListener != null) {
				mBufferListener.onBufferProgressChanged(100, mSizeKb);
				mBufferListener.onBufferEnd();
			}
			if (mOnVideoStateChangedListener != null) {
				mOnVideoStateChangedListener.afterChanged(path);
			}
		}
	};

	private final Runnable mFinish = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mBufferListener != null) {
				mBufferListener.onBufferFailed("End of file");
			}
			if (mOnVideoStateChangedListener != null) {
				mOnVideoStateChangedListener.onPlayFinished(mPath);
			}
		}
	};

	/**
	 * Reads duration and video size of the source; false when it cannot be read.
	 */
	private boolean open(String path) {
		mDuration = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mSizeKb = 0;
		if (path == null) {
			return false;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (path.contains("://") && !path.startsWith("file://")) {
				retriever.setDataSource(path, new HashMap<String, String>());
			} else {
				File file = new File(path.startsWith("file://") ? path.substring(7) : path);
				if (!file.isFile()) {
					return false;
				}
				mSizeKb = (int) (file.length() / 1024);
				retriever.setDataSource(file.getPath());
			}
			mDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mVideoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			mVideoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			return true;
		} catch (RuntimeException e) {
			return false;
		} finally {
			release(retriever);
		}
	}

	private static int parse(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
