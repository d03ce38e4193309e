package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

/**
 * Chooses the decode mode of a local file by its extension: the formats listed in
 * R.array.expend_video_format are decoded in software, all others in hardware. The audio
 * extensions of R.array.ext_audio_format mark a file as music.
 */
public class LocalDecodeModelLib {
	public static int decode_mode_hard = Constant.decode_mode_hard;
	public static int decode_mode_soft = Constant.decode_mode_soft;

	static String[] expendVideoFormat = new String[0];
	static String[] extAudioFormat = new String[0];

	public LocalDecodeModelLib(Context con) {
		expendVideoFormat = con.getResources().getStringArray(R.array.expend_video_format);
		extAudioFormat = con.getResources().getStringArray(R.array.ext_audio_format);
	}

	public int getDecodeModel(String path) {
		if (hasExtension(path, expendVideoFormat)) {
			return decode_mode_soft;
		}
		return decode_mode_hard;
	}

	/**
	 * Reads the list the last constructor loaded; before any instance exists nothing is music.
	 */
	public static boolean checkIsMusic(String path) {
		return hasExtension(path, extAudioFormat);
	}

	/**
	 * Compares the text after the last "." with the list, ignoring case.
	 */
	static boolean hasExtension(String path, String[] formats) {
		if (path == null || path.lastIndexOf(".") < 0) {
			return false;
		}
		String ext = path.substring(path.lastIndexOf(".") + 1);
		for (String format : formats) {
			if (format.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
}
