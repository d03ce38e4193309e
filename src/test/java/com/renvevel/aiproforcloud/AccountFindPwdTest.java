package com.renvevel.aiproforcloud;

import static com.renvevel.aiproforcloud.AccountRegisterTest.getCode;
import static com.renvevel.aiproforcloud.AccountRegisterTest.submit;
import static com.renvevel.aiproforcloud.AccountRegisterTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.renvevel.aiproforcloud.activity.FindPwd;
import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Find (reset) the password with a check code, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountFindPwdTest {

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		CloudServer server = TestApp.freshServer();
		UserInfoRecord.getInstance().setHandLogout(1);
		LoginActivity login = TestApp.loginScreen();
		login.findViewById(R.id.fragment_login_btn_forgetPWD).performClick();
		FindPwd screen = TestApp.launch(TestApp.nextStarted(login));
		getCode(screen, TestApp.ACCOUNT, "The check code was sent");
		submit(screen, TestApp.ACCOUNT, server.store.checkCode("findPwd", TestApp.ACCOUNT), "newpwd1", "newpwd1");
		TestApp.waitFor("the screen to close", screen::isFinishing);
		assertEquals("newpwd1", server.store.user(1).userPassword);
		Intent next = TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, "newpwd1");
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void findPasswordChecksAccountPasswordsAndCode() {
		CloudServer server = TestApp.freshServer();
		FindPwd screen = Robolectric.buildActivity(FindPwd.class).setup().get();
		submit(screen, "driver", "", "newpwd1", "newpwd1");
		assertEquals(screen.getString(R.string.dialog_tip_accountformaterror), tip(screen));
		submit(screen, TestApp.ACCOUNT, "", "short", "short");
		assertEquals(screen.getString(R.string.dialog_tip_passwordlengtherror), tip(screen));
		submit(screen, TestApp.ACCOUNT, "", "newpwd1", "newpwd2");
		assertEquals(screen.getString(R.string.dialog_tip_passwordifdiffrent), tip(screen));
		getCode(screen, "13700137000", "This account is not registered");
		getCode(screen, TestApp.ACCOUNT, "The check code was sent");
		String wrong = server.store.checkCode("findPwd", TestApp.ACCOUNT).equals("000000") ? "111111" : "000000";
		submit(screen, TestApp.ACCOUNT, wrong, "newpwd1", "newpwd1");
		TestApp.waitFor("the code to be refused", () -> "The check code is wrong".equals(tip(screen)));
		assertEquals(TestApp.PASSWORD, server.store.user(1).userPassword);
		assertFalse(screen.isFinishing());
	}
}
