/*
 * The "User" tab: shows the portrait and account name, opens the related screens, and performs
 * logout. In initWidget the portrait comes from the memory cache, or else from the disk cache, and
 * then a server request for the current image is sent in either case. onResume repeats the two
 * cache lookups without a request, so a portrait cached while the tab was hidden appears on
 * return. One UserInfoListener instance handles every click and dispatches on the view id. Logout
 * first shows a blocking tip dialog, and userLogout hides it on failure, on any response that is
 * not a timeout, and after a timeout retry.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.AppAboutActivity;
import com.renvevel.aiproforcloud.activity.Mine_Collect;
import com.renvevel.aiproforcloud.activity.NetWorkAct;
import com.renvevel.aiproforcloud.activity.ProductAct;
import com.renvevel.aiproforcloud.activity.SettingActivity;
import com.renvevel.aiproforcloud.activity.UserBasicInfoAct;
import com.renvevel.aiproforcloud.activity.alarm.view.AlarmRecordActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * ClassName: UserInfoFragment <br>
 * Function: “用户”界面TAB <br>
 * Reason: 重写Fragment的生命周期，辅助方法，处理业务逻辑
 * 
 */
public class UserInfoFragment extends MainFragment {
	/**
	 * All of these buttons share userInfoListener, which tells them apart by view id.
	 */
	private Button btn_Product, btn_Logout, btn_set, mCollectionBtn,mModifyPassword, mAboutBtn, mAlarmRecordBtn; // 用户界面中的几个按钮
	UserInfoListener userInfoListener;
	private ImageView mPortraitIv; // 头像显示
	private TextView mUserAccountTv; // 账号显示
	private RelativeLayout mUserRly; // “用户”设置入口

	/**
	 * Title:实现父类构造方法<br>
	 * Description:传递本类对应标题<br>
	 */
	public UserInfoFragment() {
		super(Application.getInstance().getAppString(
				R.string.aipro_title_user));
	}

	@Override
	public void initMember() {
		// Created here so it exists when initWidget attaches it to the buttons and the user row.
		userInfoListener = new UserInfoListener();
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_userinfo;
	}

	@Override
	public void findWidget() {
		// 找到控件的引用ID
		btn_Product = (Button) mView.findViewById(R.id.fragment_userinfo_product);
		btn_Logout = (Button) mView.findViewById(R.id.fragment_userinfo_logout);
		btn_set = (Button) mView.findViewById(R.id.fragment_userinfo_network);
		mCollectionBtn = (Button) mView
				.findViewById(R.id.btn_fragment_userinfo_collection);
		mModifyPassword = (Button) mView
				.findViewById(R.id.btn_fragment_userinfo_modifyPassword);
		mAboutBtn = (Button) mView
				.findViewById(R.id.btn_fragment_userinfo_version);
		mAlarmRecordBtn = (Button) mView.findViewById(R.id.btn_alarm);
		mPortraitIv = (ImageView) mView.findViewById(R.id.iv_user_portrait);
		mUserAccountTv = (TextView) mView.findViewById(R.id.tv_user_account);
		mUserRly = (RelativeLayout) mView.findViewById(R.id.rly_user);
	}

	@Override
	public void initWidget() {
		// Two-level lookup under "head_image": the memory cache first, then a disk-cache snapshot
		// whose stream 0 is decoded into a bitmap.
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(
				"head_image");
		if (bitmap != null) {
			mPortraitIv.setImageBitmap(bitmap);
		} else {
			DiskLruCache.Snapshot snap = UtilAssist
					.getDiskCacheSnapshot("head_image");
			if (snap != null) {
				bitmap = UtilAssist.loadBitmap(snap.getInputStream(0));
				mPortraitIv.setImageBitmap(bitmap);
			}
		}
		// Sent even on a cache hit, so the image from the server can replace the cached one;
		// NetImage gets the same "head_image" key that the lookups above use.
		AiproInternet.downloadUserImage(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				NormalReturn normalReturn = GsonDeal
						.jsonObjectFromString(arg2, NormalReturn.class);
				if (normalReturn.isSuccess()) {
					String url = "http://www.cloud-server.example" + normalReturn.getData();

					NetImage netImage = new NetImage();
					netImage.getImage(url, getActivity(), "head_image", mPortraitIv, false);
				} else {
					Logd("下载头像失败");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A failed request only shows a network-error toast and leaves any cached portrait
				// in place.
				Application.showToast(R.string.common_tip_internet_exception);
			}
		});

		// append adds the login name after any label text already in the layout.
		mUserAccountTv.append(UserInfoRecord.getInstance().getLoginUserName());
		btn_Product.setOnClickListener(userInfoListener);
				                                                     
