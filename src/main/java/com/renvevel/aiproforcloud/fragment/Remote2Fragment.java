/*
 * Runs a remote-monitoring tab for one cloud device at a time. It shows that device's GPS track
 * and photo thumbnails on a Baidu map, and it lets the user switch devices, turn monitoring on or
 * off and take a remote photo. RemoteManager holds the device list, the current and previous
 * device, and the GPS handler registrations; two broadcast receivers, an EventBus subscription and
 * two Handlers feed results back into the UI. openGps and closeGps keep mIsmonitored, the toggle
 * button and each device's bGPSState in step. The receivers and EventBus registration made in
 * initMember are released in onDestroy, and the map view can be removed by clickMore and rebuilt
 * in onResume.
 */
package com.renvevel.aiproforcloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.MapLiveAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.GlobalConstant;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.appinterface.RemotedeviceFunctionResponse;
import com.renvevel.aiproforcloud.data.GpsInfo;
import com.renvevel.aiproforcloud.event.DeviceStateEvent;
import com.renvevel.aiproforcloud.factory.IntentFilterFactory;
import com.renvevel.aiproforcloud.factory.MapFactory;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GpsInfoFromNetwork;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.manager.MapManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;
import com.renvevel.aiproforcloud.object.ThumbnailObject;
import com.renvevel.aiproforcloud.remotestate.RemoteStateManager;
import com.renvevel.aiproforcloud.remotestate.StateObject;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.renvevel.aiproforcloud.widget.ItemListDialog;
import com.renvevel.aiproforcloud.widget.MultiImageTextTipView;
import com.renvevel.aiproforcloud.widget.RemoteDeviceFunctionBar;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Implements RemotedeviceFunctionResponse so the function bar can call back into
 * onClickChangeDevice; the nested receivers and handlers read and write this fragment's fields
 * through the outer instance.
 */
public class Remote2Fragment extends MainFragment implements RemotedeviceFunctionResponse {
	private RelativeLayout mMapContainerRly;
	RemoteDeviceFunctionBar remoteDeviceFunctionBar;
	MapView mapView;
	MapManager mapManager;
	AutoHideTip autoHideTip;
	GPSInfoHandler gPSInfoHandler;
	UIHandler uiHandler;
	RemoteFragmentBroadcastReceiver remoteFragmentBroadcastReceiver;
	private ImageButton mImgBtnRemotePhotograph;
	private ToggleButton mTogBtnSwitchMonitorState;
	private Button mLocationBtn;
	RemoteStateManager remoteStateManager;
	private ItemListDialog itemListDialog;
	String deviceId;
	boolean haveGpsInfo;
	// 是否跟踪
	private boolean mIsTracked;
	/**
	 * Whether the tab is monitoring; both handlers drop their messages while it is false, and only
	 * initMember and updateMonitorState assign it.
	 */
	private boolean mIsmonitored;
	BroadcastReceiverForLiveMap BroadcastReceiverForLiveMap_2;
	/**
	 * Shared by selectMonitorState and the device-state-changed branch of the receiver, so those
	 * two paths do not switch GPS at the same moment.
	 */
	Object mLock = new Object();
	private RelativeLayout mPbContainerRly;
	/**
	 * True only between onClickChangeDevice and either the next DeviceStateEvent or the 10-second
	 * timeout; it keeps unrelated DeviceStateEvents from opening the device dialog.
	 */
	private boolean mRefreshDeviceState;
	private Timer mDeviceStateTimer;
	/**
	 * Loaded in initMember and shown whenever RemoteManager reports a repeat login state of 1.
	 */
	private String mTip;

	public Remote2Fragment() {
		super(Application.getInstance().getAppString(R.string.aipro_title_remotemonitoring));
	}

