package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvevel.aiproforcloud.activity.MainAct;
import com.renvevel.aiproforcloud.activity.MapLiveAct;
import com.renvevel.aiproforcloud.activity.PhotoLocationAct;
import com.renvevel.aiproforcloud.activity.UploadPictureActivity;
import com.renvevel.aiproforcloud.app.GlobalConstant;
import com.renvevel.aiproforcloud.event.UploadEvent;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import cloudstub.Media;

/** Pictures and videos of the phone uploaded over the device link (stubs/jni), which keeps a copy. */
@RunWith(RobolectricTestRunner.class)
public class PhoneUploadTest {
	File uploads;
	int uploadEvents;

	public void onEvent(UploadEvent event) {
		uploadEvents++;
	}

	@Before
	public void keepUploads() throws Exception {
		uploads = Files.createTempDirectory("uploads").toFile();
		System.setProperty("jninetwork.uploads", uploads.getPath());
		EventBus.getDefault().register(this);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	/** The main screen once the device link has answered the login (uploads need the link). */
	static Activity linkedMain() throws Exception {
		Activity main = TestApp.loggedInMain();
		TestApp.waitFor("the device link's login", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.stream().anyMatch(i -> "aiproforcloud_remote_service_linked".equals(i.getAction())));
		return main;
	}

	/** A JPEG with the EXIF position 22.5 N, 114.25 E, as a phone camera writes it. */
	static File geotagged(File file) throws Exception {
		Files.write(file.toPath(), Media.jpeg(0x886644, 2000, 1500));
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,30/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "114/1,15/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		return file;
	}

	/** Taps a button of the popup the tab's camera button opens. */
	static void popup(Activity main, boolean videos, int button) {
		main.findViewById(videos ? R.id.imgbtn_localMicroVideoFragment_navigation_localPhotograph
				: R.id.imgbtn_localPictureFragment_navigation_localPhotograph).performClick();
		TestApp.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		TestApp.idle();
	}

	/** What the device link lists as uploaded: "name type longitude latitude" lines. */
	List<String> uploaded() throws Exception {
		File list = new File(uploads, "uploads.txt");
		return list.exists() ? Files.readAllLines(list.toPath()) : Collections.emptyList();
	}

	/** The upload's progress dialog, closed at 100 with the success toast and an UploadEvent. */
	void uploadGoesThrough(Activity screen) throws Exception {
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.remote_manager_upload_title), shadowOf(progress).getTitle().toString());
		TestApp.waitFor("the upload", () -> uploadEvents == 1 && !progress.isShowing());
		assertEquals(100, progress.getProgress());
		assertEquals(screen.getString(R.string.remote_manager_upload_local_success), TestApp.lastToast());
	}

	@Test
	public void pickedPictureUploadsCompressedWithItsPosition() throws Exception {
		File picture = geotagged(new File(LocalMediaTest.downloads().getParentFile(), "trip.jpg"));
		Activity main = linkedMain();
		LocalMediaTest.openLocal(main, false);
		popup(main, false, R.id.btn_local_popupwindows_upload);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MainAct.RESULT_SELECT_PICTURE, pick.requestCode);
		// a file name without a suffix is refused as an unsupported format
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/trip"))));
		assertEquals(main.getString(R.string.activity_main_picture_format_limit), TestApp.lastToast());
		popup(main, false, R.id.btn_local_popupwindows_upload);
		pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		uploadGoesThrough(main);
		assertEquals(Arrays.asList("trip.jpg 1 114.25 22.5"), uploaded());
		assertEquals(1280, ImageIO.read(new File(uploads, "trip.jpg")).getWidth());
		assertFalse("the compressed copy is removed", new File(FileSystemManager.getInstance().getFileCacheDirectory(), "trip.jpg").exists());
		assertTrue(picture.exists());
	}

	@Test
	public void pickedVideoUploadsUnder40MiBOnly() throws Exception {
		File dir = LocalMediaTest.downloads().getParentFile();
		File clip = LocalMediaTest.write(dir, "ride.mp4", Media.video("ride"));
		File large = new File(dir, "long-ride.mp4");
		try (RandomAccessFile f = new RandomAccessFile(large, "rw")) {
			f.setLength(40 * 1024 * 1024);
		}
		Activity main = linkedMain();
		LocalMediaTest.openLocal(main, true);

		popup(main, true, R.id.btn_local_popupwindows_uploadVideo);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainAct.RESULT_SELECT_VIDEO, pick.requestCode);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(large)));
		TestApp.idle();
		assertEquals(main.getString(R.string.activity_main_file_size_limit), TestApp.lastToast());
		assertFalse(RemoteManager.getInstance().ismIsLoadingFile());

		popup(main, true, R.id.btn_local_popupwindows_uploadVideo);
		pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		uploadGoesThrough(main);
		assertEquals(Arrays.asList("ride.mp4 3 00.00 00.00"), uploaded());
		assertTrue(Arrays.equals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(uploads, "ride.mp4").toPath())));
		assertTrue("a video stays on the phone", clip.exists());
	}

	@Test
	public void cameraPictureUploadsFromItsPreview() throws Exception {
		LocalMediaTest.downloads();
		Activity main = linkedMain();
		LocalMediaTest.openLocal(main, false);
		popup(main, false, R.id.btn_local_popupwindows_localPhotograph);
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(3, camera.requestCode);
		// the camera app writes the photo where it was asked to
		File photo = geotagged(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Intent preview = TestApp.nextStarted(main);
		assertEquals(photo.getPath(), preview.getStringExtra("picturePath"));
		UploadPictureActivity screen = TestApp.launch(preview);
		assertEquals(photo.getName(), ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
		screen.findViewById(R.id.btn_cloud_upload).performClick();
		uploadGoesThrough(screen);
		assertTrue("the preview closes on the UploadEvent", screen.isFinishing());
		assertEquals(Arrays.asList(photo.getName() + " 1 114.25 22.5"), uploaded());
		assertEquals(960, ImageIO.read(new File(uploads, photo.getName())).getHeight());
	}

	@Test
	public void geotaggedPhotoFromTheLiveMap() throws Exception {
		File dir = LocalMediaTest.downloads();
		Activity main = linkedMain();
		// the remote tab opens the live map of its device
		RemoteMonitorTest.openRemote(main).getView().findViewById(R.id.imgBtn_remote2Fragment_navigation_more).performClick();
		MapLiveAct map = TestApp.launch(TestApp.nextStarted(main));
		assertEquals(LocalMediaTest.DEVICE, map.getIntent().getStringExtra(GlobalConstant.INTENT_DEVICE_NAME));
		map.findViewById(R.id.topfunctionbar_togglebtnex_more).performClick();
		TestApp.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popupwindows_btn_photo).performClick();
		Intent open = TestApp.nextStarted(map);
		assertEquals(PhotoLocationAct.class.getName(), open.getComponent().getClassName());

		// the phone has a camera (Robolectric's), whose preview surface the window system creates
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		PhotoLocationAct photo = TestApp.launch(open);
		SurfaceView surface = photo.findViewById(R.id.act_photo_location_camerasurface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.541);
		fix.setLongitude(114.057);
		shadowOf((LocationManager) photo.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.idle();
		assertEquals(photo.getString(R.string.gps_info_havegps_info),
				((TextView) photo.findViewById(R.id.photo_bar_btn_gpsinfo)).getText().toString());

		photo.findViewById(R.id.photo_bar_imagebtn_photo).performClick();
		TestApp.idle();
		File[] taken = dir.listFiles((d, name) -> name.endsWith(".jpg"));
		assertEquals(1, taken.length);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		uploadGoesThrough(photo);
		assertEquals(Arrays.asList(taken[0].getName() + " 1 114.057 22.541"), uploaded());
		assertTrue(new File(uploads, taken[0].getName()).exists());
	}

	@Test
	public void secondLoginElsewhereBlocksUploads() throws Exception {
		LocalMediaTest.downloads();
		Activity main = linkedMain();
		LocalMediaTest.openLocal(main, false);
		// the device server tells the phone that the account logged in on another phone
		RemoteManager.getInstance().callbackReqeatLogin("");
		TestApp.idle();
		assertEquals(main.getString(R.string.common_tip_upload_disabled), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(RemoteManager.getInstance().isNetworkLinked());

		while (shadowOf(main).getNextStartedActivity() != null) {
			// the screens started before
		}
		popup(main, false, R.id.btn_local_popupwindows_upload);
		assertNull("no picker opens", shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.common_tip_other_device_login), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}
}
