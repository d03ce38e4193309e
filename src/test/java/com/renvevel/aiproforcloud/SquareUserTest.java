package com.renvevel.aiproforcloud;

import static com.renvevel.aiproforcloud.SquareTest.piazza;
import static com.renvevel.aiproforcloud.SquareTest.string;
import static com.renvevel.aiproforcloud.SquareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.FocusMessage;
import com.renvevel.aiproforcloud.activity.Mine_Collect;
import com.renvevel.aiproforcloud.activity.shareDetail.view.ShareDetailActivity;
import com.renvevel.aiproforcloud.activity.userInfo.view.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 19-21: followed users, another user's profile, my collection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp")
public class SquareUserTest {

	static ListView list(Activity a, String tag) {
		return ((PullToRefreshListView) a.getFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.pull_piaza_list)).getRefreshableView();
	}

	/** The user tab's collection button, and the list of the screen it opens. */
	static ListView myCollection(Activity main) throws Exception {
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		main.findViewById(R.id.btn_fragment_userinfo_collection).performClick();
		return list(launch(main, Mine_Collect.class), "10");
	}

	static Activity launch(Activity from, Class<?> screen) throws Exception {
		Intent intent = TestApp.nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return TestApp.launch(intent);
	}

	@Test
	public void followedUsersTheirSharesAndUnfollow() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		main.findViewById(R.id.btn_myCloudFragment_navigation_focus).performClick();
		TestApp.idle();
		ListView users = list(main, "9");
		TestApp.waitFor("the followed users", () -> users.getChildCount() == 1);
		View walker = users.getChildAt(0);
		assertEquals("Walker", text(walker, R.id.tv_username));

		walker.performClick();
		Activity shares = launch(main, FocusMessage.class);
		ListView walkerShares = list(shares, "6");
		TestApp.waitFor("Walker's shares", () -> walkerShares.getCount() == 2);
		assertEquals(View.GONE, shares.findViewById(R.id.rly_squareFragment_navigation_container).getVisibility());
		shares.findViewById(R.id.imgBtn_focusAct_navigation_back).performClick();

		walker.findViewById(R.id.bt_focus).performClick();
		TestApp.waitFor("the row removed", () -> users.getCount() == 0);
		assertEquals(-1, piazza().follows(1, 2));
	}

	@Test
	public void anotherUsersProfileAndFollowState() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView pull = SquareTest.openSquare(main);
		SquareTest.row(pull, "Lake").findViewById(R.id.iv_user_photo).performClick();
		Activity profile = launch(main, UserInfoActivity.class);
		TestApp.waitFor("the profile", () -> "Walker".equals(text(profile, R.id.tv_userInfoActivity_userInfo_nickName)));
		assertEquals("139****9000", text(profile, R.id.tv_userInfoActivity_userInfo_account));
		assertEquals(string(R.string.common_region_unknow), text(profile, R.id.tv_userInfoActivity_userInfo_region));
		View latest = profile.findViewById(R.id.iv_userInfoActivity_userInfo_share1);
		TestApp.waitFor("the latest share", () -> latest.getVisibility() == View.VISIBLE);

		assertEquals(string(R.string.common_cancelFocus), text(profile, R.id.btn_userInfoActivity_focus));
		profile.findViewById(R.id.btn_userInfoActivity_focus).performClick();
		TestApp.waitFor("unfollowed", () -> string(R.string.common_addFocus).equals(text(profile, R.id.btn_userInfoActivity_focus)));
		assertEquals(-1, piazza().follows(1, 2));
		profile.findViewById(R.id.btn_userInfoActivity_focus).performClick();
		TestApp.waitFor("followed", () -> string(R.string.common_cancelFocus).equals(text(profile, R.id.btn_userInfoActivity_focus)));
		assertTrue(piazza().follows(1, 2) >= 0);

		profile.findViewById(R.id.rly_userInfoActivity_userInfo_share_container).performClick();
		Intent all = TestApp.nextStarted(profile);
		assertEquals(FocusMessage.class.getName(), all.getComponent().getClassName());
		assertEquals(2, all.getIntExtra("userId", 0));
	}

	@Test
	public void myCollection() throws Exception {
		TestApp.freshServer();
		ListView collected = myCollection(TestApp.loggedInMain());
		TestApp.waitFor("the collected share", () -> collected.getChildCount() == 1
				&& "Walker".equals(text(collected.getChildAt(0), R.id.tv_username)));
		assertEquals("Park at dawn", text(collected.getChildAt(0), R.id.tv_desc));
		View collect = collected.getChildAt(0).findViewById(R.id.bt_collect);
		TestApp.waitFor("its collected state", () -> Boolean.TRUE.equals(collect.getTag()));
	}

	@Test
	public void shareOpenedFromMyCollectionLeavesTheSquaresRowsAsTheyAre() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView square = SquareTest.openSquare(main);
		assertEquals(0, SquareTest.indexOf(square, "Morning drive"));
		ListView collected = myCollection(main);
		TestApp.waitFor("the collected share", () -> collected.getChildCount() == 1);
		ShareDetailTest.open((Activity) collected.getContext(), collected.getChildAt(0), ShareDetailActivity.class).onBackPressed();
		TestApp.idle();
		assertEquals(0, SquareTest.indexOf(square, "Morning drive"));
		assertEquals(-1, SquareTest.indexOf(square, "Park at dawn"));
	}

	@Test
	public void shareOpenedFromAUsersSharesLeavesMyCollectionAsItIs() throws Exception {
		TestApp.freshServer();
		ListView collected = myCollection(TestApp.loggedInMain());
		TestApp.waitFor("the collected share", () -> collected.getChildCount() == 1);
		collected.getChildAt(0).findViewById(R.id.iv_user_photo).performClick();
		Activity profile = launch((Activity) collected.getContext(), UserInfoActivity.class);
		profile.findViewById(R.id.rly_userInfoActivity_userInfo_share_container).performClick();
		ListView walkerShares = list(launch(profile, FocusMessage.class), "6");
		TestApp.waitFor("Walker's shares", () -> walkerShares.getChildCount() == 2);
		View other = walkerShares.getChildAt("Park at dawn".equals(text(walkerShares.getChildAt(0), R.id.tv_desc)) ? 1 : 0);
		ShareDetailTest.open((Activity) walkerShares.getContext(), other, ShareDetailActivity.class).onBackPressed();
		TestApp.idle();
		assertEquals(1, collected.getCount());
		assertEquals("Park at dawn", ((JSONObject) collected.getItemAtPosition(0)).optString("shareDescription"));
	}
}
