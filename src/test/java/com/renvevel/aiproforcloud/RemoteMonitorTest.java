package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.MapLiveAct;
import com.renvevel.aiproforcloud.activity.StartAct;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.manager.MapManagerForBaidu;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.widget.ItemListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import cloudstub.AlarmRoutes;
import cloudstub.CloudServer;

/** The remote tab over the device-link stand-in (stubs/devices.txt) and the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp")
public class RemoteMonitorTest {

	/** As on a fresh install: no link session, no device chosen yet (the link's first one is taken). */
	@Before
	public void freshInstall() {
		RemoteManager.getInstance().netWorkLogout();
		RemoteManager.getInstance().setCurrentDeviceNum(null);
	}

	@Test
	public void remoteTabShowsOnlineDeviceAndDrawsItsTrack() throws Exception {
		View v = openRemote(TestApp.loggedInMain()).getView();
		assertEquals("DC1500000001", text(v, R.id.tv_product_descript));
		assertEquals(0xFFFFFFFF, barColour(v));
		waitForTip(v, R.string.tip_remote_online_gpsopen);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ib_product_changeproduct).getVisibility());
		BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
		TestApp.waitFor("GPS lines on the map", () -> trackSize(map) >= 3);
		LatLng followed = map.getMapStatus().target;
		assertEquals(last(map).latitude, followed.latitude, 1e-9);

		// follow off: new lines are drawn, the map stays where it was
		View follow = v.findViewById(R.id.btn_remoteFragment_location);
		follow.performClick();
		assertEquals(app().getString(R.string.remote_location_open), ((TextView) follow).getText().toString());
		int drawn = trackSize(map);
		TestApp.waitFor("more GPS lines", () -> trackSize(map) >= drawn + 2);
		assertEquals(followed, map.getMapStatus().target);
	}

	@Test
	public void snapshotPutsTheUploadedPictureOnTheMap() throws Exception {
		TestApp.freshServer();
		View v = openRemote(TestApp.loggedInMain()).getView();
		v.findViewById(R.id.imgBtn_remote2Fragment_navigation_remotePhotograph).performClick();
		BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
		Marker[] thumb = new Marker[1];
		TestApp.waitFor("the snapshot's thumbnail on the map", () -> (thumb[0] = thumbnail(map)) != null);
		assertEquals("501", thumb[0].getExtraInfo().getString("ResourceId"));
		assertEquals(22.541, thumb[0].getPosition().latitude, 0.01);

		// a tap on the thumbnail opens the picture from the cloud
		ReflectionHelpers.callInstanceMethod(map, "onTap", ClassParameter.from(Marker.class, thumb[0]));
		CloudPicturePlayerAct viewer = TestApp.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(AlarmRoutes.SNAPSHOT, text(viewer.getWindow().getDecorView(), R.id.tv_filename));
		TestApp.waitFor("the picture", () -> UtilAssist.getDiskCacheSnapshot("501") != null);
	}

	@Test
	public void choosingTheOfflineDeviceShowsItOffline() throws Exception {
		View v = openRemote(TestApp.loggedInMain()).getView();
		waitForTip(v, R.string.tip_remote_online_gpsopen);
		ListView list = deviceList(v);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("DC1500000002" + app().getString(R.string.item_list_dialog_not_online),
				((TextView) row.findViewById(R.id.tv_itemListDialog_item)).getText().toString());
		list.performItemClick(row, 1, 1);
		TestApp.idle();
		assertEquals(app().getString(R.string.fragment_remote2_device_offline), TestApp.lastToast());
		assertEquals("DC1500000002", text(v, R.id.tv_product_descript));
		assertEquals(app().getColor(R.color.device_monitor_off_color), barColour(v));
		waitForTip(v, R.string.tip_remote_not_online);
		assertEquals(View.GONE, v.findViewById(R.id.togBtn_remote2Fragment_navigation_switchMonitorState).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.imgBtn_remote2Fragment_navigation_remotePhotograph).getVisibility());
	}

	@Test
	public void monitoringOffShowsGpsClosedAndStopsTheTrack() throws Exception {
		View v = openRemote(TestApp.loggedInMain()).getView();
		BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
		TestApp.waitFor("GPS lines on the map", () -> trackSize(map) >= 2);
		View monitor = v.findViewById(R.id.togBtn_remote2Fragment_navigation_switchMonitorState);
		monitor.setPressed(true);
		monitor.performClick();
		monitor.setPressed(false);
		waitForTip(v, R.string.tip_remote_online_gpsclose);
		assertEquals(View.GONE, v.findViewById(R.id.btn_remoteFragment_location).getVisibility());
		int drawn = trackSize(map);
		Thread.sleep(1500);
		TestApp.idle();
		assertEquals(drawn, trackSize(map));
	}

	@Test
	public void loggingOutShowsTheNotLoggedInState() throws Exception {
		Activity main = TestApp.loggedInMain();
		View v = openRemote(main).getView();
		waitForTip(v, R.string.tip_remote_online_gpsopen);
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		main.findViewById(R.id.fragment_userinfo_logout).performClick();
		waitForTip(v, R.string.tip_remote_not_login);
		assertEquals(View.GONE, v.findViewById(R.id.fragment_remote_remotedevicefunctionbar).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.imgBtn_remote2Fragment_navigation_remotePhotograph).getVisibility());
	}

	@Test
	public void aSingleDeviceCannotBeChanged() throws Exception {
		File data = File.createTempFile("devices", ".txt");
		Files.write(data.toPath(), "device DC1500000001 1\ngps DC1500000001 22.541 114.057 20\n".getBytes());
		System.setProperty("jninetwork.data", data.getPath());
		try {
			View v = openRemote(TestApp.loggedInMain()).getView();
			TestApp.waitFor("one device", () -> RemoteManager.getInstance().getDeviceStatusInfoList().size() == 1);
			waitForTip(v, R.string.tip_remote_online_gpsopen);
			assertEquals(View.GONE, v.findViewById(R.id.ib_product_changeproduct).getVisibility());
		} finally {
			System.clearProperty("jninetwork.data");
			data.delete();
		}
	}

	@Test
	public void theTrackGoesOnAfterTheAppIsReopened() throws Exception {
		View v = openRemote(TestApp.loggedInMain()).getView();
		choose(v, 1);
		waitForTip(v, R.string.tip_remote_not_online);
		choose(v, 0);
		waitForTip(v, R.string.tip_remote_online_gpsopen);
		// back to the app through its launcher while the device's GPS is open
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		openRemote(TestApp.launch(TestApp.nextStarted(start)));
		BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
		TestApp.waitFor("GPS lines on the new map", () -> trackSize(map) >= 2);
	}

	@Test
	public void theLiveMapOpensFromTheTabAndGivesTheMapBack() throws Exception {
		Activity main = TestApp.loggedInMain();
		Remote2Fragment remote = openRemote(main);
		waitForTip(remote.getView(), R.string.tip_remote_online_gpsopen);
		for (int opened = 0; opened < 2; opened++) {
			remote.getView().findViewById(R.id.imgBtn_remote2Fragment_navigation_more).performClick();
			ActivityController<MapLiveAct> live = Robolectric.buildActivity(MapLiveAct.class, TestApp.nextStarted(main)).setup();
			BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
			assertEquals(((MapView) live.get().findViewById(R.id.act_map_live_mapview)).getMap(), map);
			TestApp.waitFor("the device's track on the live map", () -> trackSize(map) >= 2);
			// back: the main screen (and its tab) resumes before the live map is destroyed
			remote.onResume();
			live.pause().stop().destroy();
		}
		BaiduMap map = MapManagerForBaidu.getInstance().getBaiduMap();
		TestApp.waitFor("the track on the tab's new map", () -> trackSize(map) >= 2);
	}

	// ---- helpers ----

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the remote tab once the account and the device link's device list are there. */
	static Remote2Fragment openRemote(Activity main) {
		TestApp.waitFor("account and devices", () -> UserInfoRecord.getInstance().getAccountInfo() != null
				&& RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null);
		main.findViewById(R.id.fragment_item_remotemotoring).performClick();
		TestApp.idle();
		return (Remote2Fragment) main.getFragmentManager().findFragmentByTag("3");
	}

	/** Taps the bar's change-device button and waits for the device list dialog. */
	static ListView deviceList(View v) {
		v.findViewById(R.id.ib_product_changeproduct).performClick();
		TestApp.waitFor("the device list dialog", () -> ShadowDialog.getLatestDialog() instanceof ItemListDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().findViewById(R.id.lv_itemListDialog_deviceList);
	}

	static void choose(View v, int position) {
		ListView list = deviceList(v);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TestApp.idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int barColour(View v) {
		View bar = v.findViewById(R.id.fragment_remote_remotedevicefunctionbar).findViewById(R.id.fragment_bottom_llayout_btn);
		return ((ColorDrawable) bar.getBackground()).getColor();
	}

	static void waitForTip(View v, int tip) {
		View tipView = v.findViewById(R.id.fragment_remote_multiimagetexttipview);
		String want = tipView.getResources().getString(tip);
		TestApp.waitFor("the tip \"" + want + "\"",
				() -> want.equals(((TextView) tipView.findViewById(R.id.view_imagetext_tipview_tv_texttip)).getText().toString()));
	}

	@SuppressWarnings("unchecked")
	static List<Object> overlays(BaiduMap map) {
		try {
			Method m = BaiduMap.class.getDeclaredMethod("overlaysInDrawingOrder");
			m.setAccessible(true);
			return (List<Object>) m.invoke(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	static List<LatLng> track(BaiduMap map) {
		for (Object o : overlays(map)) {
			if (o instanceof Polyline) {
				try {
					Field f = Polyline.class.getDeclaredField("mPoints");
					f.setAccessible(true);
					return (List<LatLng>) f.get(o);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		return null;
	}

	/** Points of the GPS line drawn on the map (0 before the first line). */
	static int trackSize(BaiduMap map) {
		List<LatLng> t = track(map);
		return t == null ? 0 : t.size();
	}

	static LatLng last(BaiduMap map) {
		List<LatLng> t = track(map);
		return t.get(t.size() - 1);
	}

	static Marker thumbnail(BaiduMap map) {
		for (Object o : overlays(map)) {
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null
					&& AlarmRoutes.SNAPSHOT.equals(((Marker) o).getExtraInfo().getString("FileName"))) {
				return (Marker) o;
			}
		}
		return null;
	}
}
