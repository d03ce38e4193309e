package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply that only tells whether the call succeeded.
 */
public class GeneralReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}
}
