/*
 * Collects player options as integer values under the string keys declared here and flattens them
 * into one comma-separated key:value string. set stores or overwrites a value, reset clears every
 * value, and getInstance hands out one shared instance that keeps its map between calls.
 */
package com.talrolio.moboplayer.android.nil.library;

import java.util.HashMap;
import java.util.Iterator;

public class PlayerParametersLib {

	public static final String cpuCount="cpuCount"; // 最大线程数
	public static final String downloadingPlaying="downloadingPlaying"; // 边下边播
	public static final String bufferTime="bufferTime"; // 缓冲时间

	public static final String decodePriority="decodePriority"; // 解码优先级
	public static final String mediacodecDecode="mediacodecDecode"; // 尝试使用硬件解码
	public static final String dropInvalidFrame="dropInvalidFrame"; // 丢弃无效帧
	public static final String audioOnly="audioOnly"; // 只播放有声
	public static final String audioIndex="audioIndex"; // 音轨索引
	public static final String subtitleIndex="subtitleIndex"; // 字幕索引
	public static final String isLive="isLive"; // 是否实时传输
	
	

	// 静态唯一变量
	private static PlayerParametersLib mPlayerParametersLib = null;

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static PlayerParametersLib getInstance() {
		if (mPlayerParametersLib == null) {
			mPlayerParametersLib = new PlayerParametersLib();
		}
		return mPlayerParametersLib;
	}

	private HashMap<String, Object> parameterMap;

	public PlayerParametersLib() {
		super();

		parameterMap = new HashMap<String, Object>();
	}
	
	public void reset(){
		parameterMap.clear();
	}

	public void set(String key, int value) {
		parameterMap.put(key, value);
	}

	/**
	 * Pairs follow HashMap iteration order, so their order is not fixed. Example: cpuCount=4 and
	 * isLive=1 give cpuCount:4,isLive:1 or isLive:1,cpuCount:4; an empty map gives an empty
	 * string.
	 */
	public String getParameters() {
		String params = "";
		Iterator<String> iterator = parameterMap.keySet().iterator();
		String k = null;
		Object v = null;

		while (iterator.hasNext()) {
			k = iterator.next();
			v = parameterMap.get(k);
			if (v != null) {
				params += k + ":" + v.toString() + ",";

			}
		}

		// Drops the comma after the last pair; skipped when no pair was written.
		if (params.contains(",")) {
			params = params.substring(0, params.lastIndexOf(","));
		}

		return params;
	}
}
