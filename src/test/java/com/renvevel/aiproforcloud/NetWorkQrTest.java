package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvevel.aiproforcloud.activity.NetWorkAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network QR code, opened from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkQrTest {

	@Test
	public void drawsTheCodeOfNameAndPassword() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		main.findViewById(R.id.fragment_item_user).performClick();
		TestApp.idle();
		main.findViewById(R.id.fragment_userinfo_network).performClick();
		NetWorkAct act = TestApp.launch(TestApp.nextStarted(main));

		((EditText) act.findViewById(R.id.et_name)).setText("HomeNet");
		EditText pwd = (EditText) act.findViewById(R.id.et_pwd);
		pwd.setText("secret-12");
		CheckBox show = (CheckBox) act.findViewById(R.id.cb_showPWD);
		show.performClick();
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		show.performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		ImageView qr = (ImageView) act.findViewById(R.id.iv_qrcode);
		assertEquals(View.GONE, qr.getVisibility());
		assertEquals("name=HomeNet&pwd=secret-12", generate(qr));
		assertEquals(View.VISIBLE, qr.getVisibility());

		// a Chinese network name reaches the device as it was typed
		((EditText) act.findViewById(R.id.et_name)).setText("\u5bb6\u91cc\u7f51\u7edc");
		assertEquals("name=\u5bb6\u91cc\u7f51\u7edc&pwd=secret-12", generate(qr));
	}

	/** Taps "Generate QR code" (android:onClick="grenerQR"), next to the code's view, and reads the code. */
	static String generate(ImageView qr) throws Exception {
		ViewGroup form = (ViewGroup) qr.getParent();
		for (int i = 0; i < form.getChildCount(); i++) {
			if (form.getChildAt(i).getClass() == Button.class) {
				form.getChildAt(i).performClick();
			}
		}
		Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
