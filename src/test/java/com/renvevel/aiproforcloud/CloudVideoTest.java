package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.CloudLivePayerAct;
import com.renvevel.aiproforcloud.activity.CloudMicroVideoActivity;
import com.renvevel.aiproforcloud.activity.MoboPlayerAct;
import com.renvevel.aiproforcloud.activity.VideoPlayer;
import com.renvevel.aiproforcloud.adapter.CategoryAdapter;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.object.Category;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cloudstub.CloudServer;

/** Jobs 13 and 14: the cloud videos screen and video playback. */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoTest {
	/** A phone's storage: mounted, with the app's folders (the app's singletons keep the first test's paths). */
	@Before
	public void phoneStorage() {
		TestApp.mountStorage();
	}
	static final String FLV = "http://www.cloudhost.example/download/flv/1/";

	@Test
	public void videosPageByDayThenDownloadShareAndDelete() throws Exception {
		CloudServer server = TestApp.freshServer();
		// 12 videos: two pages of 10
		for (int i = 0; i < 8; i++) {
			server.store.addResource(1, "Video", System.currentTimeMillis() - (5 + i) * 24L * 3600 * 1000, 22.5f, 114f);
		}
		CloudMicroVideoActivity act = openVideos();
		CategoryAdapter days = (CategoryAdapter) list(act).getAdapter();
		TestApp.waitFor("page 1", () -> videos(days).size() == 10);
		assertEquals(CloudPictureTest.newest(server, "Video", 10), videos(days));
		ResourceInfo first = (ResourceInfo) days.getItem(1);
		TestApp.waitFor("a thumbnail", () -> ThumbnailCache.getInstance().getThumbFromCache(first.getId() + "thumb") != null);
		CloudPictureTest.pull(act, R.id.pull_refresh_picture_list1, false);
		TestApp.waitFor("page 2", () -> videos(days).size() == 12);

		row(act, first).findViewById(R.id.btn_cloudMicroVideoActivity_videoDownload).performClick();
		TestApp.waitFor("the database row", () -> ResourceDatabase.getInstance().getItemByFileName(first.getFileName()) != null);
		assertEquals(CloudPictureTest.string(R.string.common_tip_download_success), TestApp.lastToast());
		File file = new File(FileSystemManager.getInstance().getFileDownDirectory() + first.getFileName());
		assertEquals(server.store.files.get("1/" + first.getFileName()).length, file.length());

		row(act, first).findViewById(R.id.btn_cloudMicroVideoActivity_videoShare).performClick();
		TestApp.pickShare(SinaWeibo.NAME);
		TestApp.waitFor("shared out", () -> CloudPictureTest.string(R.string.common_share_success).equals(TestApp.lastToast()));

		row(act, first).findViewById(R.id.rly_cloudMicroVideoActivity_item_delete).performClick();
		TestApp.waitFor("deleted", () -> !videos(days).contains(TimeTag.dateFomart(first.getUploadTime(), "yyyy-MM-dd") + " " + first.getId()));
		assertEquals(CloudPictureTest.string(R.string.tip_delete_signal_picture_success), TestApp.lastToast());
		assertNull(server.store.resource(first.getId()));
		// the next page load regroups the list: the deleted video stays away
		int loads = loadingDialogs(act);
		CloudPictureTest.pull(act, R.id.pull_refresh_picture_list1, false);
		TestApp.waitFor("the load", () -> loadingDialogs(act) > loads && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(11, videos(days).size());
	}

	@Test
	public void deleteAnsweredWithSessionTimeoutIsSentAgainAfterTheNewLoginForTheVideoTapped() throws Exception {
		CloudServer server = TestApp.freshServer();
		long noon = LocalDate.now().minusDays(10).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		for (int i = 0; i < 3; i++) {
			server.store.addResource(1, "Video", noon - i * 60000L, 22.5f, 114f);
		}
		CloudMicroVideoActivity act = openVideos();
		CategoryAdapter days = (CategoryAdapter) list(act).getAdapter();
		TestApp.waitFor("page 1", () -> videos(days).size() == 7);
		Category day = days.getCategories().stream().filter(c -> c.getAdapter().getCount() == 3).findFirst().get();
		ResourceInfo a = (ResourceInfo) day.getAdapter().getItem(0);
		ResourceInfo b = (ResourceInfo) day.getAdapter().getItem(1);
		ResourceInfo c = (ResourceInfo) day.getAdapter().getItem(2);
		View rowA = row(act, a);
		View rowB = list(act).getChildAt(list(act).indexOfChild(rowA) + 1);
		String session = UserInfoRecord.getInstance().getSessionId();
		ShadowToast.reset();
		// a is deleted on the server, its answer still unhandled, when the session ends and b is tapped
		rowA.findViewById(R.id.rly_cloudMicroVideoActivity_item_delete).performClick();
		for (int i = 0; i < 500 && server.store.resource(a.getId()) != null; i++) {
			Thread.sleep(10);
		}
		server.store.expireSessions(1);
		rowB.findViewById(R.id.rly_cloudMicroVideoActivity_item_delete).performClick();
		TestApp.waitFor("the new login", () -> !session.equals(UserInfoRecord.getInstance().getSessionId()));
		TestApp.waitFor("both deleted", () -> videos(days).size() == 5);
		assertEquals(CloudPictureTest.string(R.string.tip_delete_signal_picture_success), TestApp.lastToast());
		assertNull(server.store.resource(b.getId()));
		assertNotNull(server.store.resource(c.getId()));
	}

	@Test
	public void playerPlaysPausesSeeksAndMovesInTheList() throws Exception {
		CloudServer server = TestApp.freshServer();
		CloudMicroVideoActivity act = openVideos();
		CategoryAdapter days = (CategoryAdapter) list(act).getAdapter();
		TestApp.waitFor("page 1", () -> videos(days).size() == 4);
		ResourceInfo first = (ResourceInfo) days.getItem(1);
		ResourceInfo second = (ResourceInfo) days.getItem(3);
		for (int i = 1; i < days.getCount(); i += 2) {
			ShadowMediaMetadataRetriever.addMetadata(FLV + ((ResourceInfo) days.getItem(i)).getFileName(),
					MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		}
		row(act, first).findViewById(R.id.rly_cloudMicroVideoActivity_item_content).performClick();
		Intent play = TestApp.nextStarted(act);
		assertEquals(FLV + first.getFileName(), play.getStringExtra("intent-extra_playurl"));
		MoboPlayerAct player = TestApp.launch(play);
		TestApp.waitFor("playing", player::isPlay);
		assertEquals(first.getFileName(), title(player));
		assertEquals(CloudPictureTest.string(R.string.activity_video_player_address_success), TestApp.lastToast());

		player.findViewById(R.id.iv_plaOrPause2).performClick();
		assertFalse(player.isPlay());
		player.findViewById(R.id.iv_plaOrPause2).performClick();
		assertTrue(player.isPlay());

		SeekBar bar = (SeekBar) player.findViewById(R.id.sb_time);
		assertEquals(60000, bar.getMax());
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(30000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(30000, player.mVideoPlayer.getCurrentTime());

		player.findViewById(R.id.iv_pre).performClick();
		TestApp.waitFor("no video before", () -> CloudPictureTest.string(R.string.activity_video_player_no_video).equals(TestApp.lastToast()));
		player.findViewById(R.id.iv_next).performClick();
		assertEquals(second.getFileName(), title(player));
		TestApp.waitFor("the next one playing", () -> player.isPlay()
				&& ((MoboVideoView) player.mVideoPlayer.getView()).getCurrentVideoPath().equals(FLV + second.getFileName()));
		// the time bar takes a drag on the next video too
		assertTrue(bar.isEnabled());
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(20000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(20000, player.mVideoPlayer.getCurrentTime());
	}

	@Test
	public void downloadedVideoPlaysFromTheLocalVideosToItsEnd() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		CloudMicroVideoActivity act = openVideos(main);
		CategoryAdapter days = (CategoryAdapter) list(act).getAdapter();
		TestApp.waitFor("page 1", () -> videos(days).size() == 4);
		ResourceInfo video = (ResourceInfo) days.getItem(1);
		String path = FileSystemManager.getInstance().getFileDownDirectory() + video.getFileName();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		row(act, video).findViewById(R.id.btn_cloudMicroVideoActivity_videoDownload).performClick();
		TestApp.waitFor("the database row", () -> ResourceDatabase.getInstance().getItemByFileName(video.getFileName()) != null);
		act.finish();

		main.findViewById(R.id.btn_bottomNavigation_localFile).performClick();
		TestApp.idle();
		main.findViewById(R.id.btn_localPictureFragment_navigation_video).performClick();
		View[] row = new View[1];
		TestApp.waitFor("the video among the local videos", () -> {
			View list = main.findViewById(R.id.plv_localMicroVideoFragment_categoryList);
			ListView local = list == null ? null : ((PullToRefreshListView) list).getRefreshableView();
			for (int i = 0; local != null && i < local.getChildCount(); i++) {
				TextView name = (TextView) local.getChildAt(i).findViewById(R.id.tv_localMicroVideoFragment_listItem_videoName);
				row[0] = name != null && name.getText().toString().equals(video.getFileName()) ? local.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		row[0].findViewById(R.id.rlt_localMicroVideoFragment_item_content).performClick();
		VideoPlayer player = TestApp.launch(TestApp.nextStarted(main));
		assertEquals(CloudLivePayerAct.class, player.getClass());
		TestApp.waitFor("playing", player::isPlay);
		assertEquals(video.getFileName(), title(player));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(player.isPlay());
		assertEquals(CloudPictureTest.string(R.string.video_play_finish), TestApp.lastToast());
	}

	static int loadingDialogs(Activity act) {
		return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == act).count();
	}

	static CloudMicroVideoActivity openVideos() throws Exception {
		return openVideos(TestApp.loggedInMain());
	}

	static CloudMicroVideoActivity openVideos(Activity main) throws Exception {
		main.findViewById(R.id.btn_bottomNavigationBar_cloudTrack).performClick();
		main.findViewById(R.id.imgBtn_myCloudFragment_microVideo).performClick();
		return TestApp.launch(TestApp.nextStarted(main));
	}

	static ListView list(Activity act) {
		return ((PullToRefreshListView) act.findViewById(R.id.pull_refresh_picture_list1)).getRefreshableView();
	}

	/** The videos listed, as "date id", after checking each sits under its day's title. */
	static List<String> videos(CategoryAdapter days) {
		List<String> out = new ArrayList<>();
		for (Category day : days.getCategories()) {
			for (int i = 0; i < day.getAdapter().getCount(); i++) {
				ResourceInfo r = (ResourceInfo) day.getAdapter().getItem(i);
				assertEquals(day.getTitle(), TimeTag.dateFomart(r.getUploadTime(), "yyyy-MM-dd"));
				out.add(day.getTitle() + " " + r.getId());
			}
		}
		return out;
	}

	/** The row of that video, scrolled into view. */
	static View row(Activity act, ResourceInfo video) {
		ListView list = list(act);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ResourceInfo && ((ResourceInfo) item).getId().equals(video.getId())) {
				list.setSelection(i);
				TestApp.idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row shows " + video.getFileName());
	}

	static String title(VideoPlayer player) {
		return ((TextView) player.findViewById(R.id.videoplayerbar_tv_title)).getText().toString();
	}
}
