package com.renvevel.aiproforcloud;

import static com.renvevel.aiproforcloud.SquareTest.piazza;
import static com.renvevel.aiproforcloud.SquareTest.string;
import static com.renvevel.aiproforcloud.SquareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.shareDetail.view.ShareDetailActivity;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.sina.weibo.SinaWeibo;

/** A share's detail (ShareDetailActivity), opened from its row in the square. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp")
public class ShareDetailTest {

	static Activity open(Activity main, View row, Class<?> screen) throws Exception {
		row.performClick();
		Intent intent = TestApp.nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return TestApp.launch(intent);
	}

	static void comment(Activity detail, String text) {
		if (detail.findViewById(R.id.crly_comment_add).getVisibility() != View.VISIBLE) {
			detail.findViewById(R.id.bt_comment).performClick();
		}
		assertEquals(View.VISIBLE, detail.findViewById(R.id.crly_comment_add).getVisibility());
		((EditText) detail.findViewById(R.id.et_comment)).setText(text);
		detail.findViewById(R.id.btn_send_comment).performClick();
	}

	@Test
	public void pictureShareCommentsApproveCollectFollowShareAndBack() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView pull = SquareTest.openSquare(main);
		String lake = piazza().page(2L, 1, 1).get(0).shareId;
		Activity detail = open(main, SquareTest.row(pull, "Lake"), ShareDetailActivity.class);
		ListView comments = detail.findViewById(R.id.lv_comment);
		TestApp.waitFor("the comments", () -> comments.getCount() == 2);
		assertEquals("Lake", text(detail, R.id.tv_desc));

		comment(detail, "   ");
		TestApp.waitFor("the empty comment refused", () -> ShadowToast.showedToast(string(R.string.common_tip_cannot_null)));
		comment(detail, "Where is this?");
		TestApp.waitFor("the new comment listed", () -> comments.getCount() == 3);
		assertEquals("3", text(detail, R.id.tv_comment));
		assertEquals(3, piazza().find(lake).commentCount);

		detail.findViewById(R.id.bt_approval).performClick();
		TestApp.waitFor("approval cancelled", () -> "0".equals(text(detail, R.id.tv_approval)));
		assertFalse(piazza().approved(1, lake));
		detail.findViewById(R.id.bt_collect).performClick();
		TestApp.waitFor("collected", () -> "1".equals(text(detail, R.id.tv_collect)));
		assertTrue(piazza().collection(1, lake) != null);
		assertEquals(string(R.string.common_cancelFocus), text(detail, R.id.bt_focus));
		detail.findViewById(R.id.bt_focus).performClick();
		TestApp.waitFor("unfollowed", () -> string(R.string.common_addFocus).equals(text(detail, R.id.bt_focus)));
		assertEquals(-1, piazza().follows(1, 2));
		detail.findViewById(R.id.bt_share).performClick();
		TestApp.pickShare(SinaWeibo.NAME);
		TestApp.waitFor("shared out", () -> ShadowToast.showedToast(string(R.string.common_share_success)));

		// Back hands the changed counts to the square's row
		detail.onBackPressed();
		View row = SquareTest.row(pull, "Lake");
		TestApp.waitFor("the row's counts", () -> "1".equals(text(row, R.id.tv_collect)));
		assertEquals("0", text(row, R.id.tv_approval));
		assertEquals("3", text(row, R.id.tv_comment));
	}

	@Test
	public void videoShareStopsPlayingWhenItsScreenGoesWithoutTheBackKey() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView pull = SquareTest.openSquare(main);
		SquareTest.row(pull, "Night ride").performClick();
		ActivityController<ShareDetailActivity> screen = Robolectric.buildActivity(ShareDetailActivity.class, TestApp.nextStarted(main)).setup();
		ViewGroup box = screen.get().findViewById(R.id.act_video_player_rlayout_player);
		TestApp.waitFor("the video's address", () -> {
			screen.get().findViewById(R.id.iv_desc).performClick();
			String path = ((MoboVideoView) box.getChildAt(0)).getCurrentVideoPath();
			if (path != null) {
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
			}
			return path != null;
		});
		MoboVideoView player = (MoboVideoView) box.getChildAt(0);
		TestApp.waitFor("playing", player::isPlaying);
		screen.pause().stop().destroy();
		assertFalse(player.isPlaying());
	}
}
