package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply carrying one page of cloud resources (pictures or videos).
 */
public class ResourceInfoReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private ResourceInfo[] data;

	public ResourceInfo[] getData() {
		return data;
	}
}
