package com.renvevel.aiproforcloud.jsonobject;

/**
 * Register request: the new account, its password twice and the check code sent to the user.
 */
public class RegisterObject {
	private String name;
	private String userAccount;
	private String userPassword;
	private String confirmPassword;
	private String activationCode;
	private String email;
	private String telePhone;

	public RegisterObject(String name, String userAccount, String userPassword,
			String confirmPassword, String activationCode, String email, String telePhone) {
		this.name = name;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.confirmPassword = confirmPassword;
		this.activationCode = activationCode;
		this.email = email;
		this.telePhone = telePhone;
	}
}
