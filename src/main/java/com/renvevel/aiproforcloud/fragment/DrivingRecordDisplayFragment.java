/*
 * Shows one cloud driving record picked by an intent index: summary figures, the GPS track on a
 * Baidu map, and a vertical pager of the pictures and videos uploaded during the trip. The
 * base-class hooks initMember, findWidget, initWidget and initOther set up state and widgets, and
 * initOther starts initGpsData. The success handler of initGpsData draws the track and then calls
 * initResource, so resources load only after a GPS response parses. initResource fills
 * drivingResourceInfoList, which the pager adapter, the page listener, PictureDownLoadAsyncTask
 * and jumpToBrowse all index by position. Per-record picture, video and preview lists live in the
 * UserInfoRecord singleton and are cleared in onDestroy.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.ChartDisplayAct;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.MoboPlayerAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.appinterface.DrivingDisplayBarInt;
import com.renvevel.aiproforcloud.appinterface.SnapShotInt;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.SharePiazaResponseHandler;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSDataReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.MapManager;
import com.renvevel.aiproforcloud.manager.MapManagerForBaidu;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.object.ThumbnailObject;
import com.renvevel.aiproforcloud.widget.DrivingDisplayBar;
import com.renvevel.aiproforcloud.widget.VerticalViewPager;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DrivingRecordDisplayFragment extends MainFragment implements DrivingDisplayBarInt {
	MapView mapView;


	int index;

	private PopupWindow pwMyPopWindow; // popupwindow几类对象
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgid = msg.what;
			super.handleMessage(msg);
		}
	};
	/**
	 * Base of the share link; onBtnShared and showShare append the record id and ".koala".
	 */
	private static final String sUrlPiazza = "http://www.drivecam.example/cloud-ws/user/share/drivingRecord/";
	AsyncHttpClient client;
	/**
	 * Built once, when the fragment object is created, from the logged-in user id; jumpToBrowse
	 * appends a file name to it for each video URL.
	 */
	String urlBase = "http://www.drivecam.example/download/flv/"
			+ UserInfoRecord.getInstance().getLoginUserId() + "/";
	private ShareSdkUtils ShareUtils;

	public static final int INDEX_ZERO = 0;
	public static final int INDEX_SUBONE = 1;
	public static final int LENGTH_ZERO = 0;
	/**
	 * Used both as the default when the intent has no index and as the "not found yet" marker in
	 * the backward search in initGpsData.
	 */
	public static final int INVALIDATE_VALUE = -1;
	

	private TextView mDateTv;
	private TextView mDurationTv;
	private TextView mDistanceTv;
	private TextView mMaxSpeedTv;
	private TextView mAverageSpeedTv;
	private TextView mResourceInfoTv;

	private TextView mTipTv;

	private VerticalViewPager mResourceVvp;
	private Button mShareBtn;
	private DrivingDisplayBar mDrivingDisplayBar;

	/**
	 * Created only once initResource has at least one resource; until then the pager has no
	 * adapter.
	 */
	private ResourcePagerAdapterInn mAdapterInn;
	/**
	 * Loaded in initOther, before the page listener or initResource can build a title with it.
	 */
	private String mUploadStr;

	/**
	 * 
	 * 百度地图
	 */

	MapManager mapManager;
	/**
	 * Left null, like mapManager, when the intent index is out of range; initWidget and initOther
	 * return early on a null mapManager.
	 */
	DrivingRecordInfo drivingRecordInfo;


	/**
	 * Assigned only by timerTest; onDestroy cancels it when set.
	 */
	Timer timer;
	/**
	 * Holds the record's resources in upload-time order. Page n of the pager, the title
	 * "(n+1/size)" and the thumbnail task all index this list.
	 */
	ArrayList<ResourceInfo> drivingResourceInfoList;

	@Override
	public void initMember() {
		ShareUtils = new ShareSdkUtils(getActivity());
		// Valid indices run from 0 to size-1 of the cached driving-record list. With 3 records,
		// index 2 is accepted and 3 is rejected. A missing extra yields -1 and is rejected by the
		// first test.
		index = getActivity().getIntent().getIntExtra("drving_index",
				INVALIDATE_VALUE);
		if (index < 0) {
			Application.showToast(R.string.tip_data_invalid);
			getActivity().finish();
		} else if (index >= UserInfoRecord.getInstance()
				.getCloudSourceDrivingRecord().size()) {
			Application.showToast(R.string.tip_data_invalid);
			getActivity().finish();
		} else {
			mapManager = new MapManagerForBaidu();
			mapManager.initMap();
			drivingRecordInfo = UserInfoRecord.getInstance()
					.getCloudSourceDrivingRecord().get(index);
		}
		// Created even on the invalid path, so onDestroy can always call cancelAllRequests on the
		// client.
		drivingResourceInfoList = new ArrayList<ResourceInfo>();
		client = new AsyncHttpClient();
	}



	@Override
	public void onDestroyView() {

		Logd("-------------fragment-onDestroyView-----------------");

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logd("-------------fragment-onDetach-----------------");
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Empties the shared lists that initResource filled, so the next record opened starts
		// without this record's resources.
		UserInfoRecord.getInstance().clearOneDrivingPictureLists();
		UserInfoRecord.getInstance().clearOneDrivingVideoLists();
		if (mapManager != null) {
			mapManager.clearData();
			mapManager.clearPoints();
			mapManager = null;
		}
		// Cancels requests still in flight, including the thumbnail requests started by
		// initResource and the adapter. Passing true lets running requests be interrupted.
		client.cancelAllRequests(true);
		if (timer != null) {
			timer.cancel();

		}
		super.onDestroy();
	}

	/**
	 * 基类函数
	 */
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_driving_record_display;
	}

	@Override
	public void findWidget() {
		mapView = (MapView) mView
				.findViewById(R.id.fragment_drivingrecorddisplay_mapview);
		// 获取相关界面成员
		mResourceVvp = (VerticalViewPager) mView
				.findViewById(R.id.vvp_fragmentDrivingRedordDisplay_container);
		mDateTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_driving_date);
		mDurationTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_driving_duration);
		mDistanceTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_driving_distance);
		mMaxSpeedTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_driving_maxSpeed);
		mAverageSpeedTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_driving_averageSpeed);
		mResourceInfoTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_resourceInfo);

		mTipTv = (TextView) mView
				.findViewById(R.id.tv_fragmentDrivingRedordDisplay_tip);

		mShareBtn = (Button) mView
				.findViewById(R.id.btn_fragmentDrivingRedordDisplay_share);
		mDrivingDisplayBar = (DrivingDisplayBar) mView
				.findViewById(R.id.ddb_fragmentDrivingRedordDisplay_bar);
	}

	@Override
	public void initWidget() {
		if (mapManager == null) {
			return;
		}
		// 指定百度地图需要呈现在哪个view容器中
		mapManager.setView(mapView);
		// 初始化界面数据
		if (drivingRecordInfo != null) {
			// Each label appends to its existing layout text, which acts as the prefix. The
			// distance is mileage divided by 1000.0, so 12345 gives 12.345 before DoubleFormat.
			// The duration is end time minus start time.
			mDateTv.setText(mDateTv.getText()
					+ TimeTag.dateFomart(drivingRecordInfo
							.getDeviceDrivingRecord().getStartTime(),
							"yyyy-MM-dd E"));

			mDurationTv.setText(mDurationTv.getText()
					+ TimeTag.timeFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getEndTime()
							- drivingRecordInfo.getDeviceDrivingRecord()
									.getStartTime()));
			mDistanceTv.setText(mDistanceTv.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getMileage() / 1000.0)
					+ Application.getInstance().getAppString(
							R.string.distance_unit));
			mMaxSpeedTv.setText(mMaxSpeedTv.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getMaxSpeed())
					+ Application.getInstance().getAppString(
							R.string.speed_unit));
			mAverageSpeedTv.setText(mAverageSpeedTv.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getAverageSpeed())
					+ Application.getInstance().getAppString(
							R.string.speed_unit));
			
			Logd("150326 -- time = " + (drivingRecordInfo
					.getDeviceDrivingRecord().getEndTime()
					- drivingRecordInfo.getDeviceDrivingRecord()
							.getStartTime()));

		}

		// 分享与统计栏
		mDrivingDisplayBar.setResponse(this);

		// 分享按钮
		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnShared();
			}
		});
	}

	@Override
	public void initOther() {
		if (mapManager == null) {
			return;
		}

		mUploadStr = getResources().getString(
				R.string.fragment_driving_record_display_upload);// “上传”

		// viewpager滑动时候更新布局文件
		mResourceVvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// 资源列表中每一次滚动到一个新资源，地图相应变化显示拍摄位置
				ResourceInfo tempInfo = drivingResourceInfoList.get(position);
				displayLocation(tempInfo);

				// 更新标题布局tv为最新的资源信息
				mResourceInfoTv
						.setText("("
								+ (position + 1)
								+ "/"
								+ drivingResourceInfoList.size()
								+ ")"
								+ mUploadStr
								+ TimeTag
										.dateFomart(drivingResourceInfoList.get(
												position).getUploadTime()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		UserInfoRecord.getInstance()
				.getCloudSourceDrivingRecord().get(index).getDeviceDrivingRecord()
				.getMileage();
		// Cleared so preview entries from an earlier record don't mix with this one;
		// PictureDownLoadAsyncTask and the adapter add to this list.
		if (UserInfoRecord.getInstance().getPreViewResource() != null) {
			UserInfoRecord.getInstance().getPreViewResource().clear();
		}

		mapManager.setCenter();
		// Any exception thrown while starting the request is printed and not rethrown, so the
		// screen stays open without a track.
		try {
			initGpsData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在地图上标出资源的拍摄位置（WGS-84坐标转换为BD-09坐标）
	 */
	private void displayLocation(ResourceInfo info) {
		// A null result means the point can't be converted, the same test initGpsData uses to skip
		// points with no fix; the map is then left unchanged.
		MapCoordinate bd09 = CoordinateConvert.WGS84_To_BD09(info.getLatitude(), info.getLongitude());
		if (bd09 != null) {
			mapManager.displayLocation(bd09.getLatitude(), bd09.getLongitude());
		}
	}

	/**
	 * 根据行车距离设置地图缩放级别
	 */
	public void setLevel(double level) {
		// Thresholds are checked in rising order, so the first match wins. 80 gives 20, 100 gives
		// 18, 3000 gives 13, and 30000 or more gives 10.
		if (level < 100) {
			mapManager.setLevel(20);
		} else if (level < 500) {
			mapManager.setLevel(18);
		} else if (level < 2000) {
			mapManager.setLevel(16);
		} else if (level < 5000) {
			mapManager.setLevel(13);
		} else if (level < 10 * 1000) {
			mapManager.setLevel(12);
		} else if (level < 25 * 1000) {
			mapManager.setLevel(11);
		} else {
			mapManager.setLevel(10);
		}
	}

	public void timerTest() {
		// Starts at once and repeats every 3000 ms on the Timer's own thread, clearing the map and
		// redrawing thumbnails each time. onDestroy cancels it.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				mapManager.getBaiduMap().clear();
				mapManager.addThumbByList();
			}
		};
		timer.schedule(task, 0, 3000);
	}

	/**
	 * 查询行车轨迹信息，并根据返回结果加载地图标注
	 */
	private void initGpsData() {
		AiproInternet.getGpsInfoFromDriving(client,
				drivingRecordInfo.getDeviceDrivingRecordId(),
				drivingRecordInfo.getDeviceDrivingRecord().getGpsDataCount(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							long start = System.currentTimeMillis();
							Logd("tracer-- DrvingRecordDisplay -- onSuccess -- arg2 = "
									+ arg2);
							// A null parse result skips everything below, including initResource,
							// so no resources are shown either.
							DeviceGPSDataReturn deviceGPSDataReturn = GsonDeal
									.jsonObjectFromString(arg2,
											DeviceGPSDataReturn.class);
							if (deviceGPSDataReturn != null) {
								// Stores the raw points in the shared UserInfoRecord before any
								// filtering.
								UserInfoRecord.getInstance()
										.setDeviceGPSDataList(
												deviceGPSDataReturn.getData());
								// 得到有效定位数据采样点并展示
								int datalength = deviceGPSDataReturn.getData().length;
								Log.d("trc","datalength:" + String.valueOf(datalength));
								if (datalength != LENGTH_ZERO) {
									// 找到最后一个有定位的采样点
									int lastValid = INVALIDATE_VALUE;
									// Walks backward from the last sample and stops at the first
									// one that converts. If none converts, lastValid stays -1.
									for (int j = datalength - 1; j >= INDEX_ZERO && lastValid == INVALIDATE_VALUE; j--) {
										DeviceGPSData lastData = deviceGPSDataReturn.getData()[j];
										if (CoordinateConvert.WGS84_To_BD09(lastData.getLatitude(), lastData.getLongitude()) != null) {
											lastValid = j;
										}
									}
									// The first convertible point becomes the start and the point
									// at lastValid becomes the end; the rest are added as middle
									// points. With 5 samples where only 1 to 3 convert, lastValid
									// is 3. Sample 1 is the start, 2 is added and 3 is the end.
									// Later samples never convert, so only lastValid itself
									// reaches the end branch.
									boolean startSet = false;
									for (int i = INDEX_ZERO; i < datalength; i++) {
										DeviceGPSData deviceGPSData = deviceGPSDataReturn
												.getData()[i];
										// 设备GPS点为WGS-84坐标，转换为百度地图的BD-09坐标；无定位的点跳过
										MapCoordinate bd09 = CoordinateConvert.WGS84_To_BD09(
												deviceGPSData.getLatitude(), deviceGPSData.getLongitude());
										if (bd09 == null) {
											continue;
										}
										if (!startSet) {
											startSet = true;
											// Clears earlier track points right before the start
											// point is placed, so a second response does not stack
											// on the first.
											mapManager.clearPoints();
											mapManager.setStartPoint(
													bd09.getLatitude(),
													bd09
															.getLongitude(),
													deviceGPSData.getCourse());

										} else if (i >= lastValid) {
											mapManager.setEndPoint(bd09
													.getLatitude(),
													bd09.getLongitude(),
													deviceGPSData.getCourse());
											mapManager.updatePointView();
										} else {

											mapManager.addPoint(
													bd09.getLatitude(),
													bd09.getLongitude(),
													deviceGPSData.getCourse(),
													false);
										}

									}

								}
								// Runs even when the data array is empty, so resources still load
								// for a record without a track.
								initResource();// 地图加载完毕，初始化资源信息并展示
								long end = System.currentTimeMillis();
								// initResource only starts a request, so this runs before the
								// resources arrive.
								mapManager.OverlayManagerStartAndEnd();
								System.out.println((end - start) + "millions");
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Logd("--------------onFailure," + arg0 + ", " + arg2
								+ ",throw:" + arg3);
						// Status 0 means no HTTP response came back; only then does the user see a
						// toast, and other failures are only logged.
						if (arg0 == 0) {
							Application.showToast(R.string.common_tip_internet_exception);
						}

					}

				});

	}

	/**
	 * 查询行车记录关键帧信息，并综合地图标注信息一同显示
	 */
	public void initResource() {
		AiproInternet.getResourceDrivingResource(client,
				drivingRecordInfo.getRecordId(),
				drivingRecordInfo.getResourceStoreCount(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							Logd("tracer-- ResourceDriving -- onSuccess -- arg2 = "
									+ arg2);
							DrivingResourceReturn drivingResourceReturn = GsonDeal
									.jsonObjectFromString(arg2,
											DrivingResourceReturn.class);
							if (drivingResourceReturn.getData() != null) {
								// Sorted ascending with the upload time's compareTo, so page 0
								// holds the earliest upload.
								Arrays.sort(drivingResourceReturn.getData(),
										new Comparator<ResourceInfo>() {

											@Override
											public int compare(
													ResourceInfo lhs,
													ResourceInfo rhs) {
												return lhs.getUploadTime()
														.compareTo(
																rhs.getUploadTime());
											}
										});
								// The shared lists are emptied before refilling, so they hold only
								// this response's items.
								UserInfoRecord.getInstance()
										.clearOneDrivingPictureLists();
								UserInfoRecord.getInstance()
										.clearOneDrivingVideoLists();
								Map<String, String> resource = new HashMap<String, String>();

								for (ResourceInfo drivingResourceInfo : drivingResourceReturn
										.getData()) {
									// Every resource goes into the pager list, even one that is
									// neither image nor video. Only images and videos also go into
									// the shared lists.
									drivingResourceInfoList
											.add(drivingResourceInfo);

									// Lower-cased with Locale.US so extension checks ignore case
									// and don't depend on the device locale.
									String type = drivingResourceInfo.getFileName().toLowerCase(Locale.US);
									if (UtilAssist.isImage(type)) {
											UserInfoRecord.getInstance()
													.addInfoToOneDrivingPictureLists(
															drivingResourceInfo);
										} else if (UtilAssist
												.isVideo(type)) {
										// Keyed by resource id, so a repeated id keeps only its
										// last file name.
										resource.put(drivingResourceInfo.getId(),
												drivingResourceInfo
														.getFileName());
										
										UserInfoRecord.getInstance()
										.addInfoToOneDrivingVideoLists(
												drivingResourceInfo);
									} 
								}
								// The download request for videos is made only when at least one
								// video was found.
								if (resource.size() > 0) {
									UserInfoRecord.getInstance()
											.getVideoDownloadByList(resource);
								}
								int drivings= drivingResourceInfoList
										.size();
								// With no resources the pager is hidden and the tip text shown
								// instead.
								if (drivings > 0) {
									
									mAdapterInn = new ResourcePagerAdapterInn();
									mResourceVvp.setAdapter(mAdapterInn);

									// 地图显示第一个资源的拍摄位置
									ResourceInfo tempInfo = drivingResourceInfoList
											.get(0);
									displayLocation(tempInfo);

									// 更新标题布局tv为最新的资源信息
									mResourceInfoTv.setText("(1" + "/"
											+ drivingResourceInfoList.size()
											+ ")" + mUploadStr
											+ TimeTag.dateFomart(drivingResourceInfoList
													.get(0).getUploadTime()));
								} else {
									mResourceVvp.setVisibility(View.GONE);
									mTipTv.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] header, String s,
							Throwable throwable) {
						if (i == 0) {
							Application.showToast(R.string.common_tip_internet_exception);
						}
					}
				});
	}

	/**
	 * 用来判断传过来的图片的URL地址是否有效
	 */
	public boolean isUrlValid(String urlToCheck) {

		// Returns true only if the URL parses and a stream opens. Opening the stream is network
		// I/O, so it must not be called on the main thread.
		boolean isUrlAvalid = false;

		try {

			URL urlToRequest = new URL(urlToCheck);

			urlToRequest.openStream();

			isUrlAvalid = true;

		} catch (Exception e) {

			System.out.println("连接打不开!");
		}

		return isUrlAvalid;

	}

	/**
	 * Required by DrivingDisplayBarInt; the previous, next and more actions do nothing on this
	 * screen.
	 */
	@Override
	public void onBtnPre() {

	}

	@Override
	public void onBtnNext() {

	}

	@Override
	public void onBtnShared() {
		
		// The wait dialog stays up until the snapshot callback fires, and both branches hide it.
		UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(getActivity(), R.string.dialog_tip_save_picture, R.string.dialog_tip_wait);
		// The file goes to the cache directory as "Snapshot" plus the current milliseconds plus
		// ".jpg", so each snapshot gets a new name.
		mapManager.snapshot(FileSystemManager.getInstance().getFileCacheDirectory()+"Snapshot"+System.currentTimeMillis()+".jpg",
				 new SnapShotInt() {
					  
					  @Override
					  public void SnapShotSuccess(String result) {	   
						 obstructControlHandler.ObstructDialogHide();
						// 重新加载本地资源列表
						  LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);	
						  Map<String,String> shareEntity = new HashMap<String,String>();
						  shareEntity.put(drivingRecordInfo.getRecordId(), "DrivingRecordType");
						  String titleUrl = sUrlPiazza+drivingRecordInfo.getRecordId()+".koala";
						  // The thumbnail upload result is only logged; sharing below starts
						  // without waiting for it.
						  AiproInternet.uploadDrThumb(drivingRecordInfo.getRecordId(), result, new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2) {
								Logd("上传行车记录缩略图成功");
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
								Logd("上传行车记录缩略图失败");								
							}
						});
			    	      // Shares the snapshot path with the share link, and the map tags the
			    	      // record id with "DrivingRecordType".
			    	      ShareUtils.toShareImage(titleUrl,result, true,shareEntity, new SharePiazaResponseHandler(result),false);
					  }
					  
					  @Override
					  public void SnapShotFailue() {
						  obstructControlHandler.ObstructDialogHide();
					      Application.showToast(R.string.aipro_codescan);
					  }
				 });
	}
	private void showShare(String filePath) {
		// Initialises the share SDK before the share panel is built, then shows text, link and
		// image together.
		ShareSDK.initSDK(getActivity());
		String text = getResources().getString(R.string.common_share_text);
		OnekeyShare oks = new OnekeyShare();
		oks.getCallback();
			oks.setText(text);
			oks.setTitleUrl(sUrlPiazza+ drivingRecordInfo.getRecordId()
					+  ".koala");
			oks.setImagePath(filePath);
			oks.show(getActivity());
		}

	@Override
	public void onBtnDrivingStatistics() {
		 // Starts the chart screen with no extras.
		 Intent int_CallSpeedChart = new Intent(getActivity(),
		 ChartDisplayAct.class);
		 getActivity().startActivity(int_CallSpeedChart);
	}

	@Override
	public void clickMore(View view) {

	}

	/**
	 * Downloads one picture on a worker thread, then on the UI thread places it as a map thumbnail
	 * and records it for preview. position indexes drivingResourceInfoList, so the list must not
	 * shrink while the task runs.
	 */
	public class PictureDownLoadAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		public static final String URL_AVALID = "url_avalid";
		private int position;
		private String url;
		private Bitmap bmp;

		public PictureDownLoadAsyncTask(int position, String downloadUrl) {

			this.position = position;

			this.url = downloadUrl;

			Logd("downloadUrl:" + downloadUrl);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// doInBackground always returns URL_AVALID, so onPostExecute always adds a thumbnail;
			// bmp stays null if the download or decoding failed.
			getPicStream();

			return URL_AVALID;

		}

		private void getPicStream() {

			HttpGet httpRequest = new HttpGet(url);

			try {
				// The session id goes in as a JSESSIONID cookie so the server sees the logged-in
				// session.
				httpRequest.addHeader(new BasicHeader("Cookie","JSESSIONID="+UserInfoRecord.getInstance().getSessionId()));
				DefaultHttpClient httpclient = new DefaultHttpClient();

				HttpResponse httpResponse = httpclient.execute(httpRequest);

				// Any status other than 200 leaves bmp null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Header[] headers1 = httpResponse.getAllHeaders();
					for(int i = INDEX_ZERO; i < headers1.length; i++) {
					    Log.d("trc","head3:" + headers1[i].getName() + " =" + headers1[i].getValue());
					}
					// 获取响应实体
					HttpEntity httpEntity = httpResponse.getEntity();

					// 获取输入流
					InputStream is = httpEntity.getContent();

					bmp = BitmapFactory.decodeStream(is);

					if (bmp == null) {
						Logd("bmp is null!");
					} else {

						Logd("bmp is not null!");
					}

					is.close();

				}

			} catch (ClientProtocolException e) {

				e.printStackTrace();
				Logd(e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Logd(e.toString());
			} catch (Exception e) {
				Logd(e.toString());
			}

		}

		@Override
		protected void onPostExecute(String urlFlag) {
			if (URL_AVALID.equals(urlFlag)) {
				Logd("150323 -- onPostExecute -- addThumbnail -- drivingResourceInfoList.get(position).getLatitude() = "
						+ drivingResourceInfoList.get(position)
								.getLatitude()
						+ "drivingResourceInfoList.get(position).getLongitude() = "
						+ drivingResourceInfoList.get(
								position).getLongitude());

				// The thumbnail is placed at the resource's own latitude and longitude, with no
				// coordinate conversion here.
				ThumbnailObject thumb = new ThumbnailObject(drivingResourceInfoList
						.get(position).getLatitude(),
						drivingResourceInfoList
								.get(position).getLongitude(),
						bmp, null, drivingResourceInfoList.get(position)
								.getFileName(),
						drivingResourceInfoList.get(position).getId());
				Logd("addThumbnail:" + drivingResourceInfoList.get(position).getId());
				mapManager.addThumbnail(thumb,
						drivingResourceInfoList.get(position));
				ResourceInfo resource = new ResourceInfo();
				resource.setFileName(drivingResourceInfoList.get(position).getFileName());
				resource.setId(drivingResourceInfoList.get(position).getId());
				UserInfoRecord.getInstance().getPreViewResource().add(resource);
			}
			super.onPostExecute(urlFlag);
		}

	}

	/**
	 * Pages are ImageViews built on demand. A page shows a cached thumbnail at once, or starts a
	 * download that fills the same view later.
	 */
	public class ResourcePagerAdapterInn extends PagerAdapter {

		@Override
		public int getCount() {
			return drivingResourceInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the view is the key object.
			return arg0 == (View) arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup containerInn, int positionInn) {
			final int positionRecord = positionInn;
			ImageView iv = new ImageView(getActivity());
			// The cache key is the resource id plus "drivingDetails", which keeps it apart from
			// other cached thumbnails of the same id.
			Bitmap thumBitmap = ThumbnailCache.getInstance().getThumbFromCache(drivingResourceInfoList.get(positionRecord).getId()+"drivingDetails");
			if (thumBitmap == null) {

				AiproInternet.getResoureDownloadUrl(drivingResourceInfoList
						.get(positionInn).getFileName(),
						drivingResourceInfoList.get(positionInn).getId(), true,
						new TextHttpResponseHandler() {
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								Logd("tracer -- startDownLoadResourceOnSuccess -- "+" "
										+ arg2);

								NormalReturn nr = GsonDeal
										.jsonObjectFromString(arg2,
												NormalReturn.class);

								// Each thumbnail gets its own client carrying the headers that
								// AiproInternet adds.
								AsyncHttpClient client = new AsyncHttpClient();
								AiproInternet.addHeader(client);


								String picUrl = null;
								String resourceName = drivingResourceInfoList.get(positionRecord).getFileName();
								// Images use "ldpi-" plus the file name and videos add ".jpg" to
								// that. For any other type picUrl stays null.
								if(UtilAssist.isImage(resourceName)){
									picUrl = "http://www.drivecam.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-" + drivingResourceInfoList.get(positionRecord).getFileName();
								} else if(UtilAssist.isVideo(resourceName)){
									picUrl = "http://www.drivecam.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-" + drivingResourceInfoList.get(positionRecord).getFileName() + ".jpg";
								}
								Log.d("trc","picUrl=" + picUrl);
								downloadThumb(positionRecord, iv, client, picUrl);
							}

							private void downloadThumb(
									final int positionRecord, final ImageView iv,
									AsyncHttpClient client,final  String picUrl) {
								client.get(picUrl,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(int arg0,
													Header[] arg1, byte[] arg2) {
												try {
													// The body is read as UTF-8 text to detect an
													// expired session. On timeout, HandleSessionStatus
													// runs, and callPreviousRequest repeats this same
													// download.
													if(HandleSessionStatus.isSessionTimeOut(new String(arg2,"UTF-8"))) {
														new HandleSessionStatus() {															
															@Override
															public void callPreviousRequest() {
																downloadThumb(positionRecord, iv, client, picUrl);
															}
														}.handleSessionTimeOut();
													}
												} catch (UnsupportedEncodingException e1) {
													e1.printStackTrace();
												}
												if (arg0 == 200) {
													try {
														// The bitmap is decoded scaled to the screen density
														// and in RGB_565, 2 bytes per pixel instead of 4 for
														// ARGB_8888.
														BitmapFactory.Options opts = new BitmapFactory.Options();
														opts.inTargetDensity = getActivity().getResources()
																		.getDisplayMetrics().densityDpi;
														opts.inScaled = true;
														opts.inPreferredConfig = Bitmap.Config.RGB_565;
														Bitmap bitmap = BitmapFactory
																.decodeByteArray(arg2, 0,
																				arg2.length, opts);
														ResourceInfo resource = new ResourceInfo();
														
																			// -----此处是为视频添加播放标签	
														if(UtilAssist.isVideo(drivingResourceInfoList.get(positionRecord).getFileName())){
															// addPlayerTip recycles the decoded bitmap, so only
															// its returned copy is used from here on.
															bitmap = addPlayerTip(bitmap);
														}
														
														
														// Stored under the same key that instantiateItem
														// checks, so the page reloads from cache next time.
														ThumbnailCache.getInstance().addThumbToCache(drivingResourceInfoList.get(positionRecord).getId()+"drivingDetails", bitmap);
														iv.setImageBitmap(bitmap);
														resource.setFileName(drivingResourceInfoList.get(positionRecord).getFileName());
														resource.setId(drivingResourceInfoList.get(positionRecord).getId());
														UserInfoRecord.getInstance().addPreViewResource(resource);

														Logd("UserInfoRecord.getInstance().PreViewResource:"+UserInfoRecord.getInstance().getPreViewResource());
														notifyDataSetChanged();
													} catch (Exception e) {
														Logd(e.toString());

													}

												}
											}

											@Override
											public void onFailure(int arg0,
													Header[] arg1, byte[] arg2,
													Throwable arg3) {
												arg3.printStackTrace();
											}

										});
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
							}

						});
			} else {
				iv.setImageBitmap(thumBitmap);
			}
			// The view is added at once, even while its download is pending; the callback later
			// sets the image on this same captured view.
			containerInn.addView(iv);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToBrowse(positionRecord);
				}
			});
			return iv;

		}

	}
	/**
	 * 为视频制作截图时添加播放标签
	 */
	private Bitmap addPlayerTip(Bitmap bmp){
		Paint mPaint = new Paint();
		// A new ARGB_8888 bitmap the size of the thumbnail is the canvas, so the icon's
		// transparency blends over the picture.
		Bitmap dstBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);// 画板
		Canvas canvas = new Canvas(dstBitmap);
		mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		canvas.drawBitmap(bmp, 0, 0, mPaint); // 首先在画板上面画上缩略图

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 4 decodes the icon at a quarter of its width and height.
		opts.inSampleSize = 4;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.state_tip_play,opts);// 视频标识
		mPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_OVER));// 混合模式
		// Centers the icon. For a 320x180 thumbnail and a 64x64 icon it is drawn at (128, 58).
		canvas.drawBitmap(tempBitmap, bmp.getWidth() / 2
				- tempBitmap.getWidth() / 2, bmp.getHeight() / 2
				- tempBitmap.getHeight() / 2, mPaint); // 在画板上将标签画上

		 // Both source bitmaps are recycled, so callers must use only the returned bitmap.
		 bmp.recycle();
		 tempBitmap.recycle();
		 	
		 return dstBitmap;
	}

	/**
	 * 点击资源时打开对应的图片或视频播放界面
	 */
	private void jumpToBrowse(int position){
		ResourceInfo tempResource = drivingResourceInfoList.get(position);
		if(tempResource == null){
			return;
		}
		String type = tempResource.getFileName();
		if (UtilAssist.isImage(type)){
			// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
			Intent intent = new Intent(
					Application.getInstance(),
					CloudPicturePlayerAct.class);
			intent.putExtra("resourceID",
					tempResource
							.getId());
			intent.putExtra(
					"type",
					2);
			Bundle tempBundle = new Bundle();
			tempBundle
					.putSerializable(
							"ResourceInfo",
							tempResource);
			intent.putExtras(tempBundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Application.getInstance().startActivity(
					intent);
		} else if(UtilAssist.isVideo(type)){
			Intent int_CallRtmpPlayer = new Intent(
					Application.getInstance(),
					MoboPlayerAct.class);
			String url = urlBase
					+ tempResource
							.getFileName();
			int_CallRtmpPlayer.putExtra(
					"intent-extra_playurl",
					url);
			// The name is everything after the last "/" of the URL, which is the file name
			// appended to urlBase.
			int_CallRtmpPlayer.putExtra(
					"intent-extra_playfilename",
					url
							.substring(
									url.lastIndexOf("/") + 1,
									url.length()));
			
			ArrayList<String> video_urls = new ArrayList<String>();
			ArrayList<String> videoIds = new ArrayList<String>();
			// Sends every video of this record, in the order of the shared list, with URLs and ids
			// at matching indexes.
			for (ResourceInfo list : UserInfoRecord
					.getInstance()
					.getOneDrivingVideoLists()) {
				video_urls
						.add(urlBase
								+ list.getFileName());
				videoIds.add(list.getId());
			}
			int_CallRtmpPlayer
					.putStringArrayListExtra(
							"intent-extra_playurl_all",
							video_urls);
			int_CallRtmpPlayer
					.putStringArrayListExtra(
							"intent-extra_video_ids",
							videoIds);
			int_CallRtmpPlayer
					.putExtra(
							"intent-extra_islive",
							false);
			int_CallRtmpPlayer
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Application.getInstance().startActivity(int_CallRtmpPlayer);
		}
	}

}
