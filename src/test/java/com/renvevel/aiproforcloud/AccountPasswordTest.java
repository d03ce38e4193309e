package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.activity.SettingActivity;
import com.renvevel.aiproforcloud.activity.modifypassword.view.ModifyPasswordActivity;
import com.renvevel.aiproforcloud.fragment.SettingFragment;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Change the password from the user tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

	/** User tab, its settings button, the settings list's "change password" item. */
	static ModifyPasswordActivity modifyPasswordScreen() throws Exception {
		Activity main = AccountLogoutTest.userTab();
		main.findViewById(R.id.btn_fragment_userinfo_modifyPassword).performClick();
		SettingActivity setting = TestApp.launch(TestApp.nextStarted(main));
		TestApp.waitFor("the settings list", () -> setting.findViewById(android.R.id.list) != null);
		ListView list = (ListView) setting.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && SettingFragment.KEY_MODIFY_PASSWORD.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		return TestApp.launch(TestApp.nextStarted(setting));
	}

	static void confirm(Activity screen, String original, String newPassword, String again) {
		((EditText) screen.findViewById(R.id.et_activityModifyPassword_original)).setText(original);
		((EditText) screen.findViewById(R.id.et_activityModifyPassword_new)).setText(newPassword);
		((EditText) screen.findViewById(R.id.et_activityModifyPassword_confirm)).setText(again);
		screen.findViewById(R.id.btn_activityModifyPassword_confirm).performClick();
	}

	@Test
	public void changePasswordThenLoggedInWithIt() throws Exception {
		CloudServer server = TestApp.freshServer();
		ModifyPasswordActivity screen = modifyPasswordScreen();
		String oldSession = UserInfoRecord.getInstance().getSessionId();
		confirm(screen, TestApp.PASSWORD, "changed1", "changed1");
		TestApp.waitFor("the screen to close", screen::isFinishing);
		assertEquals("changed1", server.store.user(1).userPassword);
		assertEquals("changed1", UserInfoRecord.getInstance().getLoginUserPassword());
		String session = UserInfoRecord.getInstance().getSessionId();
		assertFalse(session.equals(oldSession));
		assertEquals(Long.valueOf(1), server.store.userOfSession(session));
	}

	@Test
	public void changeThatMeetsAnExpiredSessionIsSentAgainAfterTheNewLogin() throws Exception {
		CloudServer server = TestApp.freshServer();
		ModifyPasswordActivity screen = modifyPasswordScreen();
		server.store.expireSessions(1);
		confirm(screen, TestApp.PASSWORD, "changed1", "changed1");
		TestApp.waitFor("the screen to close", screen::isFinishing);
		assertEquals("changed1", server.store.user(1).userPassword);
	}

	@Test
	public void wrongOldPasswordAndSamePasswordAreRefused() throws Exception {
		CloudServer server = TestApp.freshServer();
		ModifyPasswordActivity screen = modifyPasswordScreen();
		TextView tip = (TextView) screen.findViewById(R.id.autohidetip_layout_tv_tip);
		confirm(screen, "wrong1", "changed1", "changed1");
		assertEquals(screen.getString(R.string.dialog_tip_origin_error), tip.getText().toString());
		confirm(screen, TestApp.PASSWORD, TestApp.PASSWORD, TestApp.PASSWORD);
		assertEquals(screen.getString(R.string.dialog_tip_origin_new_consistent), tip.getText().toString());
		TestApp.idle();
		assertEquals(TestApp.PASSWORD, server.store.user(1).userPassword);
		assertFalse(screen.isFinishing());
	}
}
