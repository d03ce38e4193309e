package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudstub.CloudServer;
import cloudstub.PiazzaRoutes;
import cloudstub.Store;

/** The square feed (SquareFragment, piazaAdapter, PiazzaFunctionBar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp")
public class SquareTest {

	/** Logs in, opens the square from the cloud tab and waits for its first page. */
	static PullToRefreshListView openSquare(Activity main) {
		main.findViewById(R.id.btn_myCloudFragment_navigation_square).performClick();
		TestApp.idle();
		PullToRefreshListView pull = (PullToRefreshListView) main.getFragmentManager().findFragmentByTag("6")
				.getView().findViewById(R.id.pull_piaza_list);
		TestApp.waitFor("the square's first page", () -> pull.getRefreshableView().getCount() == 10);
		return pull;
	}

	/** The row at the position, scrolled into view, once its follow, collect and approve states came. */
	static View row(PullToRefreshListView pull, int pos) {
		ListView list = pull.getRefreshableView();
		list.setSelection(pos);
		View[] row = new View[1];
		TestApp.waitFor("row " + pos, () -> (row[0] = list.getChildAt(pos - list.getFirstVisiblePosition())) != null
				&& row[0].findViewById(R.id.btn_focus).getTag() != null && row[0].findViewById(R.id.bt_collect).getTag() != null
				&& row[0].findViewById(R.id.bt_approval).getTag() != null && text(row[0], R.id.tv_username).length() > 0);
		return row[0];
	}

	/** The position of the share with that text in the list, -1 when it isn't there. */
	static int indexOf(PullToRefreshListView pull, String description) {
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < list.getCount(); i++) {
			if (description.equals(((JSONObject) list.getItemAtPosition(i)).optString("shareDescription"))) {
				return i;
			}
		}
		return -1;
	}

	static View row(PullToRefreshListView pull, String description) {
		return row(pull, indexOf(pull, description));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A finger drag down at the list's top (refresh) or up at its bottom (next page). */
	static void pull(PullToRefreshListView pull, boolean down) {
		ListView list = pull.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		TestApp.idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f, to = y + (down ? 400 : -400);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
	}

	static PiazzaRoutes piazza() {
		return CloudServer.get().area(PiazzaRoutes.class);
	}

	static String string(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void feedPagesNewestFirstAndRefreshes() throws Exception {
		Store store = TestApp.freshServer().store;
		PullToRefreshListView pull = openSquare(TestApp.loggedInMain());
		View own = row(pull, "Morning drive");
		assertEquals("Driver", text(own, R.id.tv_username));
		assertEquals(View.VISIBLE, own.findViewById(R.id.btn_piazza_delete).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.btn_focus).getVisibility());
		View walker = row(pull, "Lake");
		assertEquals("Walker", text(walker, R.id.tv_username));
		assertEquals(View.GONE, walker.findViewById(R.id.btn_piazza_delete).getVisibility());
		assertTrue(indexOf(pull, "Morning drive") < indexOf(pull, "Lake"));
		assertEquals(-1, indexOf(pull, "Park at dawn"));

		pull(pull, false);
		TestApp.waitFor("the second page", () -> pull.getRefreshableView().getCount() == store.shares.size());
		assertEquals(store.shares.size() - 1, indexOf(pull, "Park at dawn"));
		pull(pull, true);
		TestApp.waitFor("the first page again", () -> pull.getRefreshableView().getCount() == 10);

		// a network failure says so (it showed the loading text)
		CloudServer.stop();
		pull(pull, true);
		TestApp.waitFor("the failure toast", () -> string(R.string.common_tip_internet_exception).equals(TestApp.lastToast()));
	}

	@Test
	public void followAndUnfollowTheAuthor() throws Exception {
		TestApp.freshServer();
		piazza().follows.clear();
		PullToRefreshListView pull = openSquare(TestApp.loggedInMain());
		View walker = row(pull, "Lake");
		View focus = walker.findViewById(R.id.btn_focus);
		assertEquals(string(R.string.common_addFocus), text(walker, R.id.btn_focus));
		focus.performClick();
		TestApp.waitFor("followed", () -> piazza().follows.size() == 1 && Boolean.TRUE.equals(focus.getTag()));
		assertEquals(string(R.string.common_cancelFocus), text(walker, R.id.btn_focus));
		focus.performClick();
		TestApp.waitFor("unfollowed", () -> piazza().follows.isEmpty() && Boolean.FALSE.equals(focus.getTag()));
		assertEquals(string(R.string.common_addFocus), text(walker, R.id.btn_focus));
	}

	@Test
	public void deleteOwnShare() throws Exception {
		Store store = TestApp.freshServer().store;
		PullToRefreshListView pull = openSquare(TestApp.loggedInMain());
		String threeStops = ((JSONObject) pull.getRefreshableView().getItemAtPosition(indexOf(pull, "Three stops")))
				.getString("shareId");
		row(pull, "Three stops").findViewById(R.id.btn_piazza_delete).performClick();
		TestApp.waitFor("the row removed", () -> pull.getRefreshableView().getCount() == 9);
		assertEquals(string(R.string.tip_delete_signal_picture_success), TestApp.lastToast());
		assertEquals(-1, indexOf(pull, "Three stops"));
		assertNull(piazza().find(threeStops));

		// a share the server no longer has can't be deleted: the row stays
		store.shares.removeIf(s -> s.shareDescription.equals("Night ride"));
		row(pull, "Night ride").findViewById(R.id.btn_piazza_delete).performClick();
		TestApp.waitFor("the failure toast",
				() -> string(R.string.tip_delete_signal_picture_failure).equals(TestApp.lastToast()));
		assertEquals(9, pull.getRefreshableView().getCount());
	}

	@Test
	public void commentApproveAndCollectFromTheRow() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		PullToRefreshListView pull = openSquare(main);
		View walker = row(pull, "Lake");
		String lake = piazza().page(2L, 1, 1).get(0).shareId;

		walker.findViewById(R.id.bt_comment).performClick();
		View box = main.findViewById(R.id.ll_comment_add);
		assertEquals(View.VISIBLE, box.getVisibility());
		((EditText) main.findViewById(R.id.et_comment)).setText("Great shot");
		main.findViewById(R.id.bt_send_comment).performClick();
		TestApp.waitFor("the comment stored", () -> piazza().comments(lake).stream()
				.anyMatch(c -> c.userId == 1 && c.content.equals("Great shot")));
		TestApp.waitFor("the success toast", () -> string(R.string.common_tip_comment_success).equals(TestApp.lastToast()));
		assertEquals(View.GONE, box.getVisibility());

		// approved by this user: the selected icon is the image, not drawn over the plain one
		ImageView approve = walker.findViewById(R.id.bt_approval);
		assertEquals(main.getDrawable(R.drawable.approval_sel).getConstantState(), approve.getDrawable().getConstantState());
		assertNotEquals(main.getDrawable(R.drawable.approval).getConstantState(), approve.getBackground().getConstantState());
		approve.performClick();
		TestApp.waitFor("approval cancelled", () -> !piazza().approved(1, lake) && approve.isEnabled());
		assertEquals("0", text(walker, R.id.tv_approval));
		ImageView collect = walker.findViewById(R.id.bt_collect);
		assertNotEquals(main.getDrawable(R.drawable.collect).getConstantState(), collect.getBackground().getConstantState());
		collect.performClick();
		TestApp.waitFor("collected", () -> piazza().collection(1, lake) != null && collect.isEnabled());
		assertEquals("1", text(walker, R.id.tv_collect));
		assertTrue((Boolean) collect.getTag());
		assertFalse((Boolean) approve.getTag());
	}
}
