// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the map stand-ins load resources through.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	/**
	 * The context given to initialize, or null before it was called.
	 */
	public static Context getContext() {
		return sContext;
	}
}
