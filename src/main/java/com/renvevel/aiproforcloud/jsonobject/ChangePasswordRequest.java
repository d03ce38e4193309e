package com.renvevel.aiproforcloud.jsonobject;

/**
 * Change-password request: the account, the new password and the current one.
 */
public class ChangePasswordRequest {
	private String userAccount;
	private String newPassword;
	private String userPassword;

	public ChangePasswordRequest(String userAccount, String newPassword, String userPassword) {
		this.userAccount = userAccount;
		this.newPassword = newPassword;
		this.userPassword = userPassword;
	}
}
