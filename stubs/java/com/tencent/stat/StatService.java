// Stand-in for Tencent MTA's StatService (a statistics service): records nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
