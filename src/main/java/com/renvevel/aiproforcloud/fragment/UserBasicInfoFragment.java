/*
 * Shows and edits the signed-in user's profile: portrait, name, signature, gender, region and
 * storage use, and sends edits to the server. The overridden setup hooks split the work:
 * initMember creates the click listener and the location client, findWidget looks up views and
 * builds the region popup, initWidget loads the portrait and wires the clicks, and initOther fills
 * the fields from the stored user info. findWidget depends on initMember having run first, because
 * the popup's city rows get userBasicInfoListener as their click listener. strRegion is shared
 * state that a picked city, a location fix or the stored profile can overwrite, and a save sends
 * whichever wrote it last. After a successful save the account record is updated and written back
 * to shared preferences.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.wheel.Util;
import android.wheel.test.adapter.AbstractWheelTextAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.SharedPreferenceManager;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

/**
 * ClassName: UserBasicInfoFragment<br>
 * Function:用户基本信息界面<br>
 * Reason: 重写Fragment的生命周期，辅助方法，处理业务逻辑<br>
 */
public class UserBasicInfoFragment extends MainFragment {
	TextView tv_UserName;
	private Button bt_save;
	private ImageView mPortraitIv; // 头像显示
	private TextView mCapacityTv; // 容量显示
	private TextView mCapacityTipTv; // 容量提示
	private TextView mCreateDateTv; // 账号创建时间
	private RelativeLayout mRegionRly; // 地区
	private TextView mRegionTv; // 地区
	private LocationClient mLocationClient; // 百度SDK
	private LocationClientOption mOption; // 定位参数
	private BDLocationListener myListener; // 回调接口
	private PopupWindow mRegionMenuPup; // 地区中对话框
	private Button mRegionCancelBtn; // 地区中"取消"按钮
	private Button mRegionRefreshBtn; // 地区中"刷新"按钮
	/**
	 * 2^30 bytes, so byte counts divided by it give gigabytes for the capacity label.
	 */
	private static final long sGigabyte = 1073741824; // 1G=1024*1024*1024
	
	RadioButton radioMale, radioFemale;
	EditText et_name, et_sign;
	/**
	 * Region that setUserInfo sends; initOther, a city click or MyLocationListener can each
	 * replace it, and the latest write wins.
	 */
	String strRegion;
	// UserBasicInfoListener对象
	UserBasicInfoListener userBasicInfoListener;
	private boolean scrolling = false;
	
	
	/**
	 * Title:实现父类构造方法<br>
	 * Description:传递本类对应标题<br>
	 */
	public UserBasicInfoFragment() {
		super(Application.getInstance().getAppString(R.string.aipro_title_user));
	}

	@Override
	public void initMember() {
		// Must exist before findWidget runs, since initPopupwindow hands it to every city row as
		// that row's click listener.
		userBasicInfoListener = new UserBasicInfoListener();
		
		
		// 初始化
		mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
		myListener = new MyLocationListener();
		mOption = new LocationClientOption();
		// High accuracy, bd09ll coordinates and address fields are requested so the BDLocation
		// passed to MyLocationListener carries what UtilAssist.getLocation turns into region text.
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
		mOption.setIsNeedAddress(true);//设置需要地址信息
		// The client is configured and its listener registered here, but it is only started by the
		// popup's refresh button.
		mLocationClient.setLocOption(mOption);
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_userbasicinfo;
	}

	@Override
	public void findWidget() {
		tv_UserName = (TextView) mView
				.findViewById(R.id.fragment_userbasicinfo_tv_username);
		bt_save = (Button) mView.findViewById(R.id.bt_save);

		radioMale = (RadioButton) mView.findViewById(R.id.radioMale);
		radioFemale = (RadioButton) mView.findViewById(R.id.radioFemale);
		et_name = (EditText) mView.findViewById(R.id.et_name);
		et_sign = (EditText) mView.findViewById(R.id.et_sign);
		mPortraitIv = (ImageView) mView.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
		mCreateDateTv = (TextView) mView.findViewById(R.id.tv_me_accountCreateDate);
		mRegionRly = (RelativeLayout) mView.findViewById(R.id.rly_me_region);
		mRegionTv = (TextView) mView.findViewById(R.id.tv_me_region);
		mCapacityTv = (TextView) mView.findViewById(R.id.tv_me_capacity);
		mCapacityTipTv = (TextView) mView.findViewById(R.id.tv_capacity_tip);
		
		
		initPopupwindow();
	}

