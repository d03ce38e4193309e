// Stand-in for the moboplayer's native ScreenShotLibJni (a video decoder): thumbnails from the first key frame through MediaMetadataRetriever.
package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotLibJni {
	private static ScreenShotLibJni sInstance;

	public static synchronized ScreenShotLibJni getInstance() {
		if (sInstance == null) {
			sInstance = new ScreenShotLibJni();
		}
		return sInstance;
	}

	/**
	 * The first key frame of the video scaled to width x height (a dark grey frame when no frame
	 * decodes), also written to savePath as a JPEG. Null when the video file or savePath cannot be
	 * used.
	 */
	public Bitmap getIDRFrameThumbnail(String videoPath, String savePath, int width, int height) {
		if (!new File(videoPath).isFile()) {
			return null;
		}
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		return keyFrameThumbnail(videoPath, 0, width, height, savePath);
	}

	/**
	 * The key frame nearest to timeUs scaled to width x height (a dark grey frame when no frame
	 * decodes), written to savePath as a JPEG. Null when savePath cannot be written. The video
	 * view's scanMediaFile writes its thumbnails through this too.
	 */
	public static Bitmap keyFrameThumbnail(String videoPath, long timeUs, int width, int height, String savePath) {
		Bitmap frame = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			frame = null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bitmap thumbnail;
		if (frame != null) {
			thumbnail = Bitmap.createScaledBitmap(frame, width, height, true);
		} else {
			thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			thumbnail.eraseColor(Color.DKGRAY);
		}
		try {
			FileOutputStream out = new FileOutputStream(savePath);
			try {
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return thumbnail;
	}
}
