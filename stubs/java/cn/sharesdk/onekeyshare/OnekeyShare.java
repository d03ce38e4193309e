// Stand-in for ShareSDK's OnekeyShare (the share menu of a sharing service): show() opens a plain
// menu of text rows, Sina Weibo and the app's own entry when one was set; Sina Weibo reports a
// completed share, the app's entry runs the app's listener. A context that is no screen can hold no
// menu: then it shares to Sina Weibo at once.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
	 * Adds an entry of the app's own to the menu, under the label; picking it runs the listener.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
			View.OnClickListener listener) {
		mCustomerLogo = enableLogo;
		mCustomerLabel = label;
		mCustomerListener = listener;
	}

	/**
	 * On the main looper: onError(null, 0, ...) when ShareSDK.initSDK was not called first, else the
	 * menu (see the top of this file).
	 */
	public void show(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (platform == null) {
					if (mCallback != null) {
						mCallback.onError(null, 0,
								new IllegalStateException("ShareSDK.initSDK was not called"));
					}
					return;
				}
				if (!(context instanceof Activity)) {
					share(platform);
					return;
				}
				String[] rows = mCustomerListener == null ? new String[] { platform.getName() }
						: new String[] { platform.getName(), mCustomerLabel };
				new AlertDialog.Builder(context).setItems(rows, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							share(platform);
						} else {
							mCustomerListener.onClick(((AlertDialog) dialog).getListView());
						}
					}
				}).show();
			}
		});
	}

	/**
	 * The customize callback may change the parameters, then the callback gets
	 * onComplete(platform, 0, parameters).
	 */
	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams(mParams.toMap());
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, params);
		}
		if (mCallback != null) {
			mCallback.onComplete(platform, 0, params.toMap());
		}
	}
}
