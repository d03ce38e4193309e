// Stand-in for JPush's JPushInterface (a push service): nothing is pushed; setAlias succeeds at once.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	/** Extras key of a notification's alert text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Answers the callback with code 0 (alias set) on the main looper.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, null);
				}
			}
		});
	}
}
