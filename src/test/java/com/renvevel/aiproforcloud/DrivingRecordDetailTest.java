package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.renvevel.aiproforcloud.activity.ChartDisplayAct;
import com.renvevel.aiproforcloud.activity.CloudDrivingRecordActivity;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.DrivingRecordDisplayAct;
import com.renvevel.aiproforcloud.activity.MoboPlayerAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;

import cloudstub.CloudServer;
import cloudstub.DrivingRoutes;
import cloudstub.Store;

/** A driving record's detail (figures, track, key frames, share) and its speed chart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp") // the map stand-in's snapshot needs a wide screen
public class DrivingRecordDetailTest {

	/** Opens the records screen from the main screen, then the record at that list position. */
	static DrivingRecordDisplayAct open(Activity main, int position) throws Exception {
		CloudDrivingRecordActivity list = CloudDrivingRecordTest.openRecords(main);
		CloudDrivingRecordTest.row(list, position).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content).performClick();
		return TestApp.launch(TestApp.nextStarted(list));
	}

	static Object mapManager(DrivingRecordDisplayAct act) {
		return ReflectionHelpers.getField(act.getFragmentManager()
				.findFragmentById(R.id.act_drivingrecorddisplay_drivingrecorddisplayfragment), "mapManager");
	}

	static void assertAt(double lat, double lng, LatLng on) {
		MapCoordinate bd09 = CoordinateConvert.WGS84_To_BD09(lat, lng);
		assertEquals(bd09.getLatitude(), on.latitude, 1e-6);
		assertEquals(bd09.getLongitude(), on.longitude, 1e-6);
	}

	static String text(DrivingRecordDisplayAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The page the pager shows (its pages lie side by side before the vertical transform). */
	static View currentPage(ViewPager pager) {
		TestApp.idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Logs in, opens the newest record and its video key frame (the 4th): the player's address. */
	static String videoAddress(String account, String password) throws Exception {
		DrivingRecordDisplayAct act = open(TestApp.launch(TestApp.login(TestApp.loginScreen(), account, password)), 0);
		ViewPager pager = (ViewPager) act.findViewById(R.id.vvp_fragmentDrivingRedordDisplay_container);
		TestApp.waitFor("the key frames", () -> pager.getAdapter() != null);
		pager.setCurrentItem(3);
		currentPage(pager).performClick();
		Intent video = nextFromApp();
		assertEquals(MoboPlayerAct.class.getName(), video.getComponent().getClassName());
		return video.getStringExtra("intent-extra_playurl");
	}

	/** The next screen the app itself starts (the detail starts its viewers from the Application). */
	static Intent nextFromApp() {
		Intent[] next = new Intent[1];
		TestApp.waitFor("a viewer", () -> (next[0] = shadowOf(Application.getInstance()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void figuresTrackKeyFramesViewersAndSpeedChart() throws Exception {
		DrivingRoutes area = TestApp.freshServer().area(DrivingRoutes.class);
		DrivingRoutes.Record rec = area.records.get(0);
		DrivingRecordDisplayAct act = open(TestApp.loggedInMain(), 0);
		assertTrue(text(act, R.id.tv_fragmentDrivingRedordDisplay_driving_distance)
				.endsWith(String.format("%.2fkm", rec.deviceDrivingRecord.mileage / 1000)));
		assertTrue(text(act, R.id.tv_fragmentDrivingRedordDisplay_driving_maxSpeed)
				.endsWith(String.format("%.2fkm/h", rec.deviceDrivingRecord.maxSpeed)));

		// the track in BD-09, then the key frames (oldest first), the map marking where each was taken
		ViewPager pager = (ViewPager) act.findViewById(R.id.vvp_fragmentDrivingRedordDisplay_container);
		TestApp.waitFor("the key frames", () -> pager.getAdapter() != null);
		List<LatLng> track = ReflectionHelpers.getField(mapManager(act), "points");
		DrivingRoutes.Point first = rec.points.get(0);
		assertAt(first.latitude, first.longitude, track.get(0));
		assertTrue(track.size() > 50);
		List<Store.Resource> frames = area.keyFrames(rec);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(text(act, R.id.tv_fragmentDrivingRedordDisplay_resourceInfo).startsWith("(1/5)"));
		pager.setCurrentItem(3);
		TestApp.idle();
		assertTrue(text(act, R.id.tv_fragmentDrivingRedordDisplay_resourceInfo).startsWith("(4/5)"));
		Marker at = ReflectionHelpers.getField(mapManager(act), "mLocationMarker");
		assertAt(frames.get(3).latitude, frames.get(3).longitude, at.getPosition());

		// a picture opens in the picture viewer
		pager.setCurrentItem(0);
		currentPage(pager).performClick();
		Intent picture = nextFromApp();
		assertEquals(CloudPicturePlayerAct.class.getName(), picture.getComponent().getClassName());
		assertEquals(frames.get(0).id, picture.getStringExtra("resourceID"));

		// the statistics button: the speed chart of the record's points, a label a minute
		act.findViewById(R.id.btn_driving_statistics).performClick();
		ChartDisplayAct chart = TestApp.launch(TestApp.nextStarted(act));
		LineData data = ((LineChart) chart.findViewById(R.id.act_chart_display_linechart)).getData();
		assertEquals(rec.points.size(), data.getDataSets().get(0).getYVals().size());
		assertEquals(rec.points.get(5).speed, data.getDataSets().get(0).getYVals().get(5).getVal(), 1e-3);
		long minutes = (rec.deviceDrivingRecord.endTime - rec.deviceDrivingRecord.startTime) / 60000;
		assertEquals(String.valueOf(minutes + 1), data.getXVals().get(data.getXVals().size() - 1));
	}

	@Test
	public void shareUploadsTheMapSnapshotAndSharesTheDriveToTheSquare() throws Exception {
		DrivingRoutes area = TestApp.freshServer().area(DrivingRoutes.class);
		// a phone with its storage mounted: the app's folders are there
		TestApp.mountStorage();
		DrivingRecordDisplayAct act = open(TestApp.loggedInMain(), 0);
		TestApp.waitFor("the track", () -> ReflectionHelpers.getField(mapManager(act), "points") != null);
		act.findViewById(R.id.btn_fragmentDrivingRedordDisplay_share).performClick();
		String id = area.records.get(0).recordId;
		TestApp.waitFor("the snapshot uploaded", () -> area.thumbnailOf(id) != null);
		BufferedImage snapshot = ImageIO.read(new ByteArrayInputStream(
				CloudServer.get().store.files.get(area.thumbnails.get(area.thumbnailOf(id)))));
		assertEquals(480, snapshot.getWidth());
		assertEquals(300, snapshot.getHeight());
		// the app's own entry of the share menu, then a description
		int shares = CloudServer.get().store.shares.size();
		TestApp.pickShare(act.getString(R.string.common_share_label));
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText("Round the Civic Centre");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor("the share", () -> act.getString(R.string.common_share_success).equals(TestApp.lastToast()));
		assertEquals(shares + 1, CloudServer.get().store.shares.size());
		Store.Share share = CloudServer.get().store.shares.get(shares);
		assertEquals("Round the Civic Centre", share.shareDescription);
		assertEquals("DrivingRecordType", share.contentIdMap.get(id));
	}

	@Test
	public void recordWithoutPointsSaysNoSpeedData() throws Exception {
		DrivingRoutes area = TestApp.freshServer().area(DrivingRoutes.class);
		int noFix = 0;
		while (area.records.get(noFix).deviceDrivingRecord.gpsDataCount > 0) {
			noFix++;
		}
		// a record with a track first, then back on the list the one whose dash cam had no fix
		CloudDrivingRecordActivity list = CloudDrivingRecordTest.openRecords(TestApp.loggedInMain());
		CloudDrivingRecordTest.row(list, 0).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content).performClick();
		TestApp.launch(TestApp.nextStarted(list));
		TestApp.waitFor("the track", () -> !UserInfoRecord.getInstance().getDeviceGPSDataList().isEmpty());
		CloudDrivingRecordTest.row(list, noFix).findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content).performClick();
		DrivingRecordDisplayAct act = TestApp.launch(TestApp.nextStarted(list));
		TestApp.waitFor("the empty track", () -> UserInfoRecord.getInstance().getDeviceGPSDataList().isEmpty());
		// it took no pictures or videos either, and the screen says so
		TestApp.waitFor("the no-resources tip", () -> act.findViewById(R.id.tv_fragmentDrivingRedordDisplay_tip).getVisibility() == View.VISIBLE);
		act.findViewById(R.id.btn_driving_statistics).performClick();
		ChartDisplayAct chart = TestApp.launch(TestApp.nextStarted(act));
		assertEquals(act.getString(R.string.speed_not_data), TestApp.lastToast());
		assertTrue(chart.isFinishing());
	}

	@Test
	public void videoAddressHasTheUserLoggedInNow() throws Exception {
		// the newest drive is from a dash cam of Walker's: he opens its video, then it is Driver's again
		Store store = TestApp.freshServer().store;
		DrivingRoutes.Record rec = CloudServer.get().area(DrivingRoutes.class).records.get(0);
		String file = store.resource(rec.resourceIds.get(3)).fileName;
		Store.User walker = store.userByAccount("13900139000");
		rec.userId = walker.id;
		assertTrue(videoAddress(walker.userAccount, walker.userPassword).endsWith("/download/flv/" + walker.id + "/" + file));
		rec.userId = store.userByAccount(TestApp.ACCOUNT).id;
		assertTrue(videoAddress(TestApp.ACCOUNT, TestApp.PASSWORD).endsWith("/download/flv/" + rec.userId + "/" + file));
		assertTrue(store.files.containsKey("flv/" + rec.userId + "/" + file));
	}
}
