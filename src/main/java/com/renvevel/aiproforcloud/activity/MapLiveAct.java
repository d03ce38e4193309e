/*
 * Shows one remote device's live position on a Baidu map and pins photo thumbnails onto it. GPS
 * strings arrive through GPSInfoHandler, which is registered with RemoteManager under the device
 * id from the launching intent. Valid fixes are converted from WGS84 to BD09, plotted and
 * centered, and UIHandler then shows a status tip. A Timer checks every 12 seconds, through the
 * shared haveGpsInfo flag, whether any GPS message came in since the last check. A broadcast
 * receiver fetches a download URL and then a thumbnail, and places it at the broadcast
 * coordinates; onDestroy undoes the handler, timer and receiver set up in initMember and
 * initOther.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.data.GpsInfo;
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
import com.renvevel.aiproforcloud.object.ThumbnailObject;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.stat.StatService;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MapLiveAct extends BaseActivity implements
		 TopFunctionBarInterface {

	/**
	 * Shared map manager from MapFactory, bound to this screen's MapView in initWidget; onDestroy
	 * decides whether to clear it or release only this view.
	 */
	MapManager mapManager;

	/**
	 * Receives GPS strings from RemoteManager; registered in initOther and removed in onDestroy
	 * with the same deviceId.
	 */
	GPSInfoHandler gPSInfoHandler;

	/**
	 * Key under which the GPS handler is both registered and removed, so both calls must use this
	 * same value.
	 */
	String deviceId;

	UIHandler uiHandler;

	TopFunctionBar topFunctionBar;

	MapView mapView;

	/**
	 * Watchdog timer started in initOther and cancelled in onDestroy.
	 */
	private Timer timerToGPSData;

	AutoHideTip autoHideTip;

	private PopupWindow pwMyPopWindow;
	Button remote_photo;

	/**
	 * What codes for UIHandler, each selecting one status tip.
	 */
	public static final int MSG_NO_GPS = 0x00;
	public static final int MSG_GPS_INVALID = 0x01;
	public static final int MSG_GPS_VALID = 0x02;
	/**
	 * Watchdog period in milliseconds, used both as the first delay and as the repeat interval.
	 */
	public static final int CHECK_MAP_INTERVAL = 12000;
	/**
	 * Shared between the GPS handler, which sets it on each non-null GPS string, and the timer
	 * thread, which clears it on each tick.
	 */
	boolean haveGpsInfo;

	@Override
	public Object getClassInstance() {
		 
		return this;
	}

	@Override
	protected int getContentViewId() {
		 
		return R.layout.act_map_live;
	}

	@Override
	protected void initMember() {
		// Created here so it exists before initOther registers it with RemoteManager.
		gPSInfoHandler = new GPSInfoHandler();
		
		mapManager = MapFactory.getMapManager();
		// Initialised before initWidget attaches the MapView to the manager.
		mapManager.initMap();
		
		// Null if the launching intent carries no such extra.
		deviceId = this.getIntent().getStringExtra(
				"AiproForRemote_Device_Name");

		// A Handler built with no looper binds to the creating thread's queue, so timer ticks,
		// which run on the Timer's own thread, reach the tip widget through that queue.
		uiHandler = new UIHandler();

		timerToGPSData = new Timer();

		BroadcastReceiverForLiveMap_2 = new BroadcastReceiverForLiveMap();
		// Registered here and unregistered in onDestroy; onReceive still checks the action itself
		// before acting.
		this.registerReceiver(BroadcastReceiverForLiveMap_2,
				IntentFilterFactory
						.getIntentFilter(7));

		super.initMember();
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_map_live_topfunctionbar);
		mapView = (MapView) findViewById(R.id.act_map_live_mapview);
		autoHideTip = (AutoHideTip) findViewById(R.id.act_map_live_autohidetip);

		super.findWidget();
	}

	@Override
	protected void initWidget() {
		mapManager.setView(mapView);
		topFunctionBar.setResponse(this);
		initPopupWindow();

		super.initWidget();
	}

	@Override
	protected void initOther() {
		mapManager.hideMagnifyShrink();
		// Zoom level 18, a close street-level view around the device.
		mapManager.setLevel(18);
		// From here on, GPSInfoHandler receives messages for deviceId.
		RemoteManager.getInstance().addGPSInfoHandler(gPSInfoHandler, deviceId);
		
		// Example: a GPS string at 5 s sets the flag and the 12 s tick clears it; if nothing
		// arrives before the 24 s tick, that tick posts MSG_NO_GPS, and every later silent tick
		// posts it again.
		timerToGPSData.schedule(new TimerTask() {

			@Override
			public void run() {
				 if(!haveGpsInfo)
				 {
					 uiHandler.sendEmptyMessage(MSG_NO_GPS);
				 }else
				 {
					 haveGpsInfo = false;
				 }
			}
		}, CHECK_MAP_INTERVAL, CHECK_MAP_INTERVAL);

		super.initOther();
	}
	/**
	 * Builds the More popup once; onClickMore only shows or dismisses this instance, and both
	 * buttons share one listener that switches on the view id.
	 */
	public void initPopupWindow(){
		 
		 //获取LayoutInflater实例
		 LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 //这里必须要填入你之前创建的弹出式窗口的layout  
		 View layout =inflater.inflate(R.layout.popup_menu_maplive,null);
		
		 remote_photo = (Button)layout.findViewById(R.id.popupwindows_btn_remote_photo);
		 //实例化PopupWindowBtnListener  
		 PopupWindowBtnListener popupWindowBtnListener = new PopupWindowBtnListener();
		 
		 pwMyPopWindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 layout.findViewById(R.id.popupwindows_btn_photo).setOnClickListener(popupWindowBtnListener);
		 remote_photo.setOnClickListener(popupWindowBtnListener);
		 // With a background set, setOutsideTouchable lets a tap outside reach the popup, the
		 // usual way such a popup closes.
		 pwMyPopWindow.setBackgroundDrawable(UtilAssist.getDrawable());
		 pwMyPopWindow.setOutsideTouchable(true);
	}

	 @Override
		protected void onDestroy() {
			 
			// Stops GPS messages for this device from reaching the handler after the screen is
			// gone.
			RemoteManager.getInstance().removeGPSInfoHandler(gPSInfoHandler,
					deviceId);
			
			// Stops further watchdog ticks from posting to uiHandler.
			timerToGPSData.cancel();
			
			// The remote tab takes the map manager back when it resumes, before this screen is
			// destroyed; then only this screen's own view is released.
			if (mapManager.getBaiduMap() == mapView.getMap()) {
				mapManager.clearData();
			} else {
				mapView.onDestroy();
			}
			
			// Pairs with the registerReceiver call in initMember.
			this.unregisterReceiver(BroadcastReceiverForLiveMap_2);
			
			super.onDestroy();
		}
	

	/**
	 * Only what 1 is handled; the message bundle carries the raw GPS text under the key gpsinfo.
	 */
	class GPSInfoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// 更新到地图

			GpsInfo gpsInfo;
			switch (msg.what) {
			case 1:
				
					String strGPSInfo = msg.getData().getString("gpsinfo");
					// A null string counts as invalid GPS and does not feed the watchdog.
					if (strGPSInfo != null) {
						// Any non-null string marks data as present, even if the parsed fix proves
						// invalid, so the watchdog stays quiet while the invalid tip is shown.
						haveGpsInfo = true;
						Logd("strGPSInfo:" + strGPSInfo);
						gpsInfo = GpsInfoFromNetwork.getInstance()
								.parseGPSInfoStr(strGPSInfo);
						// A parse result of null or a fix flagged invalid both lead to
						// MSG_GPS_INVALID.
						if (gpsInfo != null && gpsInfo.mbGPSDataValid) {

							MapCoordinate transedGPS = null;
							try {
								// Latitude comes before longitude; if the conversion throws,
								// transedGPS stays null, nothing is plotted and no tip is sent.
								transedGPS = CoordinateConvert.WGS84_To_BD09(
										gpsInfo.mfLatitude,
										gpsInfo.mfLongitude);
							} catch (Exception e) {
								 
								e.printStackTrace();
								Log.d("devtag", "GPS TRANS FAILURE");

							}
							
							
							if (transedGPS != null) {
								

								// The converted BD09 values overwrite the raw fix, so the point,
								// the map center and the log all use map coordinates.
								gpsInfo.mfLatitude = transedGPS.getLatitude();
								gpsInfo.mfLongitude = transedGPS.getLongitude();
								
								mapManager.addPoint(gpsInfo.mfLatitude, gpsInfo.mfLongitude,0, true);
								mapManager.updatePointView();
								
								LatLng startLatLng = new LatLng(
										gpsInfo.mfLatitude, gpsInfo.mfLongitude);

								mapManager.setCenter(startLatLng);
								Log.d("devtag", "mfLatitude:"+gpsInfo.mfLatitude+" ,mfLongitude:"+gpsInfo.mfLongitude);
								
								uiHandler.sendEmptyMessage(MSG_GPS_VALID);
								
							}

						} else {

							uiHandler.sendEmptyMessage(MSG_GPS_INVALID);
						}
					} else {
						uiHandler.sendEmptyMessage(MSG_GPS_INVALID);
					}
			// Case 1 has no break and falls into default, which only breaks.
			default:
				break;
			}

		}
	}

	/**
	 * Both failure tips use showTipNoHide, while the valid-fix tip uses showTip.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_GPS:
				autoHideTip.showTipNoHide(R.string.tip_no_gps_data);				
				break;
			case MSG_GPS_INVALID:
				autoHideTip.showTipNoHide(R.string.tip_gps_invalid);
				break;
			case MSG_GPS_VALID:
				autoHideTip.showTip(R.string.tip_gps_valid);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onClickFunctionBtn() {
		 
	}

	@Override
	public void onClickTextBtn() {
		 
	}

	@Override
	public void onClickBack() {
		finish();

	}

	@Override
	public void onClickMore(boolean bState) {
		// The more toggle shows the photo popup (local photo, remote photo) below the bar.
		if (bState) {
			pwMyPopWindow.showAsDropDown(topFunctionBar);
		} else {
			pwMyPopWindow.dismiss();
		}
	}
	
	// 自定义 广播接收器进行接收，通知图片拉取完毕
	BroadcastReceiverForLiveMap BroadcastReceiverForLiveMap_2;

	/**
	 * Acts only on the aiproforcloud_remote_live_map_pic action, using its ResourceID, filename,
	 * lon and lat extras. It first asks the server for a download URL for the resource, then
	 * fetches a small thumbnail and pins it on the map. StatService events labelled true1, true2
	 * and true3, or the false labels, record how far each attempt got.
	 */
	public class BroadcastReceiverForLiveMap extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {

			Logd("BroadcastReceiverForLiveMap is in");

			if (intent.getAction().equals(
					"aiproforcloud_remote_live_map_pic")) {

				final String ResourceID = intent.getStringExtra("ResourceID");
				final String filename = intent.getStringExtra("filename");
				double lon = 0;
				double lat = 0;
				try
				{
					
					// Trial parse: a missing extra or non-numeric text throws, which shows a toast
					// and drops the broadcast before any request is made.
					Double.valueOf(intent.getStringExtra("lon"));
					Double.valueOf(intent.getStringExtra("lat"));
				}catch (Exception e) {
					Application.getInstance();
					Application.showToast(R.string.common_tip_loglat_conversion_failure);
					 return;
				}
				
				// Parsed again for use now that both strings are known to be valid numbers.
				lon = Double.valueOf(intent.getStringExtra("lon"));
				lat = Double.valueOf(intent.getStringExtra("lat"));
				final double finalLon = lon;
				final double finalLat = lat;

				final TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Logd("devtag -- startDownLoadResourceOnSuccess --  "
								+ responseString);
						
						
						Properties prop= new Properties();
						prop.setProperty("mapLiveGetPicture", "true1");
						StatService.trackCustomKVEvent(MapLiveAct.this,
								"test", prop);

						NormalReturn nr = GsonDeal
								.jsonObjectFromString(responseString,
										NormalReturn.class);

						final AsyncHttpClient client = new AsyncHttpClient();
						AiproInternet.addHeader(client);
						// Thumbnail path is built from the logged-in user id, the ldpi- prefix and
						// the broadcast filename; for example, user 42 and a.jpg give
						// download/42/ldpi-a.jpg.
						String picUrl = "http://cloud-service.example/download/"
								+ UserInfoRecord.getInstance().getLoginUserId()
								+ "/ldpi-" + filename;
						
						loadThumb(finalLon, finalLat, client, picUrl);

					}
					
					// Takes all its inputs as parameters so that the session-timeout callback can
					// repeat exactly the same request.
					private void loadThumb(final double finalLon, final double finalLat,
							final AsyncHttpClient client, final String picUrl) {
						client.get(picUrl, new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											// The body is first read as text in the default
											// charset to test for a session timeout;
											// callPreviousRequest is overridden to rerun loadThumb
											// with the same arguments.
											if (HandleSessionStatus
													.isSessionTimeOut(new String(responseBody))) {
												
												new HandleSessionStatus() {
													
													@Override
													public void callPreviousRequest() {
														loadThumb(finalLon, finalLat, client, picUrl);
														
													}
												}.handleSessionTimeOut();
												
												return;
											}
											// Only status 200 is decoded; other success codes are
											// ignored.
											if (statusCode == 200) {
												try {
													Properties prop= new Properties();
													prop.setProperty("mapLiveGetPicture", "true2");
													StatService.trackCustomKVEvent(MapLiveAct.this,
															"test", prop);
													
													Bitmap bmp = null;
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inScaled = true;
													// RGB_565 uses two bytes per pixel and has no alpha,
													// half the memory of ARGB_8888.
													opts.inPreferredConfig = Bitmap.Config.RGB_565;

													bmp = BitmapFactory
															.decodeByteArray(
																	responseBody,
																	0,
																	responseBody.length,
																	opts);

													MapCoordinate transedGPS = null;
													Logd("实时地图GPS转换开始");
													try {
														// Latitude then longitude, as on the GPS path; if
														// the conversion throws, no thumbnail is added.
														transedGPS = CoordinateConvert
																.WGS84_To_BD09(
																		finalLat,
																		finalLon);
													} catch (Exception e) {
														 
														e.printStackTrace();
													}

													if (transedGPS != null) {
														Logd("实时地图GPS转换成功，开始添加到地图");
														
														Properties prop2= new Properties();
														prop2.setProperty("mapLiveGetPicture", "true3");
														StatService.trackCustomKVEvent(MapLiveAct.this,
																"test", prop2);
														
														mapManager.addThumbnail(new ThumbnailObject(
																		transedGPS
																				.getLatitude(),
																		transedGPS
																				.getLongitude(),
																		bmp, null,
																		null, null));

														

													}
												} catch (Exception e) {
													// Any failure while decoding or adding the thumbnail
													// is logged and goes no further.
													Logd(e.toString());
												}

											}

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											Logd("devtag -- startDownLoadResourceOnFailure --statusCode:  "
													+ statusCode);
											
											Properties prop= new Properties();
											prop.setProperty("mapLiveGetPicture", "---false2---"+statusCode);
											StatService.trackCustomKVEvent(MapLiveAct.this,
													"test", prop);

										}

									});

					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						Properties prop= new Properties();
						prop.setProperty("mapLiveGetPicture", "----false1----"+statusCode+" ,  "+responseString);
						StatService.trackCustomKVEvent(MapLiveAct.this,
								"test", prop);
						
					}

				};
				// Starts the chain; the onSuccess of textHttpResponseHandler then issues the
				// thumbnail request.
				AiproInternet.getResoureDownloadUrl(filename, ResourceID, true,
						textHttpResponseHandler);
			}
		}
	}
	
	//点击拍照中弹出的按钮的点击事件
    private class PopupWindowBtnListener implements View.OnClickListener {		
		@Override
		public void onClick(View arg0) {
			Logd("150121 - onClick - arg0.getId() = " + arg0.getId());
			
			
			 switch (arg0.getId()) {
			case R.id.popupwindows_btn_photo:
				// Opens the local photo screen and closes the popup.
				Intent int_CallPhotoLocationAct = new Intent(MapLiveAct.this, PhotoLocationAct.class);
				MapLiveAct.this.startActivity(int_CallPhotoLocationAct);
				pwMyPopWindow.dismiss();
				break;
			case R.id.popupwindows_btn_remote_photo:
					                 
				// Asks RemoteManager for a remote snapshot; the popup stays open.
				RemoteManager.getInstance().snapShot();
				break;

			default:
				break;
			}
			
		}	
    }

}