	@Override
	public void initWidget() {
		// The memory cache under key "head_image" is tried first, and the server is asked for the
		// portrait only on a miss.
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache("head_image");
		if (bitmap == null) {
			AiproInternet.downloadUserImage(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					NormalReturn normalReturn = GsonDeal
							.jsonObjectFromString(arg2, NormalReturn.class);
					if (normalReturn.isSuccess()) {
						// The response's data is appended to the fixed host to form the image URL,
						// and NetImage loads it into mPortraitIv under the same "head_image" key
						// the cache lookup uses.
						String url = "http://www.cloud-server.example"
								+ normalReturn.getData();

						NetImage netImage = new NetImage();
						netImage.getImage(url, getActivity(), "head_image", mPortraitIv,
								false);
					} else {
						Logd("下载头像失败！");
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					Logd("下载头像失败！");
				}
			});
		} else {
			mPortraitIv.setImageBitmap(bitmap);
		}
		
		// append keeps whatever label text the layout already has and adds the login name after
		// it.
		tv_UserName.append(UserInfoRecord.getInstance().getLoginUserName());
		mCreateDateTv.setText(UserInfoRecord.getInstance().getAccount().getCreateDate());
		
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gender is 0 for male and 1 otherwise, so a state with neither radio button
				// checked also sends 1.
				int gender = 0;
				if (radioMale.isChecked()) {
					gender = 0;
				} else {
					gender = 1;
				}
				setUserInfo(gender);
			}
		});
		mPortraitIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Launched from the activity with request code 1, so the picked image is delivered
				// to the activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 1);
			}
		});
		
		
		
		mRegionRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindow();
			}
		});
		
	}

	@Override
	public void initOther() {
		// Fields are filled from the locally stored user info, with no server request.
		et_name.setText(SharedPreferenceManager.getInstance().getUserInfo().getName());
		et_sign.setText(SharedPreferenceManager.getInstance().getUserInfo().getDescription());
		strRegion = SharedPreferenceManager.getInstance().getUserInfo().getRegion();
		mRegionTv.setText(strRegion);
		long totalCapacity=SharedPreferenceManager.getInstance().getUserInfo().getCapacity().getTotalCapacity();
		long usedCapacity=SharedPreferenceManager.getInstance().getUserInfo().getCapacity().getUsedCapacity();
		// Example: used 536870912 bytes gives 0.5 and total 5368709120 gives 5.0, so the label
		// reads "0.50G/5.00G".
		float mUsed = usedCapacity*1.0f/sGigabyte;
		float mTotal = totalCapacity*1.0f/sGigabyte;
		DecimalFormat format = new DecimalFormat("0.00");
		mCapacityTv.setText(String.valueOf(format.format(mUsed))+"G/"+format.format(mTotal)+"G");
		// The tip appears once used reaches 90% of total, e.g. at 9G of 10G; with a total of 0,
		// any non-negative usage shows it. This method only shows the tip and never hides it.
		if(usedCapacity>=0.9f*totalCapacity){ // 剩余空间少于10%
			mCapacityTipTv.setVisibility(View.VISIBLE);
			mCapacityTipTv.setText(R.string.fragment_user_basic_info_capacity_full);
		}
		
		// Only the female button is set here; for any other value the layout's default check state
		// is left unchanged.
		if(SharedPreferenceManager.getInstance().getUserInfo().getGender()==1){
			radioFemale.setChecked(true);
		}
	}

	// 继承OnClickListener接口，并通过实例化来为控件监听
	class UserBasicInfoListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 选中城市列表中的一项作为地区
			case R.id.citylist:
				// Every city row shares the id citylist, so the clicked TextView's own text is the
				// chosen city; it is shown at once, and the popup closes.
				strRegion = ((TextView) view).getText().toString();
				mRegionTv.setText(strRegion);
				hideOrShowPopupWindow();
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The popup is dismissed and the listener unregistered so neither the popup window nor
		// later location callbacks outlive the fragment.
		if (mRegionMenuPup.isShowing()) {
			mRegionMenuPup.dismiss();
		}
		mLocationClient.unRegisterLocationListener(myListener);
		
		super.onDestroy();
	}
	/**
	 * initPopupwindow: 地区弹出框初始化,响应事件
	 */
	private void initPopupwindow() {
		// 测量屏幕的密度
		float density = this.getActivity().getResources().getDisplayMetrics().density;

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_region_menu, null); // 一个View窗口
		// The width of 300 dp is converted to pixels, e.g. 600 px at density 2.0; the height wraps
		// the content.
		mRegionMenuPup = new PopupWindow(contentView,
				(int) (300 * density), ViewGroup.MarginLayoutParams.WRAP_CONTENT);

		mRegionCancelBtn = (Button) contentView.findViewById(R.id.btn_region_cancel);
		mRegionRefreshBtn = (Button) contentView.findViewById(R.id.btn_region_refresh);
		// 城市列表：每个城市一项，点选即为地区
		ViewGroup cityList = (ViewGroup) contentView.findViewById(R.id.city);
		CountryAdapter countryAdapter = new CountryAdapter(getActivity());
		// Every city row is inflated up front through the wheel adapter's getItem and added
		// straight to the container, with no wheel view involved.
		for (int i = 0; i < countryAdapter.getItemsCount(); i++) {
			View item = countryAdapter.getItem(i, null, cityList);
			item.findViewById(R.id.citylist).setOnClickListener(userBasicInfoListener);
			cityList.addView(item);
		}
		// 取消定位的功能
		mRegionCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindow();
			}
		});
		// 刷新定位的功能
		mRegionRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a location request and closes the popup without waiting;
				// MyLocationListener updates the region later and stops the client.
				mLocationClient.start();
				hideOrShowPopupWindow();
			}
		});
		
		// Runs on every dismissal, whether by cancel, a city pick, a tap outside or back, and
		// restores the window alpha that hideOrShowPopupWindow lowered to 0.4.
		mRegionMenuPup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		// Outside touch, focus and a background drawable let a tap outside the popup or the back
		// key close it, which triggers the dismiss listener above.
		mRegionMenuPup.setOutsideTouchable(true);
		mRegionMenuPup.setFocusable(true);
		mRegionMenuPup.setBackgroundDrawable(UtilAssist.getDrawable());
	}
	
	/**
	 * hideOrShowPopupWindow: 是否弹出"地区定位"对话框<br>
	 */
	private void hideOrShowPopupWindow() {
		// 隐藏状态下点击
		if (!mRegionMenuPup.isShowing()) {
			// Dims the activity window to 40% before showing the popup centred; bt_save only
			// supplies the window to attach to.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 0.4f;
			getActivity().getWindow().setAttributes(lp);
			mRegionMenuPup.showAtLocation(bt_save, Gravity.CENTER, 0, 0);
		}
		// 显示状态下点击
		else {
			mRegionMenuPup.dismiss();
		}
	}
	
	
	/**
	 * setUserInfo: 修改用户信息<br>
	 */
	private void setUserInfo(final int gender) {
		// Sends the field texts as they are at click time, plus the given gender and the current
		// strRegion.
		AiproInternet.setUserInfo(et_name.getText().toString(),
				et_sign.getText().toString(), gender, strRegion, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Logd(responseString);
				Application.showToast(R.string.fragment_user_basic_info_update_failure);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// response is success
				if (HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus() {

						@Override
						public void callPreviousRequest() {
							setUserInfo(gender);
						}
					}.handleSessionTimeOut();
				} else {
					Logd(responseString);

					NormalReturn normalReturn = GsonDeal
							.jsonObjectFromString(responseString,
							NormalReturn.class);
					if (normalReturn.isSuccess()) {
						Application.showToast(R.string.fragment_user_basic_info_update_success);
						// Only on success are the edited values copied into the in-memory account
						// and the whole record persisted, so the next initOther shows them; the
						// fields are read again here, at response time.
						AccountInfo info=UserInfoRecord.getInstance().getAccount();
						info.setDescription(et_sign.getText().toString());
						info.setGender(gender);
						info.setName(et_name.getText().toString());
						info.setRegion(strRegion);
						SharedPreferenceManager.getInstance().RecordUserInfo(info);
						
					}

				}

			}

		});
	}

	/**
	 * Title: 内部类：MyLocationListener<br>
	 * Description:定位结果回调，更新地区显示<br>
	 * 
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			strRegion = UtilAssist.getLocation(location, false);
			Logd(strRegion);
			mRegionTv.setText(strRegion);
			mLocationClient.stop();
		}
	}
	/**
	 * Used only to inflate country_layout rows and put one city name from Util.getCity into each
	 * row's citylist TextView.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {  
        // City names  
        private  List<String> flags =Util.getCity(context);  
  
  
        /**
         * Constructor
         */  
        protected CountryAdapter(Context context) {  
            super(context, R.layout.country_layout, 0);  
  
  
        }  
  
        @Override  
        public View getItem(int index, View cachedView, ViewGroup parent) {  
            // The superclass inflates or reuses the row, and then the city text for this index is
            // set on it.
            View view = super.getItem(index, cachedView, parent);  
            TextView textCity = (TextView) view.findViewById(R.id.citylist);                 
            textCity.setText(flags.get(index));  
           
            return view;  
        }  
  
  
        @Override  
        public int getItemsCount() {  
            return flags.size();  
        }  
  
  
        @Override  
        protected CharSequence getItemText(int index) {  
            return flags.get(index);  
        }  
    } 
}
