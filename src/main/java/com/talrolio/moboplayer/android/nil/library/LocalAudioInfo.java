/*
 * Serializable description of one audio track: its index plus title, language, sample rate,
 * soundTrack and codec text.
 */
package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

public class LocalAudioInfo implements Serializable {
	/**
	 * 音轨信息
	 */
	private static final long serialVersionUID = -554156939021638607L;

	public int index=0;
	public String title;
	public String lanuage;
	public String sampleRate;
	public String soundTrack;
	public String codecName;

	@Override
	public String toString() {
		// Gives title--language; an unset field prints as null.
		return title+"--" + lanuage;
	}
}
