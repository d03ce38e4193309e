// The start command: runs the app in its host (Robolectric) against the cloud stand-in. It starts the
// manifest's launcher activity (the Application is created by the host), lets its splash timer run and
// prints the screen that follows; given -Dstart.account=... -Dstart.password=... it logs in on the login
// screen, then starts the launcher again, which now opens the main screen with the stored login.
package cloudstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.TestApp;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static void say(String line) {
		System.out.println("StartApp: " + line);
	}

	/** Starts the launcher activity and returns the intent of the screen it opens after the splash. */
	static Intent launcher(Context app) throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = TestApp.launch(launch);
		say("launcher activity " + splash.getClass().getName() + " (splash)");
		Intent next = TestApp.nextStarted(splash);
		say("after its 2 s timer the splash opens " + next.getComponent().getClassName());
		return next;
	}

	@Test
	public void start() throws Exception {
		CloudServer.start();
		say("cloud stand-in listening on " + InetAddress.getByName(CloudServer.HOST).getHostAddress() + ":80");
		Context app = RuntimeEnvironment.getApplication();
		say("application " + app.getClass().getName() + " created by the host");
		Intent next = launcher(app);
		String account = System.getProperty("start.account");
		if (account == null || !next.getComponent().getClassName().endsWith(".LoginActivity")) {
			say("screen shown: " + TestApp.launch(next).getClass().getSimpleName());
			return;
		}
		Activity login = TestApp.launch(next);
		say("screen shown: " + login.getClass().getSimpleName() + "; logging in as " + account);
		((EditText) login.findViewById(R.id.fragment_login_et_username)).setText(account);
		((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).setText(System.getProperty("start.password", ""));
		String before = TestApp.lastToast();
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		Intent[] main = new Intent[1];
		TestApp.waitFor("the login's answer", () -> (main[0] = shadowOf(login).getNextStartedActivity()) != null
				|| (TestApp.lastToast() != null && !TestApp.lastToast().equals(before)));
		if (main[0] == null) {
			say("login refused: " + TestApp.lastToast());
			return;
		}
		say("logged in, the login screen opens " + main[0].getComponent().getClassName());
		say("starting the launcher again with the stored login");
		say("screen shown: " + TestApp.launch(launcher(app)).getClass().getSimpleName());
	}
}
