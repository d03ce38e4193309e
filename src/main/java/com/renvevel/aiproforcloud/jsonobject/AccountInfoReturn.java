package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply carrying one user's account.
 */
public class AccountInfoReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private AccountInfo data;

	public boolean isSuccess() {
		return success;
	}

	public AccountInfo getData() {
		return data;
	}
}
