/*
 * Serializable record for one subtitle track, with text details, index, stream index, selection
 * flag and an embedded flag.
 */
package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

public class LocalSubtitle implements Serializable {
	/**
	 * 内挂字幕信息
	 */
	private static final long serialVersionUID = -6710231091229647703L;
	public String title;
	/**
	 * Language and codec default to empty strings, so toString shows them blank rather than null;
	 * title has no default.
	 */
	public String lanuage="";
	public String codecName="";

	public boolean isInnerSubtitle = true;
	public int index = 0;
	public int streamIndex = 0;
	public boolean isSelected=false;

	@Override
	public String toString() {
		return title + "--" + lanuage + "--" + codecName;
	}

	
}
