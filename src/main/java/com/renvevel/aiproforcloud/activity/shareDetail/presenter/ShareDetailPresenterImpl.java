/*
 * Turns user actions on the share-detail screen into model requests and sends the results back to
 * the view. Each action method hands the model an anonymous async HTTP handler. On a response, the
 * handler reads the server's success flag: true calls the matching view callback, false usually
 * shows a toast. A transport failure shows a toast and logs the status code and body. The image
 * loaders decode the returned bytes, show the bitmap in the given ImageView, store it through
 * UtilAssist's cache and, in some cases, save it as the share image file.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.shareDetail.model.IShareDetailModel;
import com.renvevel.aiproforcloud.activity.shareDetail.model.ShareDetailModelImpl;
import com.renvevel.aiproforcloud.activity.shareDetail.view.IShareDetailView;
import com.renvevel.aiproforcloud.activity.shareDetail.view.ShareDetailActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享详情页逻辑运行类
 */

public class ShareDetailPresenterImpl implements IShareDetailPresenter {

	/**
	 * Created in the constructor and used for every request, so each presenter talks to its own
	 * model instance.
	 */
	private IShareDetailModel mIShareDetailModel;
	/**
	 * View this presenter drives; every success callback and most toasts are aimed at the screen
	 * it represents.
	 */
	private IShareDetailView mIShareDetailView;
	/**
	 * Worker pool used only by the Handler variant of loadPicture, where it decodes disk-cached
	 * pictures away from the calling thread.
	 */
	private ExecutorService mThreadPool;
	/**
	 * The view is injected while the model is built here, so each presenter always talks to a
	 * ShareDetailModelImpl.
	 */
	public ShareDetailPresenterImpl(IShareDetailView shareDetail) {
		mIShareDetailView = shareDetail;
		mIShareDetailModel = new ShareDetailModelImpl();
		mThreadPool = Executors.newFixedThreadPool(5);
	}

