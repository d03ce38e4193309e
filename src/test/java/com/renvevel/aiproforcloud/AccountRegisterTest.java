package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.activity.RegisterAct;
import com.renvevel.aiproforcloud.activity.UserProtocolAct;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.CloudServer;

/** Register with a check code, then logged in; the user protocol page. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {
	static final String NEW_ACCOUNT = "13700137000";

	/** What the screen's tip (register and find password screens) shows. */
	static String tip(Activity screen) {
		return ((TextView) screen.findViewById(R.id.autohidetip_layout_tv_tip)).getText().toString();
	}

	/** Fills the register or find password form and taps its button. */
	static void submit(Activity screen, String account, String code, String password, String confirm) {
		((EditText) screen.findViewById(R.id.act_register_et_account)).setText(account);
		((EditText) screen.findViewById(R.id.act_register_et_CheckCode)).setText(code);
		((EditText) screen.findViewById(R.id.act_register_et_password)).setText(password);
		((EditText) screen.findViewById(R.id.act_register_et_password_affirm)).setText(confirm);
		screen.findViewById(R.id.act_register_btn_register).performClick();
	}

	/** Taps "get code" for the account and waits for the server's answer in the tip. */
	static void getCode(Activity screen, String account, String answer) {
		((EditText) screen.findViewById(R.id.act_register_et_account)).setText(account);
		screen.findViewById(R.id.bt_getCode).performClick();
		TestApp.waitFor(answer, () -> tip(screen).startsWith(answer));
	}

	static RegisterAct registerScreen(ActivityController<LoginActivity> login) throws Exception {
		login.get().findViewById(R.id.fragment_login_btn_register).performClick();
		Intent register = TestApp.nextStarted(login.get());
		login.pause().stop();
		return TestApp.launch(register);
	}

	@Test
	public void registerWithCheckCodeThenLoggedIn() throws Exception {
		CloudServer server = TestApp.freshServer();
		UserInfoRecord.getInstance().setHandLogout(1);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		RegisterAct screen = registerScreen(login);
		getCode(screen, NEW_ACCOUNT, "The check code was sent");
		submit(screen, NEW_ACCOUNT, server.store.checkCode("register", NEW_ACCOUNT), "abc123", "abc123");
		TestApp.waitFor("the register screen to close", screen::isFinishing);
		long id = server.store.userByAccount(NEW_ACCOUNT).id;
		assertEquals(Long.valueOf(id), server.store.userOfSession(UserInfoRecord.getInstance().getSessionId()));
		assertEquals(NEW_ACCOUNT, UserInfoRecord.getInstance().getAccountInfo().getUserAccount());
		TestApp.waitFor("login record", () -> !server.store.loginRecords.isEmpty());
		assertEquals(id, server.store.loginRecords.get(0).userId);
		login.restart();
		assertEquals(MainAct.class.getName(), TestApp.nextStarted(login.get()).getComponent().getClassName());
	}

	@Test
	public void registerChecksAccountPasswordsAndCode() {
		CloudServer server = TestApp.freshServer();
		RegisterAct screen = Robolectric.buildActivity(RegisterAct.class).setup().get();
		submit(screen, "12345", "", "abc123", "abc123");
		assertEquals(screen.getString(R.string.dialog_tip_accountformaterror), tip(screen));
		submit(screen, NEW_ACCOUNT, "", "abc12", "abc12");
		assertEquals(screen.getString(R.string.dialog_tip_passwordlengtherror), tip(screen));
		submit(screen, "new@example.com", "", "abcdefghij123456789", "abcdefghij123456789");
		assertEquals(screen.getString(R.string.dialog_tip_passwordlengtherror), tip(screen));
		submit(screen, NEW_ACCOUNT, "", "abc123", "abc124");
		assertEquals(screen.getString(R.string.dialog_tip_passwordifdiffrent), tip(screen));
		getCode(screen, TestApp.ACCOUNT, "user has been registered");
		getCode(screen, NEW_ACCOUNT, "The check code was sent");
		String wrong = server.store.checkCode("register", NEW_ACCOUNT).equals("000000") ? "111111" : "000000";
		submit(screen, NEW_ACCOUNT, wrong, "abc123", "abc123");
		TestApp.waitFor("the code to be refused", () -> "The check code is wrong".equals(tip(screen)));
		assertNull(server.store.userByAccount(NEW_ACCOUNT));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void protocolTextOpensUserProtocolPage() throws Exception {
		RegisterAct screen = Robolectric.buildActivity(RegisterAct.class).setup().get();
		screen.findViewById(R.id.act_register_tv_userprotocol).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserProtocolAct.class.getName(), page.getComponent().getClassName());
		UserProtocolAct protocol = TestApp.launch(page);
		String text = ((TextView) protocol.findViewById(R.id.act_userprotocol_tv_userprotocol)).getText().toString();
		assertTrue(text, text.startsWith("User agreement"));
	}

	/** The register screen's last step, the account info, meets no server: the blocking dialog goes away. */
	@Test
	public void accountInfoFailureHidesTheDialog() {
		RegisterAct screen = Robolectric.buildActivity(RegisterAct.class).setup().get();
		UtilAssist.ObstructControlHandler dialog = UtilAssist.obstructTipDialog(screen, R.string.title_register_aipro,
				R.string.dialog_tip_getuser_info);
		CloudServer.stop();
		UserInfoRecord.getInstance().getUserInfo(screen, dialog);
		TestApp.waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}
}
