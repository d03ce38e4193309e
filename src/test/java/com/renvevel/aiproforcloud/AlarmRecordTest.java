package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.alarm.view.AlarmRecordDetailJPushActivity;
import com.renvevel.aiproforcloud.event.AlarmRecordEvent;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.jsonobject.AlarmRecordData;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloudstub.AlarmRoutes;
import cloudstub.CloudServer;
import de.greenrobot.event.EventBus;

/** The alarm records of the user tab, over the cloud stand-in's AlarmRoutes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRecordTest {

	@Test
	public void alarmsComeInPagesPulledUpAndDown() throws Exception {
		TestApp.freshServer();
		Activity alarms = openAlarms(TestApp.loggedInMain());
		ListView list = list(alarms);
		TestApp.waitFor("the first page", () -> list.getCount() == 20);
		AlarmRoutes.Alarm newest = server().alarms.get(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(newest.deviceAlarmRecordDTO.alarmContent, text(row, R.id.tv_alarm_record_content));
		assertEquals(TimeTag.dateFomart(newest.deviceAlarmRecordDTO.alarmTime), text(row, R.id.tv_alarm_record_date));
		pull(alarms, false);
		TestApp.waitFor("the second page", () -> list.getCount() == 25);
		pull(alarms, true);
		TestApp.waitFor("the first page again", () -> list.getCount() == 20);
	}

	@Test
	public void oneASelectionAndADetailAreDeleted() throws Exception {
		TestApp.freshServer();
		Activity alarms = openAlarms(TestApp.loggedInMain());
		ListView list = list(alarms);
		TestApp.waitFor("the first page", () -> list.getCount() == 20);

		String first = recordId(list, 0);
		row(list, 0).findViewById(R.id.rly_alarm_record_delete).performClick();
		TestApp.waitFor("one alarm deleted", () -> list.getCount() == 19);
		assertEquals(24, server().alarms.size());
		assertTrue(serverIds().indexOf(first) < 0);

		alarms.findViewById(R.id.btn_navigation_select).performClick();
		List<String> chosen = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			chosen.add(recordId(list, i));
			row(list, i).findViewById(R.id.rly_alarm_record_container).performClick();
		}
		assertEquals(View.VISIBLE, alarms.findViewById(R.id.rly_delete_container).getVisibility());
		alarms.findViewById(R.id.ibtn_delete_delete).performClick();
		TestApp.waitFor("the selection deleted", () -> list.getCount() == 17);
		assertTrue(!serverIds().contains(chosen.get(0)) && !serverIds().contains(chosen.get(1)));
		assertEquals(View.GONE, alarms.findViewById(R.id.rly_delete_container).getVisibility());

		String shown = recordId(list, 0);
		row(list, 0).findViewById(R.id.rly_alarm_record_container).performClick();
		Activity detail = TestApp.launch(TestApp.nextStarted(alarms));
		assertEquals(server().alarms.get(0).deviceAlarmRecordDTO.alarmContent, text(detail.getWindow().getDecorView(), R.id.tv_alarm_record_content));
		detail.findViewById(R.id.btn_navigation_select).performClick();
		TestApp.waitFor("the detail closed", detail::isFinishing);
		assertEquals(16, list.getCount());
		assertTrue(!serverIds().contains(shown));
	}

	@Test
	public void aFailedFetchKeepsThePageAndEndsThePull() throws Exception {
		TestApp.freshServer();
		Activity alarms = openAlarms(TestApp.loggedInMain());
		ListView list = list(alarms);
		TestApp.waitFor("the first page", () -> list.getCount() == 20);
		Answers answers = new Answers();
		EventBus.getDefault().register(answers);
		try {
			CloudServer.stop();
			pull(alarms, false);
			TestApp.waitFor("the failed fetch", () -> answers.count == 1);
			assertEquals(20, list.getCount());
			// the server is back (with a new login): the next pull asks for the second page
			TestApp.freshServer();
			TestApp.login(TestApp.loginScreen(), TestApp.ACCOUNT, TestApp.PASSWORD);
			pull(alarms, false);
			TestApp.waitFor("the second page", () -> list.getCount() == 25);
		} finally {
			EventBus.getDefault().unregister(answers);
		}
	}

	@Test
	public void aPushedAlarmShowsItsTextAndClosesOnADelete() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		String alert = server().alarms.get(0).deviceAlarmRecordDTO.alarmContent;
		// as the push service opens a notification: a new task with the alert in the extras
		Intent push = new Intent(RuntimeEnvironment.getApplication(), AlarmRecordDetailJPushActivity.class);
		push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		push.putExtra(JPushInterface.EXTRA_ALERT, alert);
		Activity pushed = TestApp.launch(push);
		assertEquals(alert, text(pushed.getWindow().getDecorView(), R.id.tv_alarm_record_content));
		assertEquals(View.GONE, pushed.findViewById(R.id.btn_navigation_select).getVisibility());

		Activity alarms = openAlarms(main);
		ListView list = list(alarms);
		TestApp.waitFor("the first page", () -> list.getCount() == 20);
		row(list, 0).findViewById(R.id.rly_alarm_record_delete).performClick();
		TestApp.waitFor("the pushed alarm's screen closed", pushed::isFinishing);
	}

	// ---- helpers ----

	/** Counts the answers to alarm page requests. */
	public static class Answers {
		int count;

		public void onEventMainThread(AlarmRecordEvent event) {
			count++;
		}
	}

	static AlarmRoutes server() {
		return CloudServer.get().area(AlarmRoutes.class);
	}

	static List<String> serverIds() {
		List<String> ids = new ArrayList<>();
		for (AlarmRoutes.Alarm a : server().alarms) {
			ids.add(a.recordId);
		}
		return ids;
	}

	/** The user tab, then its alarm button. */
	static Activity openAlarms(Activity main) throws Exception {
		TestApp.waitFor("the account", () -> UserInfoRecord.getInstance().getAccountInfo() != null);
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		main.findViewById(R.id.btn_alarm).performClick();
		return TestApp.launch(TestApp.nextStarted(main));
	}

	static ListView list(Activity alarms) {
		return ((PullToRefreshListView) alarms.findViewById(R.id.lv_alarm_record)).getRefreshableView();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String recordId(ListView list, int position) {
		return ((AlarmRecordData) list.getAdapter().getItem(position)).getRecordId();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags the list down at its top (down) or up at its bottom. */
	static void pull(Activity alarms, boolean down) {
		PullToRefreshListView lv = alarms.findViewById(R.id.lv_alarm_record);
		ListView list = lv.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		float from = down ? 50 : 450;
		float to = down ? 450 : 50;
		long t = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0);
		MotionEvent lift = MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, to, 0);
		lv.dispatchTouchEvent(press);
		lv.dispatchTouchEvent(lift);
		press.recycle();
		lift.recycle();
	}
}
