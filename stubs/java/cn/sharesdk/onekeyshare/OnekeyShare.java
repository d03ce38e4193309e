// Stand-in for ShareSDK's OnekeyShare (the share menu of a sharing service): show() shares the set parameters to Sina Weibo, as if picked in the menu, and reports a completed share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {
	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private PlatformActionListener mCallback;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private Bitmap mCustomerLogo;
	private String mCustomerLabel;
	private View.OnClickListener mCustomerListener;

	public void setTitle(String title) {
		mParams.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		mParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		mParams.setImagePath(imagePath);
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public PlatformActionListener getCallback() {
		return mCallback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	/**
	 * Adds an entry of the app's own to the menu; this stand-in never picks it.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
			View.OnClickListener listener) {
		mCustomerLogo = enableLogo;
		mCustomerLabel = label;
		mCustomerListener = listener;
	}

	/**
	 * On the main looper: the customize callback may change the parameters, then the callback gets
	 * onComplete(platform, 0, parameters), or onError(null, 0, ...) when ShareSDK.initSDK was not
	 * called first.
	 */
	public void show(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (platform == null) {
					if (mCallback != null) {
						mCallback.onError(null, 0,
								new IllegalStateException("ShareSDK.initSDK was not called"));
					}
					return;
				}
				Platform.ShareParams params = new Platform.ShareParams(mParams.toMap());
				if (mCustomizeCallback != null) {
					mCustomizeCallback.onShare(platform, params);
				}
				if (mCallback != null) {
					mCallback.onComplete(platform, 0, params.toMap());
				}
			}
		});
	}
}
