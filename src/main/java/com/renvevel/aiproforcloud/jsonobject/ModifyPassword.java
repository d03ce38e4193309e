package com.renvevel.aiproforcloud.jsonobject;

/**
 * Change-password request of the logged-in user (known by the session): the new password.
 */
public class ModifyPassword {
	private String newPassword;

	public ModifyPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
