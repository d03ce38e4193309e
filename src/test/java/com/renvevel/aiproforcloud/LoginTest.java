package com.renvevel.aiproforcloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvevel.aiproforcloud.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void loginOpensMain() throws Exception {
		TestApp.freshServer();
		Activity main = TestApp.loggedInMain();
		assertEquals(MainAct.class, main.getClass());
	}
}
