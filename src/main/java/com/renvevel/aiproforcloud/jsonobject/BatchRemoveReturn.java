package com.renvevel.aiproforcloud.jsonobject;

import java.util.Map;

/**
 * Reply to a batch removal: for each resource id sent, its removal state.
 */
public class BatchRemoveReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private Map<String, String> data;

	public Map<String, String> getData() {
		return data;
	}
}
