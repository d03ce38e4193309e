package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforcloud.activity.CloudLivePayerAct;
import com.renvevel.aiproforcloud.activity.LocalPicturePlayerActivity;
import com.renvevel.aiproforcloud.adapter.CategoryAdapter;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.object.Category;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudstub.Media;

/** Jobs 24 and 25: the phone's own pictures and videos, grouped by the device they came from. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
	static final String DEVICE = "DC1500000001";
	static final String PHONE = "mobile phone";

	/** The phone's storage mounted and the app's folders made on it, as the app does when it starts. */
	static File downloads() {
		TestApp.mountStorage();
		File dir = new File(FileSystemManager.getInstance().getFileDownDirectory());
		assertTrue(new File(FileSystemManager.getInstance().getFileCacheDirectory()).isDirectory());
		return dir;
	}

	static File write(File dir, String name, byte[] bytes) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** A file of the device downloaded from the cloud: in the folder, with its row, as the cloud screens keep it. */
	static void downloaded(File dir, String name, String type, byte[] bytes) throws Exception {
		File file = write(dir, name, bytes);
		ResourceDatabase.getInstance().insertItem(new LocalResourceInfo(name, file.getPath(), file.length(), "1427855730000",
				type, 22.541f, 114.057f, null, "501", DEVICE, Media.jpeg(0x2255aa, 90, 68)));
	}

	/**
	 * TestApp.waitFor with the main looper's clock running too: a scan of the folder that a new
	 * one stopped starts again 200 ms later (LocalResourceLibrary's restart handler).
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		TestApp.waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** The local tab, on its pictures or its videos page. */
	static ListView openLocal(Activity main, boolean videos) {
		main.findViewById(R.id.btn_bottomNavigation_localFile).performClick();
		TestApp.idle();
		View other = main.findViewById(videos ? R.id.btn_localPictureFragment_navigation_video
				: R.id.btn_localMicroVideoFragment_navigation_picture);
		if (other != null && other.isShown()) {
			other.performClick();
			TestApp.idle();
		}
		PullToRefreshListView list = main.findViewById(videos ? R.id.plv_localMicroVideoFragment_categoryList
				: R.id.plv_localPictureFragment_pictureList);
		assertTrue(list.isShown());
		return list.getRefreshableView();
	}

	/** The texts of the views of that id shown in the list, in order. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		collect(list, id, texts);
		return texts;
	}

	static void collect(View view, int id, List<String> texts) {
		if (view.getId() == id && view.isShown()) {
			texts.add(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getTag()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (Category category : ((CategoryAdapter) list.getAdapter()).getCategories()) {
			titles.add(category.getTitle());
		}
		return titles;
	}

	/** The shown view of that id whose text or tag is the file name. */
	static View find(View view, int id, String name) {
		if (view.getId() == id && view.isShown() && name.equals(view instanceof TextView ? ((TextView) view).getText().toString() : view.getTag())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger swipes across the pager: to the next page (right to left) or to the one before. */
	static void swipe(Activity screen, View pager, boolean toNext) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float from = pager.getWidth() * (toNext ? 0.8f : 0.2f);
		float to = pager.getWidth() * (toNext ? 0.2f : 0.8f);
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void picturesByDeviceOpenSwipeShareDelete() throws Exception {
		File dir = downloads();
		downloaded(dir, "DC1500000001-20150401-101530.jpg", "Picture", Media.jpeg(0xcc3333, 640, 480));
		File first = write(dir, "phone-1.jpg", Media.jpeg(0x33cc33, 640, 480));
		File second = write(dir, "phone-2.jpg", Media.jpeg(0x3333cc, 480, 640));
		Activity main = TestApp.loggedInMain();

		ListView list = openLocal(main, false);
		int grid = R.id.imgv_localPictureFragment_grid_image;
		waitFor("the pictures by device", () -> texts(list, R.id.tv_localPictureFragment_deviceName).equals(Arrays.asList(DEVICE, PHONE))
				&& texts(list, grid).size() == 3 && texts(list, grid).get(0).equals("DC1500000001-20150401-101530.jpg")
				&& texts(list, grid).containsAll(Arrays.asList("phone-1.jpg", "phone-2.jpg")));
		ImageView cell = (ImageView) find(list, grid, "phone-1.jpg");
		waitFor("the thumbnail", () -> ThumbnailCache.getInstance().getThumbFromCache("phone-1.jpg") != null
				&& cell.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cell.getDrawable()).getBitmap() == ThumbnailCache.getInstance().getThumbFromCache("phone-1.jpg"));

		cell.performClick();
		Intent open = TestApp.nextStarted(main);
		assertEquals("phone-1.jpg", open.getStringExtra("pictureName"));
		LocalPicturePlayerActivity player = TestApp.launch(open);
		TextView name = player.findViewById(R.id.tv_localPicturePlayerActivity_pictureName);
		ViewGroup pager = player.findViewById(R.id.hvp_localPicturePlayerActivity_picturePager);
		assertEquals("phone-1.jpg", name.getText().toString());

		swipe(player, pager, ((ViewPager) pager).getCurrentItem() == 1);
		TestApp.idle();
		assertEquals("phone-2.jpg", name.getText().toString());

		// ShareSDK as in a process where no screen has used it yet
		ReflectionHelpers.setStaticField(ShareSDK.class, "sContext", null);
		player.findViewById(R.id.imgBtn_localPicturePlayerActivity_operation_share).performClick();
		TestApp.idle();
		assertNotNull("the share went through an initialised ShareSDK", ShareSDK.getPlatform(SinaWeibo.NAME));

		player.findViewById(R.id.imgBtn_localPicturePlayerActivity_operation_delete).performClick();
		TestApp.idle();
		assertFalse(second.exists());
		assertNull(ResourceDatabase.getInstance().getItemByFileName("phone-2.jpg"));
		assertEquals("phone-1.jpg", name.getText().toString());
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			BitmapDrawable page = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
			assertFalse("a page shows a recycled bitmap", page.getBitmap().isRecycled());
		}
		assertTrue(first.exists());
	}

	@Test
	public void multiSelectShareLimitAndDelete() throws Exception {
		File dir = downloads();
		downloaded(dir, "DC1500000001-20150402-080000.jpg", "Picture", Media.jpeg(0xcc3333, 640, 480));
		File a = write(dir, "pick-a.jpg", Media.jpeg(0x33cc33, 640, 480));
		File b = write(dir, "pick-b.jpg", Media.jpeg(0x3333cc, 640, 480));
		Activity main = TestApp.loggedInMain();
		ListView list = openLocal(main, false);
		int grid = R.id.imgv_localPictureFragment_grid_image;
		waitFor("the pictures", () -> texts(list, grid).containsAll(Arrays.asList("pick-a.jpg", "pick-b.jpg")));

		main.findViewById(R.id.btn_localPictureFragment_navigation_multiSelectPicture).performClick();
		TestApp.idle();
		find(list, grid, "pick-a.jpg").performClick();
		TestApp.idle();
		find(list, grid, "pick-b.jpg").performClick();
		TestApp.idle();
		assertTrue(main.findViewById(R.id.rly_localPictureFragment_operation_container).isShown());
		main.findViewById(R.id.imgBtn_localPictureFragment_operation_share).performClick();
		TestApp.idle();
		assertEquals(main.getString(R.string.fragment_local_picture_share_limit), TestApp.lastToast());

		main.findViewById(R.id.imgBtn_localPictureFragment_operation_delete).performClick();
		waitFor("the selection deleted", () -> !main.findViewById(R.id.rly_localPictureFragment_operation_container).isShown());
		assertFalse(a.exists() || b.exists());
		assertNull(ResourceDatabase.getInstance().getItemByFileName("pick-a.jpg"));
		assertNull(ResourceDatabase.getInstance().getItemByFileName("pick-b.jpg"));
		waitFor("only the device's pictures", () -> texts(list, R.id.tv_localPictureFragment_deviceName).equals(Arrays.asList(DEVICE)));
	}

	@Test
	public void videosBySectionPlayAndDelete() throws Exception {
		File dir = downloads();
		downloaded(dir, "DC1500000001-20150401-093000.mp4", "Video", Media.video("DC1500000001-20150401-093000.mp4"));
		Activity main = TestApp.loggedInMain();
		ListView list = openLocal(main, true);
		int video = R.id.tv_localMicroVideoFragment_listItem_videoName;
		waitFor("the device's section", () -> texts(list, video).equals(Arrays.asList("DC1500000001-20150401-093000.mp4")));

		// the phone records two clips; back on the videos page they come in a section of their own
		File a = write(dir, "clip-a.mp4", Media.video("clip-a"));
		File b = write(dir, "clip-b.mp4", Media.video("clip-b"));
		openLocal(main, false);
		openLocal(main, true);
		waitFor("two sections", () -> titles(list).equals(Arrays.asList(DEVICE, PHONE)) && texts(list, video).size() == 3);
		List<String> shown = texts(list, video);
		assertEquals("DC1500000001-20150401-093000.mp4", shown.get(0));
		assertTrue(shown.containsAll(Arrays.asList("clip-a.mp4", "clip-b.mp4")));

		((View) find(list, video, "clip-a.mp4").getParent()).performClick();
		Intent play = TestApp.nextStarted(main);
		assertEquals(a.getCanonicalPath(), play.getStringExtra("intent-extra_playurl"));
		List<String> playlist = new ArrayList<>();
		for (String file : shown) {
			playlist.add(new File(dir, file).getCanonicalPath());
		}
		assertEquals(playlist, play.getStringArrayListExtra("intent-extra_playurl_all"));
		CloudLivePayerAct player = TestApp.launch(play);
		assertEquals(a.getCanonicalPath(), ((MoboVideoView) player.mVideoPlayer.getView()).getCurrentVideoPath());

		// delete one row, then a selection
		View row = (View) find(list, video, "DC1500000001-20150401-093000.mp4").getParent().getParent();
		row.findViewById(R.id.rlt_localMicroVideoFragment_item_delete).performClick();
		TestApp.idle();
		assertFalse(new File(dir, "DC1500000001-20150401-093000.mp4").exists());
		assertNull(ResourceDatabase.getInstance().getItemByFileName("DC1500000001-20150401-093000.mp4"));
		assertEquals(shown.subList(1, 3), texts(list, video));

		main.findViewById(R.id.btn_navigation_select).performClick();
		TestApp.idle();
		((View) find(list, video, "clip-a.mp4").getParent()).performClick();
		TestApp.idle();
		((View) find(list, video, "clip-b.mp4").getParent()).performClick();
		TestApp.idle();
		main.findViewById(R.id.ibtn_operation_delete).performClick();
		TestApp.idle();
		assertFalse(a.exists() || b.exists());
		assertNull(ResourceDatabase.getInstance().getItemByFileName("clip-b.mp4"));
		assertTrue(texts(list, video).isEmpty());
	}
}
