/*
 * Opens a share panel with per-platform content for Sina Weibo, WeChat, WeChat Moments, QQ and
 * QZone. It can add an in-app entry that posts to the app's own share service. toShareImage builds
 * the panel. Whichever way the share ends, it shows a toast and deletes the local image at
 * LocalPath. The optional custom entry calls showShareDesc, which asks for a text and sends it
 * with the caller's map through AiproInternet.addShareToPiaza. The Context from the constructor is
 * used for SDK init, resources, the panel and the dialog.
 */
package com.renvevel.aiproforcloud.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareSdkUtils {

	/**
	 * This context must be able to host an AlertDialog, because showShareDesc builds one with it.
	 */
	Context context;

	public ShareSdkUtils(Context context) {
		this.context = context;
		// ShareSDK.initSDK runs every time an instance is constructed.
		ShareSDK.initSDK(context);
	}

	public void toShareImage(final String titleUrl, final String LocalPath,
			boolean IsContainCloudPlat, final Map<String, String> ShareEntity,
			final TextHttpResponseHandler responHandler,
			final boolean isPicture) {
		OnekeyShare oks = new OnekeyShare();
		// Error, completion and cancel each show their own toast and delete the file at LocalPath.
		// Once the panel's share ends, the local image is gone.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Application.showToast(R.string.common_tip_share_failure);
				File file = new File(LocalPath);
				if (file.exists()) {
					file.delete();
				}

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {

				Application.showToast(R.string.common_share_success);
				File file = new File(LocalPath);
				if (file.exists()) {
					file.delete();
				}

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Application.showToast(R.string.common_tip_share_cancel);
				File file = new File(LocalPath);
				if (file.exists()) {
					file.delete();
				}
			}
		});

		// 显示汽车云到共享平台
		if (IsContainCloudPlat) {

			// The launcher icon serves as both logo arguments of setCustomerLogo. Tapping this
			// entry bypasses the third-party platforms and opens showShareDesc with the caller's
			// map and handler.
			Bitmap enableLogo = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher116);

			String label = Application.getInstance().getResources()
					.getString(R.string.common_share_label);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					showShareDesc(ShareEntity, responHandler);
				}
			};
			oks.setCustomerLogo(enableLogo, enableLogo, label, listener);
		}

		// These strings are read once here and captured by the callback, which runs later when the
		// user picks a platform.
		final String carCloud = Application.getInstance().getResources()
				.getString(R.string.common_share_text_carcloud);
		final String address = Application.getInstance().getResources()
				.getString(R.string.common_share_text_address);
		// 添加一个分享动态的内容项
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			// Platforms matched by none of the branches below keep the parameters the panel set,
			// unchanged.
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {

				// For a picture, Weibo gets carCloud as text and titleUrl as both image and title
				// link. Otherwise the text is the address string followed by titleUrl, with the
				// local file as the image.
				if (SinaWeibo.NAME.equals(platform.getName())) { // 判断是否是微博
					if (isPicture) {
						paramsToShare.setText(carCloud);
						paramsToShare.setImageUrl(titleUrl);
						paramsToShare.setTitleUrl(titleUrl);

					} else {

						paramsToShare.setText(address + titleUrl);
						paramsToShare.setImagePath(LocalPath);// 分享微博的图片，使用本地图片
					}

				} else if (Wechat.NAME.equals(platform.getName())) { // 要分享的是微信

					// WeChat and WeChat Moments use the same rules. A picture is sent as an image
					// share of the titleUrl image. Anything else is sent as a webpage share
					// linking to titleUrl, with the local file as its image.
					if (isPicture) {
						paramsToShare.setShareType(Platform.SHARE_IMAGE);
						paramsToShare.setTitle(carCloud);
						paramsToShare.setImageUrl(titleUrl);

					} else {
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setTitle(carCloud);
						paramsToShare.setText(carCloud);
						paramsToShare.setImagePath(LocalPath);
						paramsToShare.setUrl(titleUrl);

					}

				} else if (QQ.NAME.equals(platform.getName())) {
					// Both QQ branches set the same five fields, so isPicture does not change what
					// QQ receives.
					if (isPicture) {
						paramsToShare.setTitle(carCloud);
						paramsToShare.setTitleUrl(titleUrl);
						paramsToShare.setText(carCloud);
						paramsToShare.setImageUrl(titleUrl);
						paramsToShare.setImagePath(LocalPath);
					} else {
						paramsToShare.setTitle(carCloud);
						paramsToShare.setTitleUrl(titleUrl);
						paramsToShare.setText(carCloud);
						paramsToShare.setImagePath(LocalPath);
						paramsToShare.setImageUrl(titleUrl);
					}

				} else if (QZone.NAME.equals(platform.getName())) {

					// QZone ignores isPicture. It always uses the local image, and titleUrl as
					// both the title link and the site link.
					paramsToShare.setTitle(carCloud);
					paramsToShare.setTitleUrl(titleUrl);
					paramsToShare.setText(carCloud);
					paramsToShare.setImagePath(LocalPath);
					paramsToShare.setSite(carCloud);
					paramsToShare.setSiteUrl(titleUrl);

				} else if (WechatMoments.NAME.equals(platform.getName())) {

					if (isPicture) {
						paramsToShare.setShareType(Platform.SHARE_IMAGE);
						paramsToShare.setTitle(carCloud);
						paramsToShare.setImageUrl(titleUrl);
					} else {
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setTitle(carCloud);
						paramsToShare.setText(carCloud);
						paramsToShare.setImagePath(LocalPath);
						paramsToShare.setUrl(titleUrl);

					}

				}
			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Shows a dialog with a text field. OK sends the caller's map and the typed text through
	 * AiproInternet.addShareToPiaza on a new client, reporting to responHandler. Cancel only
	 * closes the dialog.
	 */
	public void showShareDesc(final Map<String, String> ShareEntity,
			final TextHttpResponseHandler responHandler) {
		String description = Application.getInstance().getResources()
				.getString(R.string.common_share_description);
		final EditText et_share = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle(description)
				.setMessage("")
				.setView(et_share)
				.setPositiveButton(
						Application.getInstance().getAppString(
								R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String text = et_share.getText().toString();
								AsyncHttpClient HttpClient = new AsyncHttpClient();

								AiproInternet.addShareToPiaza(HttpClient,
										ShareEntity, text, responHandler);
								// This empties the caller's map right after the call returns. A
								// second tap on the custom entry in the same panel would pass an
								// empty map.
								ShareEntity.clear();
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						Application.getInstance().getAppString(
								R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
