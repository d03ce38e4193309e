package com.renvevel.aiproforcloud.httpreturn;

/**
 * The server's plain reply: success, an error text, and data as a single string (a message, an
 * id, a count or a path, depending on the call).
 */
public class NormalReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private String data;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getData() {
		return data;
	}
}
