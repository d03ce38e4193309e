package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvevel.aiproforcloud.activity.CaptureActivity;
import com.renvevel.aiproforcloud.activity.ProductAct;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.ProductRoutes;

/** The devices screen (ProductAct) with its list, binding by serial or QR scan, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	static ProductAct devices() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		main.findViewById(R.id.fragment_userinfo_product).performClick();
		return TestApp.launch(TestApp.nextStarted(main));
	}

	static ProductRoutes products() {
		return CloudServer.get().area(ProductRoutes.class);
	}

	/** The serial numbers the list shows. */
	static List<String> listed(ProductAct act) {
		ListView list = (ListView) act.findViewById(R.id.fragment_product_lv_productlist);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.product_item_layout_tv_number)).getText().toString());
		}
		return shown;
	}

	static void waitForList(ProductAct act, String... serials) {
		TestApp.waitFor("the list " + Arrays.toString(serials), () -> listed(act).equals(Arrays.asList(serials)));
	}

	/** The text of the next toast. */
	static String nextToast() {
		int shown = ShadowToast.shownToastCount();
		TestApp.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
		return TestApp.lastToast();
	}

	@Test
	public void listsTheBoundDevicesAndTheirChanges() throws Exception {
		ProductAct act = devices();
		waitForList(act, "DC1500000001", "DC1500000002");
		// bound on another phone: the account's list fetched again shows on the open screen
		products().add("DC1500000009", 1L);
		UserInfoRecord.getInstance().getProductList();
		waitForList(act, "DC1500000001", "DC1500000002", "DC1500000009");
	}

	@Test
	public void scannedSerialIsBoundThenUnbound() throws Exception {
		ProductAct act = devices();
		waitForList(act, "DC1500000001", "DC1500000002");
		act.findViewById(R.id.fragment_product_btn_codeadd).performClick();
		Intent scan = TestApp.nextStarted(act);
		CaptureActivity capture = scanner(scan, "DC1500000003");
		assertTrue(capture.isFinishing());
		shadowOf(act).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("Product bound", nextToast());
		waitForList(act, "DC1500000001", "DC1500000002", "DC1500000003");
		assertEquals(Long.valueOf(1), products().products.get("DC1500000003").userId);

		ListView list = (ListView) act.findViewById(R.id.fragment_product_lv_productlist);
		list.getChildAt(2).findViewById(R.id.product_item_layout_btn_unbinding).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForList(act, "DC1500000001", "DC1500000002");
		assertNull(products().products.get("DC1500000003").userId);
	}

	/** Runs the QR scanner on a camera whose preview shows the code of the text. */
	static CaptureActivity scanner(Intent intent, String text) throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, info);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// an NV21 frame: the luminance plane (the code, black on white), then the colour plane
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0x80);
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		return capture;
	}

	@Test
	public void typedSerialsBoundOrRefused() throws Exception {
		ProductAct act = devices();
		waitForList(act, "DC1500000001", "DC1500000002");
		assertEquals("This product is already bound", add(act, "DC1500000001"));
		assertEquals("This product is already bound", add(act, "DC1500000004"));
		assertEquals(Long.valueOf(2), products().products.get("DC1500000004").userId);
		assertEquals("Could not bind the product", add(act, "DC1599999999"));
		assertEquals("Product bound", add(act, "DC1500000003"));
		waitForList(act, "DC1500000001", "DC1500000002", "DC1500000003");
	}

	static String add(ProductAct act, String serial) {
		((EditText) act.findViewById(R.id.fragment_product_et_productnumber)).setText(serial);
		act.findViewById(R.id.fragment_product_btn_add).performClick();
		return nextToast();
	}
}
