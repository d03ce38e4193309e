package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.CloudPictureActivity;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cloudstub.CloudServer;
import cloudstub.Store;

/** Jobs 11 and 12: the cloud pictures screen and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class CloudPictureTest {
	/** A phone's storage: mounted, with the app's folders (the app's singletons keep the first test's paths). */
	@Before
	public void phoneStorage() {
		TestApp.mountStorage();
	}

	@Test
	public void picturesPageByDayNewestFirstWithThumbnails() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudPictureActivity act = openPictures(TestApp.ACCOUNT, TestApp.PASSWORD);
		ListAdapter days = list(act).getAdapter();
		// 12 a page on this screen (3 a row, 4 rows)
		TestApp.waitFor("page 1", () -> count(days) == 12);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < days.getCount(); i++) {
			for (ResourceInfo r : day(days, i)) {
				shown.add(TimeTag.dateFomart(r.getUploadTime(), "yyyy-MM-dd") + " " + r.getId());
				assertEquals(TimeTag.dateFomart(day(days, i).get(0).getUploadTime(), "yyyy-MM-dd"),
						TimeTag.dateFomart(r.getUploadTime(), "yyyy-MM-dd"));
			}
		}
		assertEquals(newest(server, "Picture", 12), shown);
		String first = day(days, 0).get(0).getId();
		TestApp.waitFor("a thumbnail", () -> ThumbnailCache.getInstance().getThumbFromCache(first + "thumb") != null);
		pull(act, R.id.pull_refresh_picture_list, false);
		TestApp.waitFor("page 2", () -> count(days) == 15);
		server.store.addResource(1, "Picture", System.currentTimeMillis(), 22.5f, 114f);
		pull(act, R.id.pull_refresh_picture_list, true);
		TestApp.waitFor("page 1 again, with the new picture first", () -> count(days) == 12
				&& !day(days, 0).get(0).getId().equals(first));
	}

	@Test
	public void emptyCloudShowsNoPicturesAndEndsLoading() throws Exception {
		// Walker's account without its pictures
		TestApp.freshServer().store.resources.removeIf(r -> r.userId == 2);
		CloudPictureActivity act = openPictures("13900139000", "654321");
		TestApp.waitFor("the loading dialog to close", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getOwnerActivity() == act)
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == act && d.isShowing()));
		assertEquals(0, list(act).getAdapter().getCount());
	}

	@Test
	public void deleteSelectedSaysAllSomeOrNoneDeleted() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudPictureActivity act = openPictures(TestApp.ACCOUNT, TestApp.PASSWORD);
		ListAdapter days = list(act).getAdapter();
		TestApp.waitFor("page 1", () -> count(days) == 12);
		List<String> gone = select(act, 0, 1);
		deleteSelected(act, R.string.tip_delete_all_pictures_success);
		assertNull(server.store.resource(gone.get(0)));
		assertNull(server.store.resource(gone.get(1)));
		assertEquals(10, count(days));

		List<String> some = select(act, 0, 1);
		// another phone deleted the second one meanwhile
		server.store.resources.remove(server.store.resource(some.get(1)));
		deleteSelected(act, R.string.tip_delete_some_of_pictures_failure);
		assertNull(server.store.resource(some.get(0)));
		assertEquals(9, count(days));
		// the one not deleted stays selected; deleting it again deletes none
		deleteSelected(act, R.string.tip_delete_all_pictures_failure);
	}

	@Test
	public void shareSelectedToTheSquareWithADescription() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudPictureActivity act = openPictures(TestApp.ACCOUNT, TestApp.PASSWORD);
		TestApp.waitFor("page 1", () -> count(list(act).getAdapter()) == 12);
		List<String> ids = select(act, 0, 2);
		act.findViewById(R.id.imgBtn_cloudPictureActivity_operation_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("On the coast road");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor("the share", () -> string(R.string.common_share_success).equals(TestApp.lastToast()));
		Store.Share share = server.store.shares.get(server.store.shares.size() - 1);
		assertEquals(1, share.userId);
		assertEquals("On the coast road", share.shareDescription);
		assertEquals(ids.size(), share.contentIdMap.size());
		assertTrue(share.contentIdMap.keySet().containsAll(ids));
		assertEquals(View.GONE, act.findViewById(R.id.rly_cloudPictureActivity_operation_container).getVisibility());
	}

	@Test
	public void recycledCellShowsTheGpsIconOfItsNewPicture() throws Exception {
		CloudServer server = TestApp.freshServer();
		String noGps = server.store.addResource(1, "Picture", System.currentTimeMillis(), 0, 0).id;
		CloudPictureActivity act = openPictures(TestApp.ACCOUNT, TestApp.PASSWORD);
		TestApp.waitFor("page 1", () -> count(list(act).getAdapter()) == 12);
		GridView grid = (GridView) list(act).getChildAt(0).findViewById(R.id.gv_pic);
		ListAdapter cells = grid.getAdapter();
		assertEquals(noGps, ((ResourceInfo) cells.getItem(0)).getId());
		View cell = cells.getView(0, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS).getVisibility());
		cell = cells.getView(1, cell, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS).getVisibility());
	}

	@Test
	public void viewerSwipesDownloadsSharesAndDeletes() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudPictureActivity pictures = openPictures(TestApp.ACCOUNT, TestApp.PASSWORD);
		ListAdapter days = list(pictures).getAdapter();
		TestApp.waitFor("page 1", () -> count(days) == 12);
		List<ResourceInfo> shown = day(days, 0);
		cell(pictures, 0).performClick();
		CloudPicturePlayerAct viewer = TestApp.launch(TestApp.nextStarted(pictures));
		TextView name = (TextView) viewer.findViewById(R.id.tv_filename);
		assertEquals(shown.get(0).getFileName(), name.getText().toString());

		// swipe to the next picture; it loads in full
		((ViewPager) viewer.findViewById(R.id.act_cloud_picture_player_picturepage)).setCurrentItem(1);
		ResourceInfo next = shown.get(1);
		assertEquals(next.getFileName(), name.getText().toString());
		TestApp.waitFor("the full picture", () -> UtilAssist.getDiskCacheSnapshot(next.getId()) != null);

		viewer.findViewById(R.id.act_cloud_picture_player_btn_down).performClick();
		TestApp.waitFor("downloaded", () -> string(R.string.common_tip_download_success).equals(TestApp.lastToast()));
		File file = new File(FileSystemManager.getInstance().getFileDownDirectory() + next.getFileName());
		assertTrue(file.length() > 0);
		assertEquals(next.getId(), ResourceDatabase.getInstance().getItemByFileName(next.getFileName()).getResourceId());
		TestApp.waitFor("among the local pictures", () -> {
			for (LocalResourceInfo local : LocalResourceLibrary.getInstance().getPictureItems()) {
				if (local.getFileName().equals(next.getFileName())) {
					return true;
				}
			}
			return false;
		});

		viewer.findViewById(R.id.act_cloud_picture_player_btn_shared).performClick();
		TestApp.pickShare(SinaWeibo.NAME);
		TestApp.waitFor("shared out", () -> string(R.string.common_share_success).equals(TestApp.lastToast()));

		viewer.findViewById(R.id.btn_cloudPicturePlayerAct_delete).performClick();
		TestApp.waitFor("deleted", () -> viewer.isFinishing());
		assertEquals(string(R.string.tip_delete_signal_picture_success), TestApp.lastToast());
		assertNull(server.store.resource(next.getId()));
		for (ResourceInfo r : UserInfoRecord.getInstance().getResourceInfoList()) {
			assertTrue(!r.getId().equals(next.getId()));
		}
	}

	static CloudPictureActivity openPictures(String account, String password) throws Exception {
		CloudServer server = CloudServer.get();
		long userId = server.store.userByAccount(account).id;
		Activity main = TestApp.launch(TestApp.login(TestApp.loginScreen(), account, password));
		// the login's own first fetch of the cloud pictures (20 a page) is in
		TestApp.waitFor("the login's picture fetch", () -> UserInfoRecord.getInstance().getResourceInfoList().size()
				== Math.min(20, server.store.resources.stream().filter(r -> r.userId == userId && r.type.equals("Picture")).count()));
		main.findViewById(R.id.btn_bottomNavigationBar_cloudTrack).performClick();
		main.findViewById(R.id.imgBtn_myCloudFragment_picture).performClick();
		return TestApp.launch(TestApp.nextStarted(main));
	}

	/** The ids of the newest pictures or videos of account 1 as "date id", newest first. */
	static List<String> newest(CloudServer server, String type, int n) {
		List<Store.Resource> all = new ArrayList<>(server.store.resources);
		all.removeIf(r -> r.userId != 1 || !r.type.equals(type));
		all.sort((a, b) -> Long.compare(b.uploadTime, a.uploadTime));
		List<String> out = new ArrayList<>();
		for (Store.Resource r : all.subList(0, Math.min(n, all.size()))) {
			out.add(TimeTag.dateFomart(r.uploadTime, "yyyy-MM-dd") + " " + r.id);
		}
		return out;
	}

	static ListView list(Activity act) {
		return ((PullToRefreshListView) act.findViewById(R.id.pull_refresh_picture_list)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	static List<ResourceInfo> day(ListAdapter days, int i) {
		return new ArrayList<>((List<ResourceInfo>) days.getItem(i));
	}

	static int count(ListAdapter days) {
		int n = 0;
		for (int i = 0; i < days.getCount(); i++) {
			n += ((List<?>) days.getItem(i)).size();
		}
		return n;
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The thumbnail of the k-th picture of the newest day. */
	static View cell(Activity act, int k) {
		TestApp.idle();
		GridView grid = (GridView) list(act).getChildAt(0).findViewById(R.id.gv_pic);
		return grid.getChildAt(k).findViewById(R.id.lvlayout_item_resourcelist_imageview);
	}

	/** Multi-select on, then a tap on each of those thumbnails of the newest day; their ids. */
	static List<String> select(Activity act, Integer... cells) {
		act.findViewById(R.id.btn_cloudPictureActivity_navigation_selectPicture).performClick();
		List<String> ids = new ArrayList<>();
		List<ResourceInfo> day = day(list(act).getAdapter(), 0);
		for (int k : Arrays.asList(cells)) {
			cell(act, k).performClick();
			ids.add(day.get(k).getId());
		}
		return ids;
	}

	static void deleteSelected(Activity act, int message) {
		act.findViewById(R.id.imgBtn_cloudPictureActivity_operation_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_popupwindow_delete).performClick();
		TestApp.waitFor(string(message), () -> string(message).equals(TestApp.lastToast()));
		ShadowToast.reset();
	}

	/** A drag down at the top (reload) or up at the bottom (next page). */
	static void pull(Activity act, int id, boolean down) {
		PullToRefreshListView v = (PullToRefreshListView) act.findViewById(id);
		ListView list = v.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		TestApp.idle();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, down ? 50 : 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, down ? 300 : 50, 0));
	}
}
