package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvevel.aiproforcloud.activity.UserBasicInfoAct;
import com.renvevel.aiproforcloud.function.ThumbnailCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import cloudstub.Store;

/** The own profile on the user tab and on UserBasicInfoAct. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	static Activity userTab() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		return main;
	}

	static UserBasicInfoAct basicInfo() throws Exception {
		Activity main = userTab();
		main.findViewById(R.id.rly_user).performClick();
		return TestApp.launch(TestApp.nextStarted(main));
	}

	static Store.User driver() {
		return cloudstub.CloudServer.get().store.userByAccount(TestApp.ACCOUNT);
	}

	/** Whether the image view shows a picture of about this colour (JPEG and RGB_565 shift it a little). */
	static boolean shows(ImageView view, int rgb) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), rgb);
	}

	static boolean near(int color, int rgb) {
		return Math.abs(Color.red(color) - Color.red(rgb)) < 24 && Math.abs(Color.green(color) - Color.green(rgb)) < 24
				&& Math.abs(Color.blue(color) - Color.blue(rgb)) < 24;
	}

	@Test
	public void userTabShowsAccountAndAvatar() throws Exception {
		Activity main = userTab();
		assertTrue(((TextView) main.findViewById(R.id.tv_user_account)).getText().toString().endsWith(TestApp.ACCOUNT));
		ImageView portrait = (ImageView) main.findViewById(R.id.iv_user_portrait);
		TestApp.waitFor("the avatar from the server", () -> shows(portrait, 0xcc6600));
		assertNotNull(ThumbnailCache.getInstance().getThumbFromCache("head_image"));
	}

	@Test
	public void basicInfoEditsAndSaves() throws Exception {
		UserBasicInfoAct act = basicInfo();
		EditText name = (EditText) act.findViewById(R.id.et_name);
		assertEquals("Driver", name.getText().toString());
		name.setText("Racer");
		((EditText) act.findViewById(R.id.et_sign)).setText("Night drives");
		((RadioButton) act.findViewById(R.id.radioFemale)).setChecked(true);
		TextView region = (TextView) act.findViewById(R.id.tv_me_region);

		// Refresh in the region popup takes the place the location service gives
		act.findViewById(R.id.rly_me_region).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_region_refresh).performClick();
		TestApp.idle();
		assertEquals("广东省 深圳市", region.getText().toString());
		// a city picked from the list becomes the region
		act.findViewById(R.id.rly_me_region).performClick();
		assertTrue(popup.isShowing());
		cityItem(popup, "杭州").performClick();
		assertFalse(popup.isShowing());
		assertEquals("杭州", region.getText().toString());

		act.findViewById(R.id.bt_save).performClick();
		TestApp.waitFor("the saved toast", () -> "Your information was updated".equals(TestApp.lastToast()));
		Store.User u = driver();
		assertEquals("Racer", u.name);
		assertEquals("Night drives", u.description);
		assertEquals(1, u.gender);
		assertEquals("杭州", u.region);
	}

	static View cityItem(PopupWindow popup, String city) {
		android.view.ViewGroup list = (android.view.ViewGroup) popup.getContentView().findViewById(R.id.city);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.citylist);
			if (city.equals(text.getText().toString())) {
				return text;
			}
		}
		throw new AssertionError("no city " + city);
	}

	@Test
	public void pickedPictureBecomesTheAvatar() throws Exception {
		UserBasicInfoAct act = basicInfo();
		ImageView portrait = (ImageView) act.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
		byte[] before = driver().photo;
		File dir = RuntimeEnvironment.getApplication().getCacheDir();

		// a file that is no picture uploads nothing (decoding it gives null, as on a device)
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = new File(dir, "notes.jpg");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("no picture".getBytes("UTF-8"));
		}
		pick(act, notes);
		TestApp.idle();
		assertArrayEquals(before, driver().photo);

		File picture = new File(dir, "me.jpg");
		Bitmap blue = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blue.eraseColor(0xff2040c0);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		pick(act, picture);
		TestApp.waitFor("the avatar uploaded", () -> driver().photo != before);
		Bitmap stored = BitmapFactory.decodeByteArray(driver().photo, 0, driver().photo.length);
		assertTrue(near(stored.getPixel(100, 100), 0x2040c0));
		TestApp.waitFor("the new avatar downloaded", () -> shows(portrait, 0x2040c0)
				&& ThumbnailCache.getInstance().getThumbFromCache("head_image") == ((BitmapDrawable) portrait.getDrawable()).getBitmap());
	}

	/** Taps the portrait and answers the picture picker with the file. */
	static void pick(UserBasicInfoAct act, File file) {
		act.findViewById(R.id.fragment_userbasicinfo_ib_userimage).performClick();
		Intent picker = TestApp.nextStarted(act);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