		mUserRly.setClickable(true);
		// A tap anywhere on the user row opens the profile screen through the rly_user case.
		mUserRly.setOnClickListener(userInfoListener);
		btn_Logout.setOnClickListener(userInfoListener);
		btn_set.setOnClickListener(userInfoListener);
		mCollectionBtn.setOnClickListener(userInfoListener);
		mModifyPassword.setOnClickListener(userInfoListener);
		mAboutBtn.setOnClickListener(userInfoListener);
		mAlarmRecordBtn.setOnClickListener(userInfoListener);
	}

	@Override
	public void initOther() {

	}

	// 继承OnClickListener接口，并通过实例化来为控件监听
	class UserInfoListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Each case maps one view id to one action, and ids not listed are ignored.
			switch (view.getId()) {
			// 跳转至UserBasicInfoAct界面
				case R.id.rly_user:
					// 跳转至UserBasicInfoAct界面
					Intent int_CallUserBasicInfo = new Intent(
							UserInfoFragment.this.getActivity(), UserBasicInfoAct.class);
					// 执行切换
					UserInfoFragment.this.startActivity(int_CallUserBasicInfo);
					break;
				// 跳转至产品设置界面
				case R.id.fragment_userinfo_product:
					Intent int_CallProduct = new Intent(
							UserInfoFragment.this.getActivity(), ProductAct.class);
					// 执行切换
					UserInfoFragment.this.startActivity(int_CallProduct);

					break;

				// 跳转至网络设置界面
				case R.id.fragment_userinfo_network:
					Intent int_network = new Intent(UserInfoFragment.this
							.getActivity(), NetWorkAct.class);
					UserInfoFragment.this.startActivity(int_network);
					break;
				// 进入“我的收藏”页面
				case R.id.btn_fragment_userinfo_collection:
					Intent int_collection = new Intent(
							UserInfoFragment.this.getActivity(),
							Mine_Collect.class);
					int_collection.putExtra("type", 1);
					UserInfoFragment.this.startActivity(int_collection);
					break;
				// 跳转至警报记录界面
				case R.id.btn_alarm:
					Intent alarmIntent = new Intent(UserInfoFragment.this.getActivity(), AlarmRecordActivity.class);
					UserInfoFragment.this.getActivity().startActivity(alarmIntent);
					break;
				// 进入“修改密码”页面
				case R.id.btn_fragment_userinfo_modifyPassword:
					Intent int_modifyPwd = new Intent(
							UserInfoFragment.this.getActivity(),
							SettingActivity.class);
					UserInfoFragment.this.startActivity(int_modifyPwd);
					break;
				// 进入“关于”页面
				case R.id.btn_fragment_userinfo_version:
					Intent intent = new Intent(UserInfoFragment.this.getActivity(),
							AppAboutActivity.class);
					UserInfoFragment.this.getActivity().startActivity(intent);
					break;
				// 执行当前用户退出
				case R.id.fragment_userinfo_logout:
					// The dialog is shown before the request and its handler is passed on, so each
					// response path can hide it.
					UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist
							.obstructTipDialog(getActivity(),
									R.string.title_logout_aipro,
									R.string.dialog_tip_logout);
					userLogout(obstructControlHandler);
					break;
			}
		}

	}

	private void userLogout(final UtilAssist.ObstructControlHandler obstructControlHandler) {

		AiproInternet.userLogout(new TextHttpResponseHandler() {


			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				// Any response that is not a session timeout leads to logout, even when isSuccess
				// is false; the success flag is only logged.
				if (!HandleSessionStatus.isSessionTimeOut(arg2)) {
					Header[] headers = arg1;
					int i = 0;
					// Writes every response header's name and value to the debug log.
					while (i < headers.length) {
						Header header = headers[i];
						Log.d("devlog", "head4:" + header.getName() + " =" + header.getValue());
						i++;
					}
					NormalReturn normalReturn = GsonDeal.jsonObjectFromString(arg2,
							NormalReturn.class);
					Logd("150323 -- normalReturn.isSuccess() = " + normalReturn.isSuccess());
					if (normalReturn.isSuccess()) {
						Logd("150323 -- fragment_userinfo_logout -- toLogoutState -- ");
					}
					// Local teardown order: mark the logout as manual, log out the remote network
					// session, hide the dialog, record the logout info, then switch to the
					// logged-out state.
					UserInfoRecord.getInstance().setHandLogout(1);
					RemoteManager.getInstance().netWorkLogout();
					obstructControlHandler.ObstructDialogHide();
					UserInfoRecord.getInstance().addUserLogoutInfo();
					UserInfoRecord.getInstance().toLogoutState();
					Logd("150321 --logout onSuccess -- arg2 = " + arg2);
					return;
				}
				// On a timeout, handleSessionTimeOut may call callPreviousRequest, which runs
				// userLogout again with the same dialog handler, so the dialog stays up through
				// the retry.
				new HandleSessionStatus() {
					@Override
					public void callPreviousRequest() {
						userLogout(obstructControlHandler);
					}
				}.handleSessionTimeOut();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// On failure the user stays logged in; the dialog is hidden and a failure toast is
				// shown.
				Logd("150321 --logout onFailure -- arg2 = " + arg2);
				Application.showToast(R.string.tip_logout_fail);
				obstructControlHandler.ObstructDialogHide();
			}

		});
	}
	
	/**
	 * onResume: 更新头像<br>
	 */
	@Override
	public void onResume() {
		// The same two cache lookups as initWidget but with no server request, so this only shows
		// what is already cached.
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache("head_image");
		if (bitmap != null) {
			mPortraitIv.setImageBitmap(bitmap);
		} else {
			DiskLruCache.Snapshot snap = UtilAssist.getDiskCacheSnapshot("head_image");
			if (snap != null) {
				bitmap = UtilAssist.loadBitmap(snap.getInputStream(0));
				mPortraitIv.setImageBitmap(bitmap);
			}
		}
		super.onResume();
	}
}
