package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import com.renvevel.aiproforcloud.activity.AppAboutActivity;
import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.fragment.FocusUser;
import com.renvevel.aiproforcloud.fragment.LocalMicroVideoFragment;
import com.renvevel.aiproforcloud.fragment.LocalPictureFragment;
import com.renvevel.aiproforcloud.fragment.MyCloudFragment;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.fragment.SquareFragment;
import com.renvevel.aiproforcloud.fragment.UserInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tabs, and the about page opened from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	static final String[] TAGS = { "3", "4", "5", "6", "7", "8", "9" };

	static ActivityController<MainAct> mainController() {
		TestApp.freshServer();
		Intent main = TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
		ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class, main).setup();
		TestApp.idle();
		return c;
	}

	/** Taps the view and returns the fragment then shown, checking that it is the only one shown. */
	static Fragment tap(MainAct main, int viewId, String tag, Class<?> type) {
		main.findViewById(viewId).performClick();
		TestApp.idle();
		for (String t : TAGS) {
			Fragment f = main.getFragmentManager().findFragmentByTag(t);
			assertEquals("tab " + t + " shown", t.equals(tag), f != null && !f.isHidden());
		}
		Fragment shown = main.getFragmentManager().findFragmentByTag(tag);
		assertEquals(type, shown.getClass());
		return shown;
	}

	@Test
	public void eachTabShowsItsFragmentAndKeepsIt() {
		MainAct main = mainController().get();
		assertTrue(main.getFragmentManager().findFragmentByTag("5") instanceof MyCloudFragment);
		assertFalse(main.findViewById(R.id.btn_bottomNavigationBar_cloudTrack).isEnabled());
		tap(main, R.id.btn_myCloudFragment_navigation_square, "6", SquareFragment.class);
		tap(main, R.id.btn_squareFragment_navigation_focus, "9", FocusUser.class);
		Fragment user = tap(main, R.id.fragment_item_user, "4", UserInfoFragment.class);
		assertFalse(main.findViewById(R.id.fragment_item_user).isEnabled());
		tap(main, R.id.fragment_item_remotemotoring, "3", Remote2Fragment.class);
		tap(main, R.id.btn_bottomNavigation_localFile, "7", LocalPictureFragment.class);
		tap(main, R.id.btn_localPictureFragment_navigation_video, "8", LocalMicroVideoFragment.class);
		// the cloud button goes back to the cloud page last shown, the user tab to the same fragment
		tap(main, R.id.btn_bottomNavigationBar_cloudTrack, "9", FocusUser.class);
		assertSame(user, tap(main, R.id.fragment_item_user, "4", UserInfoFragment.class));
		assertTrue("a tab shown again from the cache counts as shown", ((MainFragment) user).isShowFragment());

		// the starting button of the local files is its bottom button
		main.bottomNavigationBar.setInitBtn(R.id.btn_bottomNavigation_localFile);
		assertFalse(main.findViewById(R.id.btn_bottomNavigation_localFile).isEnabled());
	}

	@Test
	public void recreatedMainKeepsTheUserTab() {
		ActivityController<MainAct> c = mainController();
		tap(c.get(), R.id.fragment_item_user, "4", UserInfoFragment.class);
		c.recreate();
		TestApp.idle();
		MainAct main = c.get();
		Fragment restored = main.getFragmentManager().findFragmentByTag("4");
		assertTrue(restored.isHidden());
		assertTrue(main.getFragmentManager().findFragmentByTag("5").isVisible());
		assertSame(restored, tap(main, R.id.fragment_item_user, "4", UserInfoFragment.class));
	}

	@Test
	public void aboutOpensFromTheUserTabAndClosesWithBack() throws Exception {
		MainAct main = mainController().get();
		tap(main, R.id.fragment_item_user, "4", UserInfoFragment.class);
		main.findViewById(R.id.btn_fragment_userinfo_version).performClick();
		AppAboutActivity about = TestApp.launch(TestApp.nextStarted(main));
		assertEquals(AppAboutActivity.class, about.getClass());
		about.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		assertTrue(about.isFinishing());
	}
}
