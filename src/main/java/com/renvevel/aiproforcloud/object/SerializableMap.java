package com.renvevel.aiproforcloud.object;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of resource id to file name through a Bundle.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String> mapStr;

	public Map<String, String> getMapStr() {
		return mapStr;
	}

	public void setMapStr(Map<String, String> mapStr) {
		this.mapStr = mapStr;
	}
}
