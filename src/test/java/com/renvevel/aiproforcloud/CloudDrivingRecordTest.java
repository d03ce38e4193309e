package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.CloudDrivingRecordActivity;
import com.renvevel.aiproforcloud.activity.DrivingRecordDisplayAct;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.DrivingRoutes;

/** The cloud tab's driving records (pages, delete, open) and the rules the list rests on. */
@RunWith(RobolectricTestRunner.class)
public class CloudDrivingRecordTest {

	/** The cloud tab's driving-record entry, then the records screen once page 1 is shown. */
	static CloudDrivingRecordActivity openRecords(Activity main) throws Exception {
		main.findViewById(R.id.lly_myCloudFragment_drivingRecord).performClick();
		CloudDrivingRecordActivity act = TestApp.launch(TestApp.nextStarted(main));
		TestApp.waitFor("page 1", () -> act.itemAdapter.getCount() > 0);
		return act;
	}

	/** The row of a list position, scrolled into view. */
	static View row(CloudDrivingRecordActivity act, int position) {
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.lv_cloudDrivingRecordActivity_drivingFile)).getRefreshableView();
		lv.setSelection(position);
		TestApp.idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Scrolls the list to its top (dy > 0) or bottom, then drags a finger on it by dy pixels. */
	static void pull(CloudDrivingRecordActivity act, float dy) {
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.lv_cloudDrivingRecordActivity_drivingFile);
		list.getRefreshableView().setSelection(dy > 0 ? 0 : list.getRefreshableView().getCount() - 1);
		TestApp.idle();
		long t = SystemClock.uptimeMillis();
		float y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void pagesDeleteAndOpen() throws Exception {
		DrivingRoutes area = TestApp.freshServer().area(DrivingRoutes.class);
		CloudDrivingRecordActivity act = openRecords(TestApp.loggedInMain());
		assertEquals(10, act.itemAdapter.getCount());
		assertEquals(area.records.get(0).recordId, act.itemAdapter.getItem(0).getRecordId());

		pull(act, -400);
		TestApp.waitFor("page 2", () -> act.itemAdapter.getCount() == 12);
		for (int i = 1; i < 12; i++) {
			assertTrue(act.itemAdapter.getItem(i - 1).getDeviceDrivingRecord().getStartTime()
					> act.itemAdapter.getItem(i).getDeviceDrivingRecord().getStartTime());
		}

		String newest = act.itemAdapter.getItem(0).getRecordId();
		row(act, 0).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_delete).performClick();
		TestApp.waitFor("the row deleted", () -> act.itemAdapter.getCount() == 11);
		assertNull(area.record(newest));
		assertEquals(act.getString(R.string.user_info_driving_delete_success), TestApp.lastToast());

		pull(act, 400);
		TestApp.waitFor("page 1 again", () -> act.itemAdapter.getCount() == 10);
		assertEquals(area.records.get(0).recordId, act.itemAdapter.getItem(0).getRecordId());

		row(act, 1).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content).performClick();
		Intent open = TestApp.nextStarted(act);
		assertEquals(DrivingRecordDisplayAct.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("drving_index", -1));
		assertEquals(1, UserInfoRecord.getInstance().getCurrentDrivingRecordIndex());
	}

	@Test
	public void groupedViewOpensTheRecordClickedAfterADelete() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudDrivingRecordActivity act = openRecords(TestApp.loggedInMain());
		// the device list as the server gives it, then "all devices": the records grouped by device
		UserInfoRecord.getInstance().setProductInfoList(new ProductInfoReturn[] {
				new ProductInfoReturn((int) DrivingRoutes.DEVICE_1, 1, "", "", "DC1500000001", "1"),
				new ProductInfoReturn((int) DrivingRoutes.DEVICE_2, 1, "", "", "DC1500000002", "1") }, false);
		UserInfoRecord.getInstance().getDrivingResource();
		TestApp.waitFor("the grouped records", () -> act.getmExAdapter() != null
				&& act.getmExAdapter().getChildrenCount(0) + act.getmExAdapter().getChildrenCount(1) == 12);
		CloudDrivingRecordActivity.ExAdapter groups = act.getmExAdapter();
		int firstGroup = groups.getChildrenCount(0);

		String deleted = ((DrivingRecordInfo) groups.getChild(0, 0)).getRecordId();
		groups.getChildView(0, 0, false, null, null).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_delete).performClick();
		TestApp.waitFor("the child deleted", () -> groups.getChildrenCount(0) == firstGroup - 1);
		assertNull(server.area(DrivingRoutes.class).record(deleted));

		Object clicked = groups.getChild(1, 0);
		groups.getChildView(1, 0, false, null, null).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content).performClick();
		int index = TestApp.nextStarted(act).getIntExtra("drving_index", -1);
		assertSame(clicked, UserInfoRecord.getInstance().getCloudSourceDrivingRecord().get(index));
	}

	@Test
	public void recordsSortNewestFirstAndEqualStartsCompareEqual() {
		List<DrivingRecordInfo> list = new ArrayList<DrivingRecordInfo>();
		for (int i = 0; i < 64; i++) {
			list.add(new Gson().fromJson("{recordId:'" + i + "',deviceDrivingRecord:{startTime:" + (i % 3) + "}}", DrivingRecordInfo.class));
		}
		assertEquals(0, list.get(0).compareTo(list.get(3)));
		Collections.sort(list);
		for (int i = 1; i < list.size(); i++) {
			assertTrue(list.get(i - 1).getDeviceDrivingRecord().getStartTime() >= list.get(i).getDeviceDrivingRecord().getStartTime());
		}
	}
}