	/**
	 * Starting monitoring shows the follow button and resets following to on, so each monitoring
	 * session begins centred on the device. Stopping hides the button and turns following off. For
	 * example, openGps on an online device calls this with true and leaves mIsTracked true.
	 */
	public void updateMonitorState(boolean monitored) {
		mIsmonitored = monitored;
		if (mIsmonitored) {
			mLocationBtn.setVisibility(Button.VISIBLE);
			mIsTracked = true;
			mLocationBtn.setBackgroundResource(R.drawable.shape_remote_location_off);
		} else {
			mLocationBtn.setText(R.string.remote_location_close);
			mLocationBtn.setVisibility(Button.GONE);
			mIsTracked = false;
			mLocationBtn.setBackgroundResource(R.drawable.shape_remote_location_on);
		}
	}

	@Override
	public void initMember() {
		// Must be matched by the unregister in onDestroy; onEventMainThread is the subscriber
		// method this registration finds.
		EventBus.getDefault().register(this);
		mTip = getResources().getString(R.string.common_tip_other_device_login);
		// Both map paths read these two flags to decide whether points and thumbnails go to this
		// tab's map or to MapManager's other variants.
		RemoteManager.getInstance().setmIsAtRemote(true);
		RemoteManager.getInstance().setmIsReomvedMap(false);
		mIsmonitored = true;// 初始化为监控状态
		mIsTracked = true;
		haveGpsInfo = false;
		gPSInfoHandler = new GPSInfoHandler();
		// 地图初始化
		mapManager = MapFactory.getMapManager();
		mapManager.initMap();
		// deviceId stays null while no device is selected; initOther still registers the GPS
		// handler with it before openGps rebuilds the registrations.
		if (null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()) {
			deviceId = RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID;
		} else {
			deviceId = null;
		}
		uiHandler = new UIHandler();

		// 实时地图图片广播
		BroadcastReceiverForLiveMap_2 = new BroadcastReceiverForLiveMap();
		getActivity().registerReceiver(BroadcastReceiverForLiveMap_2, IntentFilterFactory.getIntentFilter(7));
		remoteFragmentBroadcastReceiver = new RemoteFragmentBroadcastReceiver();
		// Filter 4 seeds the IntentFilter, the two-argument calls receive that same instance, and
		// two literal actions are added last. Any action the receiver compares against must be in
		// this filter, or its branch never runs.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(4);
		IntentFilterFactory.getIntentFilter(0, intentFilter);
		IntentFilterFactory.getIntentFilter(5, intentFilter);
		IntentFilterFactory.getIntentFilter(6, intentFilter);
		IntentFilterFactory.getIntentFilter(4, intentFilter);
		intentFilter.addAction("repeat_login");
		intentFilter.addAction("current_device_state_changed");
		getActivity().registerReceiver(remoteFragmentBroadcastReceiver, intentFilter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing or hiding a fragment does not call its pause and resume callbacks, so they are
		// called here by hand. Showing the tab again therefore rebuilds a removed map view and
		// resyncs the toggle in onResume.
		if (hidden) {
			onPause();
		} else {
			onResume();		
		}
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onPause() {
		Logd("Remote2Fragment onPause");
		super.onPause();
	}
	/**
	 * Detaches and drops the map view and marks the map as removed, so later points and thumbnails
	 * take MapManager's other path until onResume builds a new view. A second call does nothing
	 * because mapView is already null.
	 */
	public void removeMap() {
		if (null != mapView) {
			RemoteManager.getInstance().setmIsReomvedMap(true);
			// 清空地图上的所有数据
			mapManager.clearData();
			mMapContainerRly.removeView(mapView);
			mapView = null;
		}
	}
	@Override
	public void onDestroy() {
		Logd("-----------remote onDestroy------");
		RemoteManager.getInstance().setmIsAtRemote(false);
		// Map data is cleared only while a view is attached; removeMap has already cleared it
		// otherwise.
		if (null != mapView) {
			// 清空地图上的所有数据
			mapManager.clearData();
		}
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on initMember having run.
		getActivity().unregisterReceiver(BroadcastReceiverForLiveMap_2);
		getActivity().unregisterReceiver(remoteFragmentBroadcastReceiver);
		EventBus.getDefault().unregister(this);
		// Stops a pending change-device timeout so it does not fire after destruction.
		if (null != mDeviceStateTimer) {
			mDeviceStateTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_remote2;
	}

	@Override
	public void findWidget() {
		mMapContainerRly = (RelativeLayout) mView.findViewById(R.id.lly_remoteFragment_mapContainer);
		remoteDeviceFunctionBar = (RemoteDeviceFunctionBar) mView.findViewById(R.id.fragment_remote_remotedevicefunctionbar);
		mapView = (MapView) mView.findViewById(R.id.act_map_live_mapview);
		autoHideTip = (AutoHideTip) mView.findViewById(R.id.act_map_live_autohidetip);
		mImgBtnRemotePhotograph = (ImageButton) mView.findViewById(R.id.imgBtn_remote2Fragment_navigation_remotePhotograph);
		mTogBtnSwitchMonitorState = (ToggleButton) mView.findViewById(R.id.togBtn_remote2Fragment_navigation_switchMonitorState);
		mLocationBtn = (Button) mView.findViewById(R.id.btn_remoteFragment_location);
		mPbContainerRly = (RelativeLayout) mView.findViewById(R.id.rly_pb_container);
		// The widgets go to the singleton state manager, and every later updateState call in this
		// class relies on this StateObject.
		remoteStateManager = RemoteStateManager.getInstance();
		remoteStateManager.setStateObject(new StateObject(remoteDeviceFunctionBar, (MultiImageTextTipView) mView.findViewById(R.id.fragment_remote_multiimagetexttipview),
				mTogBtnSwitchMonitorState, mImgBtnRemotePhotograph));
	}

	@Override
	public void initWidget() {
		// 是否跟踪
		mLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips following and swaps the text and background to match; the GPS handler
				// recentres the map only while mIsTracked is true.
				if (mIsTracked) {
					((Button) v).setText(R.string.remote_location_open);
					v.setBackgroundResource(R.drawable.shape_remote_location_on);
					mIsTracked = false;
				} else {
					((Button) v).setText(R.string.remote_location_close);
					v.setBackgroundResource(R.drawable.shape_remote_location_off);
					mIsTracked = true;
				}
			}
		});
		mLocationBtn.setVisibility(Button.GONE);
		// Built over RemoteManager's device list, while the click handler reads that same list by
		// position. The receiver calls notifyDevicesStatusInfoChanged when a new list arrives.
		itemListDialog = new ItemListDialog(getActivity(), RemoteManager.getInstance().getDeviceStatusInfoList());
		itemListDialog.setTitle(Application.getInstance().getAppString(R.string.tip_change_device)).setItemListDialogListener(new ItemListDialog.ItemListDialogListener() {
			@Override
			public void onItemListClick(int position) {
				// After the switch, a repeat login only shows the tip. Otherwise monitoring moves
				// to the new device when it differs from the previous one or when there was none;
				// picking the same device leaves monitoring unchanged. setChecked here does not
				// reach selectMonitorState because the button is not pressed.
				DeviceStatusInfo device = (DeviceStatusInfo) RemoteManager.getInstance().getDeviceStatusInfoList().get(position);
				RemoteManager.getInstance().setCurrentDeviceNum(device.strDevID);
				DeviceStatusInfo currentDevice = RemoteManager.getInstance().getCurrentDeviceStatusInfo2();
				remoteDeviceFunctionBar.setDeviceStatus(currentDevice);
				remoteStateManager.updateState();
				if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
					UtilAssist.createDialog(getActivity(), mTip);
				} else if (null != RemoteManager.getInstance().getPreviousDeviceStatusInfo2() && null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()
						&& !RemoteManager.getInstance().getPreviousDeviceStatusInfo2().strDevID.equals(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID)) {//以前设备存在，当前设备和以前设备不同
					mTogBtnSwitchMonitorState.setChecked(true);//关闭以前的监控打开当前的监控
					openGps();
				} else if(null == RemoteManager.getInstance().getPreviousDeviceStatusInfo2() && null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()){//以前的设备不存在
					mTogBtnSwitchMonitorState.setChecked(true);//打开当前的监控
					openGps();
				}
			}
		});
		// Needs mapManager from initMember and mapView from findWidget.
		mapManager.setView(mapView);
		remoteDeviceFunctionBar.setResponse(this);
		mView.findViewById(R.id.imgBtn_remote2Fragment_navigation_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMore(v);
			}
		});
		mImgBtnRemotePhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remotePhotograph();
			}
		});
		// The background follows every check change, including setChecked calls from openGps,
		// onResume and the receiver. Only a real press goes on to switch GPS, so those calls do
		// not start or stop monitoring a second time.
		mTogBtnSwitchMonitorState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if (isChecked) {
					mTogBtnSwitchMonitorState.setBackgroundResource(R.drawable.monitor_off);
				} else {
					mTogBtnSwitchMonitorState.setBackgroundResource(R.drawable.monitor_on);
				}
				// 只有手动点击才会调用该方法
				if (v.isPressed()) {
					if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
						UtilAssist.createDialog(getActivity(), mTip);
					} else {
						selectMonitorState(mTogBtnSwitchMonitorState);
					}
				}
			}
		});
	}

	@Override
	public void initOther() {
		// openGps removes every GPS handler and adds this one back only for an online current
		// device.
		mapManager.setLevel(18);
		RemoteManager.getInstance().addGPSInfoHandler(gPSInfoHandler, deviceId);
		openGps();
	}

	@Override
	public void onResume() {
		Logd("remote onResume");
		// A null view means removeMap ran when the live map opened. A new MapView is attached and
		// given to mapManager, and the removed flag is cleared so GPS points draw here again.
		if (null == mapView) {
			mapView = new MapView(getActivity());
			mMapContainerRly.addView(mapView);
			mapManager.setView(mapView);
			RemoteManager.getInstance().setmIsReomvedMap(false);
		}
		DeviceStatusInfo currentDevice = RemoteManager.getInstance().getCurrentDeviceStatusInfo2();
		// Syncing the toggle from mIsmonitored only changes its background, since the listener
		// ignores changes without a press.
		if (mIsmonitored) {//设备为监控状态
			mTogBtnSwitchMonitorState.setChecked(true);
		} else {//设备为非监控状态
			mTogBtnSwitchMonitorState.setChecked(false);
		}
		remoteDeviceFunctionBar.setDeviceStatus(currentDevice);
		remoteStateManager.updateState();
		super.onResume();
	}
	
	/**
	 * EventBus delivers this on the main thread. Only an event that arrives while a change-device
	 * refresh is pending cancels the timeout, hides the progress overlay and opens the device
	 * dialog.
	 */
	public void onEventMainThread(DeviceStateEvent event) { 
		if (mRefreshDeviceState) {
			if (null != mDeviceStateTimer) {
				mDeviceStateTimer.cancel();
			}
			mPbContainerRly.setVisibility(RelativeLayout.GONE);			
			mRefreshDeviceState = false;
			deviceSelectDialog();
		}
    } 

	/**
	 * Gets a download URL for the resource, downloads the ldpi thumbnail and decodes it. It then
	 * converts the reported WGS84 position to BD09 and adds the thumbnail to the map. A failure
	 * along the way ends in a toast, a log line or a StatService event, and the map is left as it
	 * was.
	 */
	public class BroadcastReceiverForLiveMap extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logd("BroadcastReceiverForLiveMap is in");
			if (intent.getAction().equals("aiproforcloud_remote_live_map_pic")) {
				final String ResourceID = intent.getStringExtra("ResourceID");
				final String filename = intent.getStringExtra("filename");
				/**
				 * 得到下载地址后图片下载
				 */
				// 应该在这里判断经纬度的有效性
				// 首先转换经度纬度
				Logd("准备上传图片到地图上");
				// Parsing inside the try checks both extras first. A missing or non-numeric lon or
				// lat throws, shows a toast and drops the broadcast, so the parses below cannot
				// fail.
				try {
					Double.valueOf(intent.getStringExtra("lon"));
					Double.valueOf(intent.getStringExtra("lat"));
				} catch (Exception e) {
					Application.getInstance();
					Application.showToast(R.string.common_tip_loglat_conversion_failure);
					return;
				}
				final double lon = Double.valueOf(intent.getStringExtra("lon"));
				final double lat = Double.valueOf(intent.getStringExtra("lat"));
				AiproInternet.getResoureDownloadUrl(filename, ResourceID, true, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						Logd("tester -- startDownLoadResourceOnSuccess --  " + responseString);
						NormalReturn nr = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
						AsyncHttpClient client = new AsyncHttpClient();
						AiproInternet.addHeader(client);
						// The URL uses only the logged-in user id and the filename with an ldpi-
						// prefix.
						final String picUrl = "http://www.vendorcloud.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-"
								+ filename;
						Logd("picUrl:" + picUrl);
						Logd("加载图片网络地址成功！");
						loadThumb(lon, lat, client, picUrl, filename, ResourceID);
					}

					// A separate method so the session-timeout callback can repeat the same
					// download with the same coordinates and identifiers.
					private void loadThumb(final double lon, final double lat, final AsyncHttpClient client, final String picUrl, final String filename,
							final String resourceId) {
						client.get(picUrl, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								try {
									// A session-timeout reply is not an image: the download goes
									// to HandleSessionStatus with a callback that repeats it, and
									// nothing is drawn now. An encoding failure is only printed,
									// and the body is still treated as an image.
									if (HandleSessionStatus.isSessionTimeOut(new String(responseBody, "UTF-8"))) {
										new HandleSessionStatus() {

											@Override
											public void callPreviousRequest() {
												loadThumb(lon, lat, client, picUrl, filename, resourceId);
											}
										}.handleSessionTimeOut();
										return;
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								Logd("加载图片时 session没有过期");
								if (statusCode == 200) {
									try {
										Logd("开始加载图片！");

										// RGB_565 takes two bytes per pixel instead of four,
										// halving thumbnail memory; decodeByteArray returns null
										// rather than throwing for undecodable data.
										BitmapFactory.Options opts = new BitmapFactory.Options();
										opts.inScaled = true;
										opts.inPreferredConfig = Bitmap.Config.RGB_565;
										Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, opts);

										if (bmp == null) {
											Properties prop3 = new Properties();
											prop3.setProperty("mapLiveGetPicture", "bmp is null");
											StatService.trackCustomKVEvent(getActivity(), "test", prop3);
											Application.showToast(R.string.fragment_remote2_picture_resolve_failure);
										} else {
											// 在这里判断经纬度是否有效，
											// 无效：提示用户经纬度无效。
											// 有效：添加至地图上
											MapCoordinate transedGPS = null;
											Logd("实时地图GPS转换开始");
											try {
												// The Baidu map uses BD09 coordinates. A thrown
												// conversion leaves transedGPS null, and the user is
												// told the position is invalid.
												transedGPS = CoordinateConvert.WGS84_To_BD09(lat, lon);
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (null == transedGPS) {
												Application.showToast(R.string.fragment_remote2_picture_loglat_invalid);
											} else {
												Logd("实时地图GPS转换成功，图片开始添加到地图");
												// While this tab shows its own map, the thumbnail
												// goes straight onto it; after removeMap, or once
												// the tab is destroyed, it goes through
												// addTHumbnailService instead.
												if (RemoteManager.getInstance().ismIsAtRemote() && !RemoteManager.getInstance().ismIsReomvedMap()) {

													mapManager.addThumbnail(new ThumbnailObject(transedGPS.getLatitude(), transedGPS.getLongitude(), bmp, null, filename, resourceId));
												} else {
													mapManager.addTHumbnailService(new ThumbnailObject(transedGPS.getLatitude(), transedGPS.getLongitude(), bmp, null, filename, resourceId));
												}
											}
										}
									} catch (Exception e) {
										Logd(e.toString());
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								Logd("tester -- startDownLoadResourceOnFailure --statusCode:  " + statusCode);
								Logd("图片下载失败！");
								Application.showToast(R.string.common_tip_internet_exception);
								Properties prop = new Properties();
								prop.setProperty("mapLiveGetPicture", "---false2---" + statusCode);
								StatService.trackCustomKVEvent(getActivity(), "test", prop);
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
						// Failing to get the download URL is only logged and reported, with no
						// toast.
						Logd("请求图片网络地址失败！");
						Properties prop = new Properties();
						prop.setProperty("mapLiveGetPicture", "----false1----" + statusCode + " ,  " + responseString);
						StatService.trackCustomKVEvent(getActivity(), "test", prop);
					}
				});
			}
		}
	}

	/**
	 * 接收GPS信息的Handler
	 */
	class GPSInfoHandler extends Handler {
		/**
		 * Only what == MSG_GPS_INVALID (1) is handled, carrying the fix as a gpsinfo string. A
		 * valid fix is converted to BD09 and written back into gpsInfo. An unparsable, invalid or
		 * missing fix makes uiHandler show the GPS-invalid tip, while a failed conversion is only
		 * logged.
		 */
		@Override
		public void handleMessage(Message msg) {
			Logd("-----------in handler-----");
			if (mIsmonitored) {
				switch (msg.what) {
				case MSG_GPS_INVALID:
					String strGPSInfo = msg.getData().getString("gpsinfo");
					if (null != strGPSInfo) {
						haveGpsInfo = true;
						Logd("strGPSInfo:" + strGPSInfo);
						GpsInfo gpsInfo = GpsInfoFromNetwork.getInstance().parseGPSInfoStr(strGPSInfo);
						if (null != gpsInfo && gpsInfo.mbGPSDataValid) {
							MapCoordinate transedGPS = null;
							try {
								transedGPS = CoordinateConvert.WGS84_To_BD09(gpsInfo.mfLatitude, gpsInfo.mfLongitude);
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("tst", "GPS TRANS FAILURE");
							}
							if (null != transedGPS) {
								Logd("----------------transedGPS!=null---------");
								gpsInfo.mfLatitude = transedGPS.getLatitude();
								gpsInfo.mfLongitude = transedGPS.getLongitude();
								// With the map on screen, the point is added and the view
								// refreshed, and the map is centred on it if following is on;
								// otherwise the two-argument addPoint is used and nothing is
								// redrawn here.
								if (RemoteManager.getInstance().ismIsAtRemote() && !RemoteManager.getInstance().ismIsReomvedMap()) {
									mapManager.addPoint(gpsInfo.mfLatitude, gpsInfo.mfLongitude, 0.0, true);
									mapManager.updatePointView();
									LatLng startLatLng = new LatLng(gpsInfo.mfLatitude, gpsInfo.mfLongitude);
									if (mIsTracked) {
										mapManager.setCenter(startLatLng);
									}
								} else {
									mapManager.addPoint(gpsInfo.mfLatitude, gpsInfo.mfLongitude);
								}
								Log.d("tst", "mfLatitude:" + gpsInfo.mfLatitude + " ,mfLongitude:" + gpsInfo.mfLongitude);
							}
						} else {
							Logd("----------------transedGPS == null -------------");
							uiHandler.sendEmptyMessage(MSG_GPS_INVALID);
						}
					} else {
						Logd("获取到的GPS信息为空");
						uiHandler.sendEmptyMessage(MSG_GPS_INVALID);
					}
					break;
				}
			}
		}
	}

	public static final int CHECK_MAP_INTERVAL = 12000;
	/**
	 * Message codes shared by GPSInfoHandler and UIHandler, each mapped to its own tip in
	 * UIHandler.
	 */
	public static final int MSG_NO_GPS = 0;
	public static final int MSG_GPS_INVALID = 1;
	public static final int MSG_GPS_VALID = 2;

	/**
	 * Registered without a Handler, so onReceive runs on the main thread; every action ends with
	 * updateState.
	 */
	class RemoteFragmentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("aiproforcloud_get_remote_device_list")) {
				Logd("150401 -- GET_REMOTE_DEVIECE_LIST");
				DeviceStatusInfo deviceStatusInfo = RemoteManager.getInstance().getCurrentDeviceStatusInfo2();
				if (null != itemListDialog) {
					itemListDialog.notifyDevicesStatusInfoChanged();
				}
				remoteDeviceFunctionBar.setDeviceStatus(deviceStatusInfo);
			}else if(intent.getAction().equals("current_device_state_changed")){
				// Unchecking by code only changes the toggle background; closeGps does the real
				// stop, under the same lock as selectMonitorState.
				synchronized (mLock) {
					mTogBtnSwitchMonitorState.setChecked(false);//关闭监控
					closeGps();
				}
			}else if (intent.getAction().equals("repeat_login")) {
				String tip = getResources().getString(R.string.fragment_remote2_remote_disabled);
				UtilAssist.createDialog(getActivity(), tip);
			}
			// Login, link, device list and GPS changes all recompute the remote state
			remoteStateManager.updateState();
		}
	}

	/**
	 * Turns message codes into auto-hiding tips only while monitoring, so a message that arrives
	 * after monitoring stops shows nothing.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (mIsmonitored) {
				switch (msg.what) {
				case MSG_NO_GPS:
					// 显示无GPS数据
					autoHideTip.showTip(R.string.tip_no_gps_data);
					break;
				case MSG_GPS_INVALID:
					// 显示GPS信号不好
					autoHideTip.showTip(R.string.tip_gps_invalid);
					break;
				case MSG_GPS_VALID:
					// 显示GPS信号正常
					autoHideTip.showTip(R.string.tip_gps_valid);
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Moves monitoring to the current device. Example: switching from online device A with GPS on
	 * to online device B with GPS off sends a close for A, clears A's flag and the map, sends an
	 * open for B, registers the handler for B and ends monitored.
	 */
	private void openGps() {
		if(null!=RemoteManager.getInstance().getPreviousDeviceStatusInfo2() && RemoteManager.getInstance().getPreviousDeviceStatusInfo2().nState == 1){
			//如果以前的设备是在线状态，则需要去关闭
			if(RemoteManager.getInstance().getPreviousDeviceStatusInfo2().bGPSState){
				//如果处于gps监控状态，关闭以前的设备位置监控
				RemoteManager.getInstance().closeGpsInfo(RemoteManager.getInstance().getPreviousDeviceStatusInfo2().strDevID);
			}
			RemoteManager.getInstance().getPreviousDeviceStatusInfo2().bGPSState = false;
			updateMonitorState(false);//关闭监控
		}
		// Every handler, the map's points, thumbnails and markers, and the stored picture and
		// video lists are cleared before the new device is set up, so nothing of the previous
		// device stays on screen.
		RemoteManager.getInstance().removeGPSInfoHandlerAll();
		mapManager.clearPoints();
		mapManager.clearThumbnailLists();
		mapManager.clearMarkerOnMap();
		//清除该设备的本地照片和本地视频备份
		UserInfoRecord.getInstance().clearOneDrivingPictureLists();
		UserInfoRecord.getInstance().clearOneDrivingVideoLists();
		if(null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()){
			if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2().nState == 1) {
				// 如果设备在线，则查询GPS信息,状态下一步变为监控状态
				Logd("即将开启gps");
				// The open request is skipped when the device already reports GPS on, but the
				// handler is still registered.
				if(!RemoteManager.getInstance().getCurrentDeviceStatusInfo2().bGPSState){
					RemoteManager.getInstance().openGpsInfo(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
				}
				RemoteManager.getInstance().addGPSInfoHandler(gPSInfoHandler, RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
				updateMonitorState(true);//开始监控
			} else {
				// 如果在离线状态，说明已经在非监控状态
				Application.showToast(R.string.fragment_remote2_device_offline);
				// An offline device cannot be monitored, so the toggle is forced off with its
				// background set directly.
				mTogBtnSwitchMonitorState.setChecked(false);
				mTogBtnSwitchMonitorState.setBackgroundResource(R.drawable.monitor_on);
				updateMonitorState(false);
			}
		}else{
			//如果当前设备为null，那么显示为非监控状态
			mTogBtnSwitchMonitorState.setChecked(false);
			mTogBtnSwitchMonitorState.setBackgroundResource(R.drawable.monitor_on);
			updateMonitorState(false);
		}
	}
	
	/**
	 * The flag and the monitoring UI are cleared first, so the tab stops even for an offline or
	 * missing device; the close request goes only to an online device.
	 */
	private void closeGps() {
		if(null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()){
			RemoteManager.getInstance().getCurrentDeviceStatusInfo2().bGPSState = false;
		}
		updateMonitorState(false);//关闭监控状态
		if ( (null != RemoteManager.getInstance().getCurrentDeviceStatusInfo2()) && (RemoteManager.getInstance().getCurrentDeviceStatusInfo2().nState == 1)) {
			// 设备在线
			RemoteManager.getInstance().closeGpsInfo(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
		}
	}

	@Override
	public void showFragment() {
		// 强制重新计算设备状态
		if (null != remoteStateManager) {
			// The null check covers calls made before findWidget has set the manager.
			remoteStateManager.updateState();
		}
		super.showFragment();
	}

	/**
	 * Called from onEventMainThread once fresh device status arrives; a repeat login shows the tip
	 * instead of the list.
	 */
	void deviceSelectDialog() {
		if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
			UtilAssist.createDialog(getActivity(), mTip);
		} else {
			itemListDialog.show();
		}
	}

	/**
	 * Opens the full-screen live map of the current device (its "more" popup takes geotagged
	 * photos). It takes the one map manager: removeMap stops this tab drawing, and onResume gives
	 * the tab a new map view when the user comes back.
	 */
	@Override
	public void clickMore(View view) {
		// With no current device nothing happens and the tab keeps its map.
		DeviceStatusInfo currentDevice = RemoteManager.getInstance().getCurrentDeviceStatusInfo2();
		if (null != currentDevice) {
			removeMap();
			Intent intent = new Intent(getActivity(), MapLiveAct.class);
			intent.putExtra(GlobalConstant.INTENT_DEVICE_NAME, currentDevice.strDevID);
			startActivity(intent);
		}
	}
	/**
	 * Reads the toggle after the user's press: checked opens GPS for the current device and
	 * unchecked closes it.
	 */
	public void selectMonitorState(View monitorState) {
		synchronized (mLock) {
			ToggleButton toggleButton = (ToggleButton) monitorState;
			// 切换监控状态
			if (toggleButton.isChecked()) {
				openGps();
			} else {
				closeGps();
			}
		}
	}

	public void remotePhotograph() {
		if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
			UtilAssist.createDialog(getActivity(), mTip);
		} else {
			DeviceStatusInfo currentDevice = RemoteManager.getInstance().getCurrentDeviceStatusInfo2();
			// A snapshot is requested only when there is no repeat login and the current device is
			// online.
			if (null != currentDevice && currentDevice.nState == 1) {
				RemoteManager.getInstance().snapShot();// 远程拍摄
				Logd("Remote photograph");
			} else {// 设备离线
				Application.showToast(R.string.fragment_remote2_tip_cannot_photograph);
			}
		}
	}

	/**
	 * Shows the progress overlay, starts a 10-second timeout and asks RemoteManager for fresh
	 * device status; onEventMainThread ends the wait when the status arrives. Without a network,
	 * only the tip is shown.
	 */
	@Override
	public void onClickChangeDevice() {
		if (UtilAssist.isNetworkAvailable(getActivity())) {
			mRefreshDeviceState = true;
			// Cancelling the old timer first leaves at most one pending timeout when the user taps
			// repeatedly.
			if (null != mDeviceStateTimer) {
				mDeviceStateTimer.cancel();
			}
			mPbContainerRly.setVisibility(RelativeLayout.VISIBLE);
			mDeviceStateTimer = new Timer();
			// The TimerTask runs on the Timer's own thread, so the flag and overlay are reset
			// through runOnUiThread; a detached fragment has no activity and skips that reset.
			mDeviceStateTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Application.showToast(R.string.common_tip_internet_exception);
					if (null != mDeviceStateTimer) {
						mDeviceStateTimer.cancel();
					}
					Activity activity = getActivity();
					if (null == activity) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mRefreshDeviceState = false;
							mPbContainerRly.setVisibility(RelativeLayout.GONE);
						}
					});
				}
			}, 10 * 1000);
			RemoteManager.getInstance().getDeviceStatus();
		} else {
			Application.showToast(R.string.common_tip_internet_exception);
		}
	}
	
	
}
