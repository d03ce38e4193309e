package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cloudstub.CloudServer;
import cloudstub.Store;

/** Log in on the login screen; its error answers; the automatic re-logins. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	static Long sessionUser(CloudServer server) {
		return server.store.userOfSession(UserInfoRecord.getInstance().getSessionId());
	}

	@Test
	public void loginOpensMainWithSessionAccountAndRecord() {
		CloudServer server = TestApp.freshServer();
		Intent next = TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
		assertEquals(Long.valueOf(1), sessionUser(server));
		TestApp.waitFor("account info", () -> UserInfoRecord.getInstance().getAccountInfo() != null);
		assertEquals("Driver", UserInfoRecord.getInstance().getAccountInfo().getName());
		TestApp.waitFor("login record", () -> !server.store.loginRecords.isEmpty());
		Store.Record record = server.store.loginRecords.get(0);
		assertEquals(1, record.userId);
		assertEquals("广东省深圳市南山区深南大道", record.place);
	}

	@Test
	public void wrongPasswordAndEmptyFieldSayWhy() {
		TestApp.freshServer();
		UserInfoRecord.getInstance().setHandLogout(1);
		LoginActivity screen = TestApp.loginScreen();
		typeAndTap(screen, TestApp.ACCOUNT, "654321");
		TestApp.waitFor("wrong password toast", () -> "Wrong account or password".equals(TestApp.lastToast()));
		typeAndTap(screen, TestApp.ACCOUNT, "");
		TestApp.waitFor("empty field toast", () -> "Please enter the account and the password".equals(TestApp.lastToast()));
		assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}

	/** The login screen opened with a stored login (not ended by hand) logs in with the stored password. */
	@Test
	public void loginScreenLogsInAgainWithStoredPassword() {
		CloudServer server = TestApp.freshServer();
		TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
		server.store.expireSessions(1);
		Intent next = TestApp.nextStarted(Robolectric.buildActivity(LoginActivity.class).setup().get());
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
		assertEquals(Long.valueOf(1), sessionUser(server));
	}

	/**
	 * MainAct's timer logs in again when the login's 30 minutes are over: here 2 s after it is set
	 * again (one second to spare, so a second that ends while the screen resumes still leaves time).
	 */
	@Test
	public void expiryTimerLogsInAgain() {
		CloudServer server = TestApp.freshServer();
		UserInfoRecord.getInstance().setHandLogout(1);
		Intent intent = TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, intent).setup();
		TestApp.idle();
		UserInfoRecord user = UserInfoRecord.getInstance();
		user.setLoginTime(System.currentTimeMillis() / 1000 - user.getLoginExpires() + 2);
		server.store.expireSessions(1);
		main.pause().resume();
		TestApp.waitFor("a new session", () -> Long.valueOf(1).equals(sessionUser(server)));
	}

	static void typeAndTap(LoginActivity screen, String account, String password) {
		((android.widget.EditText) screen.findViewById(R.id.fragment_login_et_username)).setText(account);
		((android.widget.EditText) screen.findViewById(R.id.fragment_login_et_userpasswd)).setText(password);
		screen.findViewById(R.id.fragment_login_btn_login).performClick();
	}
}
