package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.activity.StartAct;
import com.renvevel.aiproforcloud.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's splash, then the login screen or, with a stored login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {

	/** Starts the manifest's launcher activity and returns what it opens after its splash time. */
	static String nextAfterSplash() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long start = System.currentTimeMillis();
		Activity splash = TestApp.launch(launch);
		assertEquals(StartAct.class, splash.getClass());
		Intent next = TestApp.nextStarted(splash);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		// the splash's timer thread starts the next screen, then finishes the splash
		TestApp.waitFor("the splash to close", splash::isFinishing);
		return next.getComponent().getClassName();
	}

	@Test
	public void startOpensLoginThenMainWithStoredLogin() throws Exception {
		TestApp.freshServer();
		assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
		assertEquals(LoginActivity.class.getName(), nextAfterSplash());
		TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
		assertEquals(MainAct.class.getName(), nextAfterSplash());
	}

	@Test
	public void splashLeftBeforeItsTimeOpensNothingUntilShownAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<StartAct> splash = Robolectric.buildActivity(StartAct.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		splash.pause().stop();
		Thread.sleep(2500);
		TestApp.idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		assertFalse(splash.get().isFinishing());
		splash.restart().resume();
		assertEquals(splash.get().getStartNextActivity().getName(), TestApp.nextStarted(splash.get()).getComponent().getClassName());
	}
}
