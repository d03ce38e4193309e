package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.renvevel.aiproforcloud.activity.LoginActivity;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;

/** What the tests share: the cloud stand-in, waiting on the main looper, the login screen. */
public final class TestApp {
	public static final String ACCOUNT = "13800138000";
	public static final String PASSWORD = "123456";

	private TestApp() {
	}

	/** A cloud stand-in with its starting data only. */
	public static CloudServer freshServer() {
		CloudServer.stop();
		return CloudServer.start();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network answers and timers come from other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds, creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static LoginActivity loginScreen() {
		// a login stored by an earlier test would log in by itself: as after a logout by hand
		UserInfoRecord.getInstance().setHandLogout(1);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in on the login screen as a user would and returns the intent of the screen it opens. */
	public static Intent login(LoginActivity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.fragment_login_et_username)).setText(account);
		((EditText) screen.findViewById(R.id.fragment_login_et_userpasswd)).setText(password);
		screen.findViewById(R.id.fragment_login_btn_login).performClick();
		return nextStarted(screen);
	}

	/** Logs the stand-in's account in and opens the main screen. */
	public static Activity loggedInMain() throws ClassNotFoundException {
		if (CloudServer.get() == null) {
			CloudServer.start();
		}
		Intent main = login(loginScreen(), ACCOUNT, PASSWORD);
		assertNotNull(main);
		return launch(main);
	}

	/**
	 * A phone's storage: mounted, with the app's folders on it (the app's singletons keep the paths of
	 * the first test of a class, and Robolectric starts with storage removed).
	 */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileSystemManager.getInstance().init();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the row of the share menu (ShareSDK's stand-in) that reads so: "SinaWeibo" or the app's entry. */
	public static void pickShare(String row) {
		AlertDialog[] menu = new AlertDialog[1];
		waitFor("the share menu", () -> (menu[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && menu[0].isShowing()
				&& shadowOf(menu[0]).getItems() != null && Arrays.asList(shadowOf(menu[0]).getItems()).contains(row));
		shadowOf(menu[0]).clickOnItem(Arrays.asList(shadowOf(menu[0]).getItems()).indexOf(row));
	}
}
