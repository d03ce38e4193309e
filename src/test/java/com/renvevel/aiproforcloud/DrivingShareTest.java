package com.renvevel.aiproforcloud;

import static com.renvevel.aiproforcloud.SquareTest.string;
import static com.renvevel.aiproforcloud.SquareTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.PiazzaDrivingInfoAct;
import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cloudstub.CloudServer;
import cloudstub.DrivingRoutes;
import cloudstub.Store;

/**
 * A driving share's detail (PiazzaDrivingInfoAct). Its own class, so no name is cached
 * yet; the map's snapshot (a 480 x 300 pixel middle) needs the map at least that big.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp-hdpi")
public class DrivingShareTest {

	@Test
	public void drivingShareFiguresTrackKeyFramesAndComments() throws Exception {
		// a phone with its storage mounted, where the app made its folders (the snapshot goes there)
		TestApp.mountStorage();
		CloudServer server = TestApp.freshServer();
		Store.Share share = null;
		for (Store.Share sh : server.store.shares) {
			share = "Morning drive".equals(sh.shareDescription) ? sh : share;
		}
		DrivingRoutes.Record drive = server.area(DrivingRoutes.class).record(share.contentIdMap.keySet().iterator().next());
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView pull = SquareTest.openSquare(main);
		Activity detail = ShareDetailTest.open(main, SquareTest.row(pull, "Morning drive"), PiazzaDrivingInfoAct.class);
		String km = new DecimalFormat("0.00").format(drive.deviceDrivingRecord.mileage / 1000) + "km";
		TestApp.waitFor("the figures", () -> km.equals(text(detail, R.id.tv_distance)));
		assertEquals(new DecimalFormat("0.00").format(drive.deviceDrivingRecord.averageSpeed) + "km/h", text(detail, R.id.tv_speed));
		GridView frames = detail.findViewById(R.id.gv_pic);
		TestApp.waitFor("the key frames", () -> frames.getAdapter() != null
				&& frames.getAdapter().getCount() == drive.resourceIds.size());
		// the map centres on the track, converted to the map's BD-09
		double lat = 0, lng = 0;
		for (DrivingRoutes.Point p : drive.points) {
			MapCoordinate bd09 = CoordinateConvert.WGS84_To_BD09(p.latitude, p.longitude);
			lat += bd09.getLatitude() / drive.points.size();
			lng += bd09.getLongitude() / drive.points.size();
		}
		double[] centre = { lat, lng };
		MapView map = detail.findViewById(R.id.fragment_drivingrecorddisplay_mapview);
		TestApp.waitFor("the track on the map", () -> {
			LatLng at = map.getMap().getMapStatus().target;
			return Math.abs(at.latitude - centre[0]) < 0.01 && Math.abs(at.longitude - centre[1]) < 0.01;
		});

		// the commenter's name comes from the profile by numeric id (the row never showed it)
		ListView comments = detail.findViewById(R.id.lv_comment);
		TestApp.waitFor("Walker's comment", () -> comments.getChildCount() == 1
				&& "Walker".equals(text(comments.getChildAt(0), R.id.tv_userName)));
		ShareDetailTest.comment(detail, "Good pace");
		TestApp.waitFor("the new comment listed", () -> comments.getCount() == 2);
		detail.findViewById(R.id.bt_share).performClick();
		TestApp.pickShare(SinaWeibo.NAME);
		TestApp.waitFor("shared out", () -> ShadowToast.showedToast(string(R.string.common_share_success)));
	}
}
