// Stand-in for Tencent MTA's StatConfig (a statistics service): settings of a service that records nothing here.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	public static void setDebugEnable(boolean enable) {
	}

	public static void initNativeCrashReport(Context context, String tombstonesDir) {
	}
}
