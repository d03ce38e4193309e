/*
 * Mutable record of one login. It holds the user id and the place, mode and platform strings.
 * There is no no-argument constructor, so all four values must be supplied when creating it, and
 * each can be replaced later through its setter.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class UserLoginInfo {
	private long userId;
	private String loginPlace;
	private String loginMode;
	private String loginPlatform;

	/**
	 * Stores the arguments as given, with no checks, so null strings are accepted.
	 */
	public UserLoginInfo(long userId, String loginPlace,
			String loginMode, String loginPlatform) {
		this.userId = userId;
		this.loginPlace = loginPlace;
		this.loginMode = loginMode;
		this.loginPlatform = loginPlatform;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLoginPlace() {
		return loginPlace;
	}

	public void setLoginPlace(String loginPlace) {
		this.loginPlace = loginPlace;
	}

	public String getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

		
}
