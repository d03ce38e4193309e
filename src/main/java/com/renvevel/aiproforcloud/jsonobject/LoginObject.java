package com.renvevel.aiproforcloud.jsonobject;

/**
 * Login request: account and password.
 */
public class LoginObject {
	private String userAccount;
	private String userPassword;

	public LoginObject(String userAccount, String userPassword) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
	}
}
