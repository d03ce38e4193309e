package com.renvevel.aiproforcloud.httpreturn;

/**
 * Reply to binding a product; a failure is told apart by its error text.
 */
public class BindingProductReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
