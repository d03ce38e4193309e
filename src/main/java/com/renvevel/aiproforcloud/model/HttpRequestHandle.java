/*
 * Wraps the app's HTTP calls made through AiproInternet and hands results back through callback
 * interfaces, EventBus events and toasts. Images are looked up in three tiers: the in-memory
 * ThumbnailCache on the caller's thread, then the disk cache on a five-thread pool, then the
 * network. The pool never touches views; it posts a ViewHolder message to sHandler, which either
 * binds the disk bitmap or starts the download. Each ImageView's tag holds the resourceId it
 * should show, so late thumbnails are bound only if the tag still matches. Many success handlers
 * first test for a session time-out and let HandleSessionStatus re-run the same method. A single
 * shared location client, started by triggerLocation, uploads the current address as login info
 * once it gets a fix.
 */
package com.renvevel.aiproforcloud.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.callback.IBitmapCallback;
import com.renvevel.aiproforcloud.callback.ICallback;
import com.renvevel.aiproforcloud.callback.ILongCallback;
import com.renvevel.aiproforcloud.callback.IShareDataCallback;
import com.renvevel.aiproforcloud.callback.IUserInfoCallback;
import com.renvevel.aiproforcloud.event.AlarmRecordDeleteEvent;
import com.renvevel.aiproforcloud.event.AlarmRecordEvent;
import com.renvevel.aiproforcloud.event.DeleteShare;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.event.ModifyPasswordEvent;
import com.renvevel.aiproforcloud.event.PBHideEvent;
import com.renvevel.aiproforcloud.event.PBShowEvent;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.AlarmRecord;
import com.renvevel.aiproforcloud.jsonobject.GeneralReturn;
import com.renvevel.aiproforcloud.jsonobject.Share;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HttpRequestHandle {
	/**
	 * These codes serve twice: as the nextStep argument of loadCacheImage, where they pick the
	 * cache key and the network path used on a disk miss, and as msg.what for sHandler;
	 * load_cache_image is only ever a message, sent on a disk hit.
	 */
	private static final int load_cache_image = 1;
	private static final int load_intent_thumb = 2;
	private static final int load_driving_thumb = 3;
	private static final int load_intent_image = 4;
	private static final int load_only_cache_image = 5;

	/**
	 * Every disk-cache read in loadCacheImage shares this pool, so at most five run at once and
	 * the rest wait in its queue.
	 */
	private static ExecutorService sThreadPool = Executors.newFixedThreadPool(5);
	// 获取图像缓存
	private static Handler sHandler = new Handler(){
		// sHandler is built without a Looper argument, so this runs on the looper of the thread
		// that first loads the class; it is the only place where pool results reach the ImageView
		// or start network requests.
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap;
			ImageView iv;
			// Which holder fields are filled depends on msg.what: iv and resourceId always, bitmap
			// only on a disk hit, thumbId for driving thumbs, fileName and type for thumbs,
			// fileName and index for full images.
			final ViewHolder holder = (ViewHolder) msg.obj;
			switch (msg.what) {
			// 获取图像缓存
			case load_cache_image:
				iv = holder.iv;
				bitmap = holder.bitmap;
				// An index of -1 means no progress bar is tied to this load; the two thumbnail
				// entry points and the placeholder lookup in load_intent_image all pass -1.
				if (holder.index != -1) {
					EventBus.getDefault().post(new PBHideEvent(holder.index));
				}
				// 匹配
				if (iv.getTag().toString().equals(holder.resourceId)) {
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
				break;
			case load_intent_thumb:
				loadIntentThumb(holder.resourceId, holder.fileName, holder.type, holder.iv);
				break;
			case load_driving_thumb:
				loadIntentDrivingThumb(holder.resourceId, holder.thumbId, holder.iv);
				break;
			case load_intent_image:
				// The full-size download starts first, and the cached thumbnail under resourceId +
				// "thumb" is then shown while it runs; this placeholder lookup never downloads
				// anything, so a thumbnail appears only if one is already cached.
				loadIntentImage(holder.resourceId, holder.fileName, holder.iv, holder.index);
				//查看图片大图时获取小图
				loadCacheImage(holder.resourceId, null, holder.iv, -1, holder.fileName, load_only_cache_image, -1);
				break;
			case load_only_cache_image:
				//查看大图没有命中缓存时显示loading
				holder.iv.setImageResource(R.drawable.thumb_loading);
				break;
			}
		};
	};
	
	/**
	 * Carries a request from the pool thread to sHandler; a fresh holder is built for each
	 * message, so no instance is shared between loads.
	 */
	static class ViewHolder {
		ImageView iv;
		String resourceId;
		String thumbId;
		String fileName;
		Bitmap bitmap;
		int type;
		int index;
	}
		
	/**
	 * Built from the application context when the class loads, so Application.getInstance() must
	 * already be usable before anything here is first touched.
	 */
	private static LocationClient mLocationClient = new LocationClient(
			Application.getInstance().getApplicationContext()); // 声明LocationClient类
	
	private static LocationClientOption mOption = new LocationClientOption();
	
	private static MyLocationListener mMyListener = new MyLocationListener();
	
	static {
		// This runs once, before any triggerLocation call can start the client; the address is
		// requested because the listener uploads it as text.
		mOption.setIsNeedAddress(true);
		mOption.setCoorType("bd09ll"); // 设置坐标类型
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocationClient.setLocOption(mOption);
		mLocationClient.registerLocationListener(mMyListener);
	}	
	
	static class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			String address = UtilAssist.getLocation(location,true);
			
			Log.d("定位", address);
			mLocationClient.stop();
			AiproInternet.addUserLoginInfo(UserInfoRecord.getInstance()
				.getLoginUserId(), address, new TextHttpResponseHandler(){
		
				@Override
				public void onSuccess(int statusCode,
						Header[] headers,
						String responseString) {
					// A timed-out session is handed to HandleSessionStatus, which sends the login info
					// again after the automatic re-login.
					if(HandleSessionStatus.isSessionTimeOut(responseString)) {
						new HandleSessionStatus(){
							@Override
							public void callPreviousRequest() {
								// The retry reuses the captured location, so after re-login the
								// same address is sent again without starting the client.
								onReceiveLocation(location);
							}
						}.handleSessionTimeOut();
						return;
					}
					GeneralReturn generalReturn = 
							GsonDeal.
								jsonObjectFromString(
									responseString,
									GeneralReturn.class);
					generalReturn.isSuccess();
				}

				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						String responseString, Throwable error) {
				}          
			});
		}
	}
	/**
	 * 用户关注
	 * @param otherUserId
	 */
	public static void addFocus(final String otherUserId,
			final ICallback callback) {
		// On an HTTP failure callbackFailure runs; when the server answers but reports failure,
		// only a toast appears and neither callback method runs. otherUserId must be decimal text,
		// because Long.valueOf parses it for the FocusEvent.
		AiproInternet.addFocus(otherUserId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn =
						GsonDeal.jsonObjectFromString(
								responseString, NormalReturn.class);
				if(normalReturn.isSuccess()) {
					//更改界面
					callback.callbackSuccess();
					// 通知刷新关注信息
					EventBus.getDefault().post(
							new FocusEvent("+", Long.valueOf(otherUserId)));
				} else {
					Application.showToast(R.string.common_tip_focus_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
				Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
				callback.callbackFailure();
			}			
		});
	}
	
	/**
	 * 用户取消关注
	 * @param otherUserId
	 */
	public static void cancelFocus(final String otherUserId,
			final ICallback callback) {
		// Mirrors addFocus: the server's result decides between callbackSuccess plus a "-"
		// FocusEvent and a toast, and only an HTTP failure calls callbackFailure; otherUserId must
		// parse as a long.
		AiproInternet.cancelFocus(otherUserId, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
				Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
				callback.callbackFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn =
						GsonDeal.jsonObjectFromString(
								responseString, NormalReturn.class);
				if(normalReturn.isSuccess()) {
					callback.callbackSuccess();
					// 通知刷新关注信息
					EventBus.getDefault().post(
							new FocusEvent("-", Long.valueOf(otherUserId)));
				} else {
					Application.showToast(R.string.common_tip_focus_cancel_failure);
				}
			}
		});
	}
	
	/**
	 * 获取用户信息
	 * @param userId
	 */
	public static void getUserInfo(long userId,
			final IUserInfoCallback callback) {
		// A server answer flagged unsuccessful and a transport failure both end in
		// callbackFailure, so the caller cannot tell them apart.
		AiproInternet.getUserInfoById(userId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				AccountInfoReturn accountInfoReturn =
					GsonDeal.jsonObjectFromString(
							responseString, AccountInfoReturn.class);
				if(accountInfoReturn.isSuccess()) {
					callback.callbackSuccess(accountInfoReturn.getData());
				} else {
					callback.callbackFailure();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				callback.callbackFailure();
			}
		});
	}
	
	/**
	 * 获取用户头像
	 * @param userId
	 */
	public static void getUserPortrait(final long userId,
			final IBitmapCallback callback) {
		// Uses two requests: the first returns a value in its data field, which is passed to
		// AiproInternet.getUserPortrait to fetch the image bytes. Both steps check for a session
		// time-out, and either retry restarts from the first request.
		AiproInternet.downloadOtherHeadImage(userId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							getUserPortrait(userId, callback);
						}
					}.handleSessionTimeOut();
					return;
				}
				final NormalReturn normalReturn =
					GsonDeal.jsonObjectFromString(
						responseString, NormalReturn.class);
				AiproInternet.getUserPortrait(normalReturn.getData(), 
						new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						try {
							// The bytes are read as UTF-8 only to spot a time-out reply; if none
							// is found, the same bytes are decoded as an image below.
							String responseString = new String(responseBody, "UTF-8");
							if(HandleSessionStatus.isSessionTimeOut(responseString)) {
								new HandleSessionStatus(){
									@Override
									public void callPreviousRequest() {
										getUserPortrait(userId, callback);
									}
								}.handleSessionTimeOut();
								return;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Whatever loadBitmap returns, null included, is passed to
						// callbackSuccess, since there is no check here.
						Bitmap bitmap = 
							UtilAssist.loadBitmap(responseBody);
						callback.callbackSuccess(bitmap);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						callback.callbackFailure();
					}				
				});
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				callback.callbackFailure();
			}
		});
	}
	
	/**
	 * 获取用户分享数量
	 * @param userId
	 * @param callback
	 */
	public static void getUserShareCounts(long userId,
			final ILongCallback callback) {
		AiproInternet.getUserShareCounts(userId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn =
					GsonDeal.jsonObjectFromString(
							responseString, NormalReturn.class);
				if(normalReturn.isSuccess()) {
					//设置数量
					callback.callbackSuccess(Integer.valueOf(normalReturn.getData()));
				} else {
					callback.callbackFailure();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				callback.callbackFailure();
			}
		});
	}
	
	/**
	 * 获取他人的分享
	 * @param userId
	 * @param pageCount
	 * @param callback
	 */
	public static void getUserShare(long userId,int pageCount,
			final IShareDataCallback callback) {
		// pageCount is passed unchanged to the request; on success the parsed share data goes to
		// the callback and anything else ends in callbackFailure.
		AiproInternet.getUserShare(userId, pageCount, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				final Share shareResponse =
					GsonDeal.jsonObjectFromString(
						responseString,Share.class);
				if(shareResponse.isSuccess()) {
					//添加分享数据
					callback.callbackSuccess(shareResponse.getData());
				}else {
					callback.callbackFailure();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				callback.callbackFailure();
			}			
		});
	}

	/**
	 * 加载缩略图
	 * 
	 * @param resourceId
	 * @param fileName
	 * @param type
	 * @param iv
	 */
	public static void loadThumb(final String resourceId, final String fileName,
			final int type, final ImageView iv) {
		// Checks the caches under resourceId + "thumb"; on a full miss loadIntentThumb fetches the
		// thumbnail, and type is passed through unchanged to AiproInternet.loadThumb.
		loadCacheImage(resourceId, null, iv, type, fileName, load_intent_thumb, -1);
	}	
		
	/**
	 * 加载行车记录仪缩略图
	 * @param resourceId
	 * @param thumbId
	 * @param iv
	 */
	public static void loadDrivingThumb(final String resourceId, final String thumbId,
			final ImageView iv) {
		// On a full miss loadIntentDrivingThumb fetches the image by thumbId; the cache key still
		// comes from resourceId, for example "42" gives "42thumb".
		loadCacheImage(resourceId, thumbId, iv, -1, null, load_driving_thumb, -1);
	}
	
	/**
	 * 加载图片
	 * 
	 * @param resourceId
	 * @param fileName
	 * @param iv
	 * @param index
	 */
	public static void loadImage(final String resourceId, final String fileName,
			final ImageView iv, final int index) {
		// index names the progress bar: PBShowEvent(index) is posted on a disk miss and
		// PBHideEvent(index) when the disk bitmap or the download arrives; a memory hit posts
		// neither.
		loadCacheImage(resourceId, null, iv, -1, fileName, load_intent_image, index);
	}
	
	/**
	 * 获取缓存缩略图
	 * @param resourceId
	 * @param fileName
	 * @param type
	 * @param iv
	 */
	private static void loadIntentThumb(final String resourceId, final String fileName,
			final int type,final ImageView iv) {
		// The first request, with the thumbnail flag true, only screens for "DFERROR" in its data
		// field; the thumbnail itself is then requested by fileName and type.
		AiproInternet.getResoureDownloadUrl(fileName, resourceId, true,new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				// A failed first request only shows the status code and the response text as two
				// toasts; the view keeps whatever it showed.
				Application.showToast("arg0 = " + arg0);
				Application.showToast(arg2);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							loadIntentThumb(resourceId, fileName, type, iv);
						}
					}.handleSessionTimeOut();
					return;
				}
				NormalReturn normalReturn =
					GsonDeal.jsonObjectFromString(
							responseString,NormalReturn.class);
				if(normalReturn.getData().equals("DFERROR")) {
					Application.showToast(R.string.common_tip_download_failure);
					return;
				}
				AiproInternet.loadThumb(fileName, type, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Bitmap bitmap = UtilAssist.loadBitmap(responseBody);
						if (bitmap != null) {
							// The bitmap is cached even when the view has moved on to another
							// resource, so a later lookup for this resourceId can find it.
							if (resourceId.equals(iv.getTag())) {
								iv.setImageBitmap(bitmap);
							}
							// This key matches the one loadCacheImage builds for thumbnails, for
							// example resourceId "42" gives "42thumb".
							String key = resourceId + "thumb";
							UtilAssist.writeBitmapToCache(key, bitmap);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Application.showToast(R.string.common_tip_internet_exception);
						Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
						Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
					}
				});
				
			}
		});
	}
	
	/**
	 * 获取缓存数据
	 * @param resourceId
	 * @param thumbId
	 * @param iv
	 * @param type
	 * @param fileName
	 * @param nextStep
	 * @param index
	 */
	private static void loadCacheImage(final String resourceId, 
			final String thumbId,final ImageView iv,final int type,
			final String fileName,final int nextStep,final int index) {
		// 使用缓存前，首先设置图像Id
		iv.setTag(resourceId);
		// 1：先从软缓存中获取图像
		final String key;
		// Every thumbnail kind shares resourceId + "thumb", while the full image uses resourceId
		// alone; for "42" that is "42thumb" and "42". Every call in this file passes one of the
		// four listed codes, so the default branch is not reached from here.
		switch (nextStep) {
		case load_intent_thumb:
		case load_driving_thumb:
		case load_only_cache_image:
			key = resourceId + "thumb";
			break;
		case load_intent_image:
			key = resourceId;
			break;
		default:
			key = null;
			break;
		}
		// A memory hit binds the bitmap right away on the calling thread and skips the pool, the
		// handler and any progress events, so callers must be on the thread that owns the view.
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(key);
		// 软缓存存在数据
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			// 软缓存中没有数据
			// 开启一个线程从硬缓存中获取图像；然后填充图像
			sThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Message msg;
					// 填充硬缓存到软缓存
					DiskLruCache.Snapshot snapshot = UtilAssist
							.getDiskCacheSnapshot(key);
					// 硬缓存也没有数据，从网络上下载缩略图
					if (snapshot == null) {
						// On a disk miss the network request is not started here; the holder is
						// passed to sHandler, which starts it from the handler's thread.
						msg = sHandler.obtainMessage();
						ViewHolder holder = new ViewHolder();
						holder.iv = iv;
						holder.resourceId = resourceId;
						switch (nextStep) {
						case load_intent_thumb:
							holder.fileName = fileName;
							holder.type = type;
							msg.what = load_intent_thumb;
							break;
						case load_driving_thumb:
							holder.thumbId = thumbId;
							msg.what = load_driving_thumb;
							break;
						case load_intent_image:
							//硬缓存中没有数据需要显示loading图标
							EventBus.getDefault().post(
									new PBShowEvent(index));
							holder.fileName = fileName;
							holder.index = index;
							msg.what = load_intent_image;
							break;
						}
						msg.obj = holder;
						sHandler.sendMessage(msg);
					} else {
						// 硬缓存中存在数据，读取硬缓存的图像
						ViewHolder holder = new ViewHolder();
						// The bitmap is decoded from the snapshot's first value on the pool
						// thread, so the handler only has to bind it.
						holder.bitmap = UtilAssist.loadBitmap(snapshot
								.getInputStream(0));
						holder.iv = iv;
						holder.resourceId = resourceId;
						// Passing index on lets the load_cache_image handler hide the progress bar
						// for full images; thumbnail paths carry -1 and post nothing.
						holder.index = index;
						// 绑定图像设置
						msg = sHandler.obtainMessage();
						msg.obj = holder;
						msg.what = load_cache_image;
						sHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	
	/**
	 * 获取行车记录仪缩略图，并缓存
	 * @param resourceId
	 * @param thumbId
	 * @param iv
	 */
	private static void loadIntentDrivingThumb(final String resourceId, final String thumbId,
			final ImageView iv) {
		// The first request asks for the thumbnail's path by thumbId; after a reply flagged
		// successful, the image is fetched from a fixed server prefix joined to that path. Both
		// failure handlers are empty, so a failed load leaves the view unchanged and shows
		// nothing.
		AiproInternet.downloadCarRecordThumb(thumbId,
				new TextHttpResponseHandler(){

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responseString) {
						NormalReturn normalReturn;
						if(HandleSessionStatus.isSessionTimeOut(responseString)) {
							new HandleSessionStatus(){
								@Override
								public void callPreviousRequest() {
									loadIntentDrivingThumb(resourceId, thumbId, iv);
								}
							}.handleSessionTimeOut();
							return;
						}
						normalReturn =
							GsonDeal.jsonObjectFromString(
									responseString, NormalReturn.class);
						if(normalReturn.isSuccess()) {
							AiproInternet.loadImage("http://www.media-server.example" 
									+ normalReturn.getData(), 
									new AsyncHttpResponseHandler(){

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
										}

										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											Bitmap bitmap = 
												UtilAssist.loadBitmap(arg2);
											if (bitmap != null) {
												if (resourceId.equals(iv.getTag())) {
													iv.setImageBitmap(bitmap);
												}
												// Caching under resourceId + "thumb" means a later
												// loadDrivingThumb for the same resourceId is served
												// from cache without these two requests.
												String key = resourceId + "thumb";
												UtilAssist.writeBitmapToCache(key, bitmap);
											}
										}									
							});
						}
					}
				});		
	}
	
	/**
	 * 通过网络获取图片，并显示，添加到缓存中
	 * @param resourceId
	 * @param fileName
	 * @param iv
	 */
	public static void loadIntentImage(final String resourceId, final String fileName, 
			final ImageView iv, final int index) {
		// Called by sHandler after a disk miss for a full image. The first request, with the
		// thumbnail flag false, screens the reply for "DFERROR" and session time-out; the picture
		// is then fetched by fileName.
		AiproInternet.getResoureDownloadUrl(fileName, resourceId, false,new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							loadIntentImage(resourceId, fileName, iv, index);
						}
					}.handleSessionTimeOut();
					return;
				}
				NormalReturn normalReturn =
					GsonDeal.jsonObjectFromString(
							responseString,NormalReturn.class);
				if(normalReturn.getData().equals("DFERROR")) {
					Application.showToast(R.string.common_tip_download_failure);
					return;
				}
					
				AiproInternet.loadPicture(fileName,new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The progress bar is hidden before decoding, so it stops even when the
						// bytes do not decode.
						EventBus.getDefault().post(
								new PBHideEvent(index));
						Bitmap bitmap = UtilAssist.loadBitmap(responseBody);
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
							// resourceId alone is the full-image key that loadCacheImage uses for
							// load_intent_image.
							String key = resourceId;
							UtilAssist.writeBitmapToCache(key, bitmap);
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Application.showToast(R.string.common_tip_internet_exception);
						Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
						Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
					}
				});
			}
		});
		
	}
	
	/**
	 * 删除分享
	 * @param shareId
	 * @param position
	 */
	public static void deleteShare(String shareId,final int position) {
		// position is not sent to the server; it rides in the DeleteShare event so subscribers
		// know which item was removed.
		AiproInternet.deleteShare(shareId,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn response = 
					GsonDeal.jsonObjectFromString(
						responseString, NormalReturn.class);
				if(response.isSuccess()) {
					EventBus.getDefault().post(
							new DeleteShare(position));
					Application.showToast(R.string.tip_delete_signal_picture_success);
				} else {
					Application.showToast(R.string.tip_delete_signal_picture_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
			}
		});
	}
	
	/**
	 * 修改用户密码
	 * @param newPwd
	 */
	public static void modifyPassword(final String newPwd) {
		// Changes the password, then logs in again with it. A successful re-login replaces the
		// stored headers, session id, login time and saved credentials before
		// ModifyPasswordEvent(true) is posted.
		AiproInternet.modifyPassword(newPwd, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn;
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							modifyPassword(newPwd);
						}
					}.handleSessionTimeOut();
					return;
				}
				normalReturn =
					GsonDeal.jsonObjectFromString(
							responseString, NormalReturn.class);
				if(normalReturn.isSuccess()) {					
					Application.showToast(R.string.common_tip_modify_pwd_success);
					//修改密码成功后用新密码重新登录
					AiproInternet.userLogin(UserInfoRecord.getInstance()
							.getLoginUserName(), newPwd,
							new TextHttpResponseHandler(){

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									NormalReturn normalReturn =
											GsonDeal.jsonObjectFromString(
													responseString, NormalReturn.class);
									if (normalReturn.isSuccess()) {
										//保存异步请求head
										Application.header = headers;										
										
										// Every header is scanned; if more than one Set-Cookie
										// holds JSESSIONID, the last one read sets the session id.
										for(int i=0; i < headers.length; i++){ 
		                                	Log.d("HttpRequestHandle", "head:"+headers[i].getName()); 
		                                	if(headers[i].getName().equals("Set-Cookie")&&headers[i].getValue().indexOf("JSESSIONID=")!=-1)
		                                	{
		                                		String sessionId=headers[i].getValue();
		                                		
		                                		// Takes the text between the first '=' and the first
		                                		// ';'. For example, "JSESSIONID=abc123; Path=/"
		                                		// gives "abc123"; without a ';' it runs to the end.
		                                		UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId.indexOf("=")+1, (sessionId + ";").indexOf(";")));
		                                	}
		                                } 
										Date dt=new Date();
										// Login time is kept in whole seconds: 5999 ms becomes 5,
										// because integer division drops the remainder.
										long lSysTime1 = dt.getTime()/1000;
			                            UserInfoRecord.getInstance().setLoginTime(lSysTime1);
										//重新登录
										UserInfoRecord.getInstance().
											setLoginUserNameAndPassword(
													UserInfoRecord.getInstance().
													getLoginUserName(), 
													newPwd, true);
										// Starting location here makes the listener upload the
										// current address as login info once a fix arrives.
										HttpRequestHandle.triggerLocation();
										Application.showToast(R.string.common_tip_modify_pwd_success);
										EventBus.getDefault().post(
												new ModifyPasswordEvent(true));
									} else {
										Application.showToast(R.string.common_tip_mps_login_failure);
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										String arg2, Throwable arg3) {
									Application.showToast(R.string.common_tip_mps_login_failure);
								}
					});
				} else {
					Application.showToast(R.string.common_tip_modify_pwd_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
			}
		});
	}
	
	/**
	 * 请求消息中心记录
	 * @param userId
	 * @param pageCount
	 * @param pageSize
	 */
	public static void getAlarmRecord(final long userId,final int pageCount,final int pageSize) {
		// After any reply other than a time-out, and after an HTTP failure, exactly one
		// AlarmRecordEvent is posted; subscribers get the data with true, or null with false.
		AiproInternet.getAlarmRecord(userId, pageCount, pageSize, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							getAlarmRecord(userId, pageCount, pageSize);
						}
					}.handleSessionTimeOut();
					return;
				}
				AlarmRecord record =
						GsonDeal.jsonObjectFromString(
								responseString, AlarmRecord.class);
				if(record.isSuccess()) {
					EventBus.getDefault().post(
							new AlarmRecordEvent(record.getData(),true));
				} else {
					EventBus.getDefault().post(
							new AlarmRecordEvent(null,false));
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				EventBus.getDefault().post(
						new AlarmRecordEvent(null,false));
			}
		});
	}
	
	/**
	 * 删除消息记录
	 * @param lists
	 */
	public static void deleteAlarmRecord(final ArrayList<String> lists) {
		// The same list is placed in AlarmRecordDeleteEvent only when the server confirms; a
		// failed reply or an HTTP failure posts nothing.
		AiproInternet.deleteAlarmRecord(lists, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus(){
						@Override
						public void callPreviousRequest() {
							deleteAlarmRecord(lists);
						}
					}.handleSessionTimeOut();
					return;
				}
				NormalReturn response = GsonDeal.jsonObjectFromString(
						responseString, NormalReturn.class);
				if(response.isSuccess()) {
					EventBus.getDefault().post(
						new AlarmRecordDeleteEvent(lists));	
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
			}
		});
	}
	
	public static void triggerLocation() {
		// Each call starts the shared client; the listener stops it after the first fix, so each
		// call leads to at most one address upload per fix received.
		mLocationClient.start();
	}
	
	public static void unregisterLocationListener() {
		// Removes the single registered listener; location fixes after this no longer send login
		// info.
		mLocationClient.unRegisterLocationListener(mMyListener);
	}	

}
