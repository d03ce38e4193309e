package com.renvevel.aiproforcloud.jsonobject;

/**
 * Change-email request: the user, the account and its password, and the new email.
 */
public class ChangeEmailRequest {
	private long userId;
	private String userAccount;
	private String userPassword;
	private String email;

	public ChangeEmailRequest(long userId, String userAccount, String userPassword, String email) {
		this.userId = userId;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.email = email;
	}
}
