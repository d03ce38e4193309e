package com.renvevel.aiproforcloud.jsonobject;

/**
 * Change-telephone request: the user, the account and its password, and the new number.
 */
public class ChangeTelephoneRequest {
	private long userId;
	private String userAccount;
	private String userPassword;
	private String telePhone;

	public ChangeTelephoneRequest(long userId, String userAccount, String userPassword,
			String telePhone) {
		this.userId = userId;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.telePhone = telePhone;
	}
}
