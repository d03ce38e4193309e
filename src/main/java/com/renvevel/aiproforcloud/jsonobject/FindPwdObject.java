package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reset-password request: the account, the new password twice and the check code sent to the
 * user.
 */
public class FindPwdObject {
	private String userAccount;
	private String userPassword;
	private String confirmPassword;
	private String uuid;

	public FindPwdObject(String userAccount, String userPassword, String confirmPassword,
			String uuid) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.confirmPassword = confirmPassword;
		this.uuid = uuid;
	}
}