	@Override
	public void approve(String shareId) {
		// A server-level refusal, where the request succeeded but the success flag is false, and a
		// network failure give different toasts; only a success reaches approveCallback.
		mIShareDetailModel.approve(shareId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.approveCallback();
				} else {
					Application.showToast(R.string.common_tip_approval_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void cancelApproval(String shareId) {
		// Same pattern as approve, but the view is told through cancelApprovalCallback and a
		// refusal shows the cancel-approval failure text.
		mIShareDetailModel.cancelApproval(shareId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.cancelApprovalCallback();
				} else {
					Application.showToast(R.string.common_tip_approval_cancel_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_download_failure);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void collect(String shareId) {
		// Collecting follows the same flag check; only a true success flag reaches
		// collectionCallback.
		mIShareDetailModel.collect(shareId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.collectionCallback();
				} else {
					Application.showToast(R.string.common_tip_collect_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void cancelCollection(String shareId) {
		// Cancelling a collection mirrors collect, ending in cancelCollectionCallback on success.
		mIShareDetailModel.cancelCollection(shareId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.cancelCollectionCallback();
				} else {
					Application.showToast(R.string.common_tip_collect_cancel_failure);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void share(String shareUrl, String imagePath, Context context) {

		// Sharing is passed straight to the model with the caller's Context; no handler is given,
		// so the presenter gets no result and the view gets no callback.
		mIShareDetailModel.share(shareUrl, imagePath, context);

	}

	@Override
	public void comment(String content, String shareId ) {
		// The comment text and share id go to the model together; on success the view's
		// commentCallback runs with no data, so the view must reload comments itself, for example
		// through getAllcomments.
		mIShareDetailModel.comment(content, shareId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.commentCallback();
				} else {
					Application.showToast(R.string.common_tip_comment_failure);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
				Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
			}
		});
	}

	@Override
	public void focus(String otherUserId) {
		// Following another user uses that user's id rather than a share id; the result handling
		// matches the other actions.
		mIShareDetailModel.focus(otherUserId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal
						.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.focusCallback();
				} else {
					Application.showToast(R.string.common_tip_focus_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void cancelFocus(String otherUserId) {
		// Unfollowing mirrors focus and ends in cancelFocusCallback.
		mIShareDetailModel.cancelFocus(otherUserId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				NormalReturn response = GsonDeal
						.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.cancelFocusCallback();
				} else {
					Application.showToast(R.string.common_tip_focus_cancel_failure);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});
	}

	@Override
	public void loadThumb(int position, String resourceId, String fileName,
			ImageView iv, int type) {
		// Thumbnails are cached under resourceId plus "thumb". For resourceId "42" the key is
		// "42thumb", which keeps it apart from the full picture cached under "42" by loadPicture.
		mIShareDetailModel.loadThumb(resourceId, fileName, type, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Bitmap bitmap = UtilAssist.loadBitmap(arg2);
				// If the bytes cannot be decoded, the ImageView stays unchanged and nothing is
				// cached or saved.
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					String key = resourceId + "thumb";
					UtilAssist.writeBitmapToCache(key, bitmap);
					// Only the thumbnail at position 0 is also written to the share image file, so
					// the first item's thumbnail is what gets shared.
					if (position == 0) {
						UtilAssist.bitmapToFile(bitmap,
								ShareDetailActivity.IMAGE_SHARE);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Application.showToast( R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});

	}

	@Override
	public void loadThumb(String resourceId, String fileName,
			ImageView iv, int type) {
		// Same as the positional overload but never touches the share image file; use it when the
		// thumbnail must not replace the image being shared.
		mIShareDetailModel.loadThumb(resourceId, fileName, type, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Bitmap bitmap = UtilAssist.loadBitmap(arg2);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					String key = resourceId + "thumb";
					UtilAssist.writeBitmapToCache(key, bitmap);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Application.showToast( R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});

	}

	/**
	 * 加载大图分享
	 */
	@Override
	public void loadPicture(String resourceId, String fileName, ImageView iv) {

		// Full pictures are cached under the bare resourceId, and each decoded picture overwrites
		// the share image file.
		mIShareDetailModel.loadPicture(resourceId, fileName, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Application.showToast( R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Bitmap bitmap = UtilAssist.loadBitmap(arg2);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					String key = resourceId;
					UtilAssist.writeBitmapToCache(key, bitmap);
					UtilAssist.bitmapToFile(bitmap,
							ShareDetailActivity.IMAGE_SHARE);

				}
			}
		});

	}

	@Override
	public void loadPicture(String resourceId, String fileName, ImageView iv, Handler handler) {
		// A disk-cache snapshot for resourceId decides the path: null means a miss and a network
		// download, otherwise the cached bytes are decoded locally.
		final DiskLruCache.Snapshot snapshot = UtilAssist.getDiskCacheSnapshot(resourceId);
		if(snapshot==null){
			mIShareDetailModel.loadPicture(resourceId, fileName, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Application.showToast( R.string.common_tip_internet_exception);
					Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
					Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Bitmap bitmap = UtilAssist.loadBitmap(arg2);
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
						String key = resourceId;
						UtilAssist.writeBitmapToCache(key, bitmap);
						UtilAssist.bitmapToFile(bitmap,
								ShareDetailActivity.IMAGE_SHARE);

						// The caller's handler gets resourceId only after a picture was decoded
						// and shown. A network failure or an undecodable body sends it nothing.
						Message msg = handler.obtainMessage();
						msg.obj = resourceId;
						handler.sendMessage(msg);
					}
				}
			});
		}else{
			
			//在当前线程创建Handler,子线程解码后的图片交回此线程显示
			final Handler handler2 = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Bitmap bitmap = (Bitmap) msg.obj;
					iv.setImageBitmap(bitmap);
				}
			};
			//开启子线程
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// The snapshot's first stream, index 0, is decoded on a pool thread, so disk
					// reads and bitmap decoding stay off the calling thread.
					Bitmap bitmap = UtilAssist.loadBitmap(snapshot.getInputStream(0));
					
					// On the cache-hit path the caller is notified with resourceId before the
					// bitmap is posted for display. On the network path, notification comes after
					// the image is set.
					Message msg = handler.obtainMessage();
					msg.obj = resourceId ;
					handler.sendMessage(msg);
					
					Message msg2 = handler2.obtainMessage();
					msg2.obj = bitmap ;
					handler2.sendMessage(msg2);
					
					// The share file is written on the pool thread after both messages are posted,
					// so the display does not wait on the file write.
					UtilAssist.bitmapToFile(bitmap,ShareDetailActivity.IMAGE_SHARE);
				}
				
			});
			
		}
		
	}
	/**
	 * 获取所有评论
	 */
	@Override
	public void getAllcomments(String shareId) {
		// Comments are parsed as a raw JSONObject and passed whole to the view. A false success
		// flag does nothing, and malformed JSON is only printed.
		mIShareDetailModel.getAllcomments(shareId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			      try {
                          JSONObject jsonObject = new JSONObject(responseString);
					   if (jsonObject.getBoolean("success")) {
						   mIShareDetailView.getCommentsCallback(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl", "arg0 = " + arg0);
				Log.d("ShareDetailPresenterImpl", "arg2 = " + arg2);
			}
		});

	}

	@Override
	public void loadVideoUrl(String resourceId, String fileName) {
		// On success the response's data field is handed to getVideoUrlCallback; an unsuccessful
		// response is ignored without a toast.
		mIShareDetailModel.loadVideoUrl(resourceId, fileName, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				NormalReturn response = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if (response.isSuccess()) {
					mIShareDetailView.getVideoUrlCallback(response.getData());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast( R.string.common_tip_internet_exception);
				Log.d("ShareDetailPresenterImpl","arg0 = "+arg0);
				Log.d("ShareDetailPresenterImpl","arg2 = "+arg2);
			}
		});

	}
}
