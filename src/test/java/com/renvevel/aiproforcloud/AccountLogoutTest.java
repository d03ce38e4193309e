package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.function.SharedPreferenceManager;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Log out from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

	/** Logs in (not again by the login screen itself) and opens the main screen's user tab. */
	static Activity userTab() throws Exception {
		UserInfoRecord.getInstance().setHandLogout(1);
		Activity main = TestApp.loggedInMain();
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.waitFor("the user tab", () -> main.findViewById(R.id.fragment_userinfo_logout) != null);
		return main;
	}

	@Test
	public void logoutEndsSessionClearsStateAndOpensLogin() throws Exception {
		CloudServer server = TestApp.freshServer();
		server.store.user(1).region = "Shenzhen";
		server.store.user(1).gender = 1;
		Activity main = userTab();
		String session = UserInfoRecord.getInstance().getSessionId();
		main.findViewById(R.id.fragment_userinfo_logout).performClick();
		Intent next = TestApp.nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(server.store.userOfSession(session));
		TestApp.waitFor("logout record", () -> !server.store.logoutRecords.isEmpty());
		assertEquals(1, server.store.logoutRecords.get(0).userId);
		assertFalse(UserInfoRecord.getInstance().getLoginState());
		assertEquals(0, UserInfoRecord.getInstance().getLoginUserId());
		AccountInfo stored = SharedPreferenceManager.getInstance().getUserInfo();
		assertNull(stored.getName());
		assertNull(stored.getRegion());
		assertEquals(0, stored.getGender());
	}

	/** The logout meets an expired session: the app logs in again by itself and sends the logout again. */
	@Test
	public void logoutAfterSessionExpiryIsSentAgainAfterRelogin() throws Exception {
		CloudServer server = TestApp.freshServer();
		Activity main = userTab();
		server.store.expireSessions(1);
		main.findViewById(R.id.fragment_userinfo_logout).performClick();
		Intent next = TestApp.nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		TestApp.waitFor("logout record", () -> !server.store.logoutRecords.isEmpty());
		TestApp.waitFor("the new session ended", () -> server.store.userOfSession(UserInfoRecord.getInstance().getSessionId()) == null);
	}
}
