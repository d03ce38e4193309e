package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

/**
 * 播放列表中的一项
 */
public class LocalVideoData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 文件绝对路径 */
	public String absPath;
	/** 上次播放到的秒数 */
	public int lastEndTime = 0;
	/** 上次使用的解码方式，-1 表示尚未确定 */
	public int lastDecodeMode = -1;
	/** 选中的音轨 */
	public int soundTrackSelectedIndex = 0;
	/** 选中的字幕 */
	public int subtitleSelectedIndex = 0;
	/** 解码优先级，Constant.decode_performance_priority 或 decode_quality_priority */
	public int decodePriority = Constant.decode_performance_priority;
}
