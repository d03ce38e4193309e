package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.ScreenShotLib;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player library's floating window and thumbnails, called as a caller app would. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	private final String[] closed = new String[1];
	private WindowCreateLib lib;

	/** Its timer would otherwise play on into the next test. */
	@After
	public void close() {
		if (lib != null && lib.isEnabled) {
			lib.removeView();
		}
	}

	/** A video file of 3 s the media retriever knows. */
	private String video(String name) throws Exception {
		File f = dir.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		return f.getPath();
	}

	private void show(PlayerStateData data, String... paths) {
		for (String path : paths) {
			LocalVideoData item = new LocalVideoData();
			item.absPath = path;
			data.dataList.add(item);
		}
		lib = new WindowCreateLib(act, data, false, false);
		lib.setPlayerWindowListener(new WindowCreateLib.PlayerWindowListener() {
			public void onClosed(WindowCreateLib createLib, String absPath) {
				closed[0] = absPath;
			}

			public void onAdded() {
			}

			public void onError() {
			}

			public void onPrepared(int vid) {
			}
		});
		lib.addVideoView(0);
	}

	/** The windows beside the activity's own. */
	private List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
		views.remove(act.getWindow().getDecorView());
		return views;
	}

	/** The video view inside the floating window. */
	private MoboVideoView player() {
		return (MoboVideoView) ((ViewGroup) windows().get(0)).getChildAt(0);
	}

	private boolean playing(String path) {
		return !windows().isEmpty() && path.equals(player().getCurrentVideoPath()) && player().isPlaying();
	}

	@Test
	public void playlistPlaysOnAndCloseRemovesWindow() throws Exception {
		String first = video("a.mp4"), second = video("b.mp4");
		PlayerStateData data = new PlayerStateData();
		show(data, first, second);
		assertEquals(1, windows().size());
		TestApp.waitFor("the first item playing", () -> playing(first));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestApp.waitFor("one second played", () -> lib.getCurrent() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestApp.waitFor("the second item playing", () -> playing(second));
		assertEquals(1, data.currentIndex);

		windows().get(0).findViewById(R.id.top_close).performClick();
		TestApp.idle();
		assertTrue(windows().isEmpty());
		assertFalse(lib.isEnabled);
		assertEquals(second, closed[0]);
	}

	@Test
	public void failedItemToastsAndNextPlays() throws Exception {
		// a .flv is decoded in software from the start, so its failure is final
		String missing = new File(dir.getRoot(), "gone.flv").getPath(), next = video("b.mp4");
		show(new PlayerStateData(), missing, next);
		TestApp.waitFor("the next item playing", () -> playing(next));
		assertEquals("Could not play " + missing, TestApp.lastToast());
	}

	@Test
	public void screenOffAndCallPause() throws Exception {
		String path = video("a.mp4");
		show(new PlayerStateData(), path);
		TestApp.waitFor("playing", () -> playing(path));

		act.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestApp.idle();
		assertFalse(player().isPlaying());
		act.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		TestApp.idle();
		assertTrue(player().isPlaying());

		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		TestApp.idle();
		assertFalse(player().isPlaying());
		assertEquals(2, windows().size()); // the window's logo beside the hidden window
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		TestApp.idle();
		assertTrue(player().isPlaying());
		assertEquals(1, windows().size());
	}

	@Test
	public void thumbnailOfVideoFile() throws Exception {
		String path = video("a.mp4");
		Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ShadowMediaMetadataRetriever.addFrame(path, 2000000L, frame);
		String save = dir.getRoot() + "/thumbs/a.jpg";
		Bitmap[] got = new Bitmap[1];
		new ScreenShotLib(act, path, save, 2, 160, 90).screenShotAsynchronous(
				(videoPath, savePath, bm) -> got[0] = bm);
		TestApp.waitFor("the thumbnail", () -> got[0] != null);
		Bitmap saved = BitmapFactory.decodeFile(save);
		assertEquals(160, saved.getWidth());
		assertEquals(90, saved.getHeight());
		assertTrue(Color.red(saved.getPixel(80, 45)) > 200);
	}
}
