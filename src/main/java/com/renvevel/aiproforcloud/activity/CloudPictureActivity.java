/*
 * Shows the user's cloud pictures as a pull-to-refresh list of day groups, each holding a grid of
 * thumbnails, and lets the user select pictures to share or delete. A page is requested from the
 * shared UserInfoRecord, and the result arrives as a broadcast. The receiver then collects that
 * page's ids, asks for download URLs, and on success DataDealWithDate regroups the whole shared
 * resource list by upload day, newest first, before the adapters redraw. mCheckedPictureLists and
 * mIsMulSelect hold the selection state that ChildAdapter reads. Pull-down refresh and the SHARE
 * and DELETE messages handled by mRefreshAftreOperateHandler reset that state.
 */
package com.renvevel.aiproforcloud.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.shareDetail.presenter.IShareDetailPresenter;
import com.renvevel.aiproforcloud.activity.shareDetail.presenter.ShareDetailPresenterImpl;
import com.renvevel.aiproforcloud.activity.shareDetail.view.IShareDetailView;
import com.renvevel.aiproforcloud.adapter.CategoryAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.factory.IntentFilterFactory;
import com.renvevel.aiproforcloud.fragment.PBDialogFragment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.BatchRemoveReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Works as an IShareDetailView so that ShareDetailPresenterImpl can load thumbnails into grid
 * cells; the other view callbacks are left empty.
 */
public class CloudPictureActivity extends BaseActivity implements IShareDetailView {
	@SuppressLint("NewApi")
	@Override
	public void initMember() {
		mPresenter = new ShareDetailPresenterImpl(this);
		// Page size is three pictures per visible row, so 6 rows give 18 pictures per page request
		// and per download-URL batch.
		mPictureCounts = getRows() * 3;
		mCheckedPictureLists = new ArrayList<String>();
		resourcesDownLoad = new HashMap<String, String>();
		Logd("150326 -- initMember -- size = "
				+ UserInfoRecord.getInstance().getResourceInfoList().size()
				+ ",lists.size:" + lists.size());
		// Registered here and unregistered in onDestroy; page results only reach the screen
		// through this receiver.
		broadcastReceiverForResourceFileFragment = new BroadcastReceiverForResourceFileFragment();
		registerReceiver(broadcastReceiverForResourceFileFragment,
				IntentFilterFactory.getIntentFilter(3));

		// Both the budget and sizeOf are in kilobytes: a 256 MB heap is 262144 KB, and one
		// twentieth of it is a 13107 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 20;
		Logd("cachesize:" + cacheSize);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Reports each entry's weight in KB so it matches the KB budget passed to the
				// LruCache constructor.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@SuppressLint("NewApi")
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key; a later put with the same key is ignored
		// instead of replacing it.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	@TargetApi(12)
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	@Override
	public void findWidget() {
		mOperationContainerRly = (RelativeLayout) findViewById(R.id.rly_cloudPictureActivity_operation_container);
		mDeleteImgBtn = (ImageButton) findViewById(R.id.imgBtn_cloudPictureActivity_operation_delete);
		mShareImgBtn = (ImageButton) findViewById(R.id.imgBtn_cloudPictureActivity_operation_share);
		List_Picture = (PullToRefreshListView) findViewById(R.id.pull_refresh_picture_list);
		mImgbtnBack = (ImageButton) findViewById(R.id.imgBtn_cloudPictureActivity_navigation_back);
		mBtnSelectDevice = (Button) findViewById(R.id.btn_cloudPictureActivity_navigation_selectDevice);
		mTvDeviceName = (TextView) findViewById(R.id.tv_cloudPictureActivity_device);
		mSelectPictureBtn = (Button) findViewById(R.id.btn_cloudPictureActivity_navigation_selectPicture);

		// initWidget attaches listeners to mDeleteConfirmBtn and mDeleteCancelBtn, which exist
		// only after this call has inflated the delete popup.
		initPopupWindow();
	}

	@Override
	public void initWidget() {

		// Covers the first page request made in initOther; the receiver or the URL callbacks hide
		// the dialog again.
		showDialogFragment();
		footerView = getLayoutInflater().inflate(R.layout.footer_loaddata,
				null);

		itemAdapter = new ParentAdapter(this, lists);

		// BOTH enables the two gestures: pulling down reloads page 1, and pulling up requests the
		// next page.
		List_Picture.setMode(Mode.BOTH);
		List_Picture.setAdapter(itemAdapter);
		List_Picture
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// A reload discards the selection and leaves multi-select mode, because
						// the ids may no longer be on screen after regrouping.
						mCheckedPictureLists.clear();
						mIsMulSelect = false;
						mSelectPictureBtn.setText(R.string.common_navigation_multiSelectPicture);
						mOperationContainerRly.setVisibility(View.GONE);
						pageCount = 1;
						UserInfoRecord.getInstance().getPhotoResource(pageCount,
								mPictureCounts);
						showDialogFragment();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						loadMoreData();
						showDialogFragment();
					}
				});

		mShareImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At most nine pictures can be shared at once; ten or more selected shows the
				// limit toast instead.
				if (mCheckedPictureLists.size() <= 9) {
					ShareSdkUtils shareUtils = new ShareSdkUtils(CloudPictureActivity.this);
					
					// 第一个参数是要分享的资源的id，第二个参数是要分享的资源的类别
					Map<String, String> shareEntity = new HashMap<String, String>();
					// Every selected id is given the same literal type string as its value.
					for(String resourceId : mCheckedPictureLists) {
						shareEntity.put(resourceId, "ResourceType");
					}
					
					shareUtils.showShareDesc(shareEntity,
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1,
										String arg2) {
									// On a session timeout the re-request hook is empty, so the
									// share is not retried after the session is restored.
									if (HandleSessionStatus
											.isSessionTimeOut(arg2)) {
										new HandleSessionStatus() {

											@Override
											public void callPreviousRequest() {

											}
										}.handleSessionTimeOut();
									} else {
										Application
												.showToast(R.string.common_share_success);
										// The SHARE message clears the selection and the operation
										// bar on the handler's thread.
										mRefreshAftreOperateHandler
												.sendEmptyMessage(SHARE);
									}
								}

								// A failed share is ignored, and the selection stays as it was.
								@Override
								public void onFailure(int arg0, Header[] arg1,
										String arg2, Throwable arg3) {
								}
							});
				} else {
					Application.showToast(R.string.activity_cloud_picture_share_limit);
				}
			}

		});

		final String deleteStr = getResources().getString(
				R.string.common_delete);
		final String pictures = getResources().getString(
				R.string.common_pictures);
		mDeleteImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bar is hidden while the confirmation popup is up, and the popup's dismiss
				// listener shows it again. The button text reads, for example, deleteStr + "3" +
				// pictures.
				mOperationContainerRly.setVisibility(View.GONE);

				mDeleteConfirmBtn.setText(deleteStr + mCheckedPictureLists.size() + pictures);
				hideOrShowDeletePoputWindow();
			}
		});

		// Replaces the listener that initPopupWindow set on this button; this one only starts
		// batchRemove.
		mDeleteConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				batchRemove();
			}
		});

		mDeleteCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowDeletePoputWindow();
			}
		});

		mImgbtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnSelectDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindow();
			}
		});

		mSelectPictureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaving multi-select clears the selection. Entering it shows the bar only if ids
				// are still selected. notifyDataSetChanged rebinds every row, so the grids show or
				// hide their checkboxes.
				mIsMulSelect = !mIsMulSelect;
				if (!mIsMulSelect) {
					mOperationContainerRly.setVisibility(View.GONE);
					mCheckedPictureLists.clear();
					((Button) arg0).setText(R.string.common_navigation_multiSelectPicture);
				} else {
					if (mCheckedPictureLists.size() > 0) {
						mOperationContainerRly.setVisibility(View.VISIBLE);
					}
					((Button) arg0).setText(R.string.common_navigation_cancel);
				}
				itemAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows the footer and advances the page before requesting it. The receiver steps pageCount
	 * back if the request fails.
	 */
	private void loadMoreData() {
		footerView.setVisibility(View.VISIBLE);
		footerView.setPadding(0, 0, 0, 0);
		pageCount++;
		UserInfoRecord.getInstance().getPhotoResource(pageCount, mPictureCounts);

	}

	public int getRows() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Counts 90 dp rows that fit in the screen height, less one. For 1920 px at density 3:
		// 1920 / 270 = 7.1, which truncates to 7, less 1 gives 6 rows.
		int rows = (int) (dm.heightPixels / (90 * dm.density)) - 1 ;// 算出行数

		return rows;
	}

	@Override
	public void initOther() {
		initPopupWindow();
		// Asks for page 1; the result comes back through BroadcastReceiverForResourceFileFragment,
		// not as a return value.
		UserInfoRecord.getInstance().getPhotoResource(1, mPictureCounts);
	}

	@Override
	protected void onResume() {
		// Regroups from the shared resource list on every resume, so changes made to that list
		// while the activity was hidden are shown.
		DataDealWithDate();
		itemAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dismisses any popup that is still showing before the activity's window goes away.
		unregisterReceiver(broadcastReceiverForResourceFileFragment);
		if (pwMyPopWindow.isShowing()) {
			pwMyPopWindow.dismiss();
		}

		if (mDeletePopupWindow.isShowing()) {
			mDeletePopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Fills resourcesDownLoad with id to file name for the current page only. The range is
	 * [(pageCount - 1) * n, pageCount * n); with n = 18 and pageCount = 2 that is indices 18 to
	 * 35. The map is cleared first, so earlier pages are not requested again.
	 */
	public void downloadEntityDeal() {
		resourcesDownLoad.clear();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance()
				.getResourceInfoList();
		Logd("------------downloadEntityDeal-------resources.size:"
				+ resources.size());
		int i = 0;
		for (ResourceInfo info : resources) {
			if (i < pageCount * mPictureCounts
					&& i >= (pageCount - 1) * mPictureCounts)

			{
				resourcesDownLoad.put(info.getId(), info.getFileName());
			}
			i++;
		}

	}

	/**
	 * Groups every shared resource by its yyyy-MM-dd upload day. That key format sorts as text in
	 * calendar order, so walking the sorted keys backwards puts the newest day first. Inside a
	 * group, items keep their order from the shared list.
	 */
	public void DataDealWithDate() {
		Logd("------------DataDealWithDate-------");
		// Clears in place because ParentAdapter holds this same list, so callers must call
		// notifyDataSetChanged afterwards.
		lists.clear();
		HashMap<String, ArrayList<ResourceInfo>> map = new HashMap<String, ArrayList<ResourceInfo>>();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance()
				.getResourceInfoList();
		Logd("resource size:" + resources.size());
		for (ResourceInfo info : resources) {

			String date = TimeTag.dateFomart(info.getUploadTime(), "yyyy-MM-dd");
			Set<String> dateSets = map.keySet();

			if (!dateSets.contains(date)) {
				map.put(date, new ArrayList<ResourceInfo>());
			}

			map.get(date).add(info);

		}

		Object[] objects = map.keySet().toArray();
		Arrays.sort(objects);
		for (int i = objects.length - 1; i >= 0; i--) {
			lists.add(map.get(objects[i]));
		}

		Logd("lists size" + lists.size());
	}

	// 初始化popupwindow
	public void initPopupWindow() {
		// Builds two popups: the device list anchored under the device button, and a full-width
		// delete confirmation popup shown at the bottom.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.list_item_popupwindow_devices, null);
		pwMyPopWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		View layout2 = inflater.inflate(R.layout.popupwindow_delete, null);
		mDeletePopupWindow = new PopupWindow(layout2,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mDeleteConfirmBtn = (Button) layout2
				.findViewById(R.id.btn_popupwindow_delete);
		mDeleteConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				batchRemove();
				hideOrShowDeletePoputWindow();
			}
		});

		mDeleteCancelBtn = (Button) layout2
				.findViewById(R.id.btn_popupwindow_cancel);
		mDeleteCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowDeletePoputWindow();
			}
		});

		// A background drawable, outside touch and focus together let a touch outside the popup,
		// or Back, dismiss it.
		pwMyPopWindow.setBackgroundDrawable(UtilAssist.getDrawable());

		pwMyPopWindow.setOutsideTouchable(true);

		pwMyPopWindow.setFocusable(true);

		mDeletePopupWindow.setOutsideTouchable(true);

		mDeletePopupWindow.setBackgroundDrawable(UtilAssist.getDrawable());

		mDeletePopupWindow.setFocusable(true);

		// Every dismissal undoes the dimming from hideOrShowDeletePoputWindow and shows the
		// operation bar again. The DELETE handler hides the bar later if nothing is left selected.
		mDeletePopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mOperationContainerRly.setVisibility(View.VISIBLE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		mDeletePopupWindow.setAnimationStyle(R.style.Popupwindow_anim_sytle);
	}

	/**
	 * Toggles the delete popup. When showing it, the window is dimmed to 0.4 alpha, and the
	 * dismiss listener restores full alpha.
	 */
	public void hideOrShowDeletePoputWindow() {
		if (mDeletePopupWindow.isShowing()) {
			mDeletePopupWindow.dismiss();
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mDeletePopupWindow.showAtLocation(
					(View) findViewById(R.id.rly_cloudPictureActivity_main),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Toggles the device popup directly below the device button.
	 */
	public void hideOrShowPopupWindow() {
		if (pwMyPopWindow.isShowing()) {
			pwMyPopWindow.dismiss();
		} else {
			pwMyPopWindow.showAsDropDown(mBtnSelectDevice);
		}

	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	/**
	 * DELETE and SHARE (4 << 2 = 16) are the two message codes that mRefreshAftreOperateHandler
	 * switches on.
	 */
	public static final int DELETE = 1;
	public static final int SHARE = 4 << 2;
	View footerView;
	PullToRefreshListView List_Picture;
	/**
	 * One-based number of the page most recently requested; downloadEntityDeal uses it to pick
	 * that page's slice.
	 */
	int pageCount = 1;
	/**
	 * The message code that makes handler end the pull-to-refresh animation.
	 */
	int loadCompleteArg = 8;
	/**
	 * Day groups, newest first; this is the same list object as ParentAdapter's _datalist.
	 */
	ArrayList<ArrayList<ResourceInfo>> lists = new ArrayList<ArrayList<ResourceInfo>>();
	BroadcastReceiverForResourceFileFragment broadcastReceiverForResourceFileFragment;
	private PopupWindow pwMyPopWindow;
	private PopupWindow mDeletePopupWindow;
	private RelativeLayout mOperationContainerRly;
	private ImageButton mDeleteImgBtn;
	private ImageButton mShareImgBtn;
	/**
	 * Resource id to file name for the page being fetched, filled by downloadEntityDeal.
	 */
	Map<String, String> resourcesDownLoad;
	private Button mBtnSelectDevice;
	private Button mSelectPictureBtn;
	private Button mDeleteConfirmBtn;
	private Button mDeleteCancelBtn;
	private TextView mTvDeviceName;
	private LruCache<String, Bitmap> mMemoryCache;
	private int mPictureCounts = 0;
	private ImageButton mImgbtnBack;
	private PBDialogFragment mPbDialogFragment;
	public static final String DIALOG = "dialog";
	private IShareDetailPresenter mPresenter;
	private int start_index;
	private int end_index;
	ParentAdapter itemAdapter;
	/**
	 * Applies the results of sharing and deleting on the main thread. For DELETE, originalSize is
	 * the selection size before pruning. For example, 3 selected with 0 left shows the all-success
	 * toast, 3 left shows the all-failed toast, and 1 left shows the partial-failure toast. An
	 * originalSize of 0 shows no toast.
	 */
	Handler mRefreshAftreOperateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELETE: {
				int originalSize = msg.getData().getInt("originalSize");
				if (mCheckedPictureLists.size() == 0) {
					mOperationContainerRly.setVisibility(View.GONE);
					mSelectPictureBtn.setText(R.string.common_navigation_multiSelectPicture);
					mIsMulSelect = false;
					if (originalSize > 1) {
						Application.showToast(R.string.tip_delete_all_pictures_success);
					} else if (originalSize == 1){
						Application.showToast(R.string.tip_delete_signal_picture_success);
					}
				} else {
					if(mCheckedPictureLists.size() == originalSize) {
						Application.showToast(R.string.tip_delete_all_pictures_failure);
					} else {
						Application.showToast(R.string.tip_delete_some_of_pictures_failure);
					}
				}

				itemAdapter.notifyDataSetChanged();
			}
				break;
			case SHARE: {
				mCheckedPictureLists.clear();
				mOperationContainerRly.setVisibility(View.GONE);
				mSelectPictureBtn.setText(R.string.common_navigation_multiSelectPicture);
				mIsMulSelect = false;
				itemAdapter.notifyDataSetChanged();
			}
				break;
			}
		}

	};

	/**
	 * Ends the list's refresh animation when it receives loadCompleteArg; other codes pass to the
	 * default handling.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == loadCompleteArg) {
				List_Picture.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	// Title views are hidden and collapsed to zero size
	private CategoryAdapter mCategoryAadpter = new CategoryAdapter() {
		@Override
		protected View getTitleView(String caption, int index, View convertView, ViewGroup parent) {
			TextView tv = (TextView) CloudPictureActivity.this.getLayoutInflater()
					.inflate(R.layout.common_list_item_device_name, null);
			tv.setText(caption);
			tv.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(0, 0);
			tv.setLayoutParams(params);
			return tv;
		}
	};

	/**
	 * Reacts to the two page-result actions: on success it fetches download URLs for the page and
	 * then redraws, and on failure it only ends the loading state.
	 */
	public class BroadcastReceiverForResourceFileFragment extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, final Intent arg1) {
			Logd("150323 -- BroadcastReceiverForResourceFileFragment -- onReceive -- arg1.action = "
					+ arg1.getAction()
					+ " itemAdapter.size = "
					+ itemAdapter.getCount());
			if (arg1.getAction().equals("aiproforcloud_get_resource_record")) {
				downloadEntityDeal();
				// Requests URLs only for the current page's ids, which downloadEntityDeal has just
				// collected.
				AiproInternet.getResoureDownloadUrlByList(resourcesDownLoad,
						true, new TextHttpResponseHandler() {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								Logd("批量下载失败：" + arg2);
								hideDialogFragment();
								Application
										.showToast(R.string.common_tip_internet_exception);

								handler.sendEmptyMessage(loadCompleteArg);
								// Steps back a page so that the next pull-up asks for the same
								// page again; page 1 is never lowered.
								if (pageCount > 1) {
									pageCount--;
								}

							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								Logd("批量下载成功：" + arg2);

							
								// Regroups all loaded resources, not only the new page, so that
								// day groups spanning two pages merge.
								DataDealWithDate();
								itemAdapter.notifyDataSetChanged();
								Logd("itemAdapter.getCount():"+itemAdapter.getCount());
								
								
								count = lists.size();
								
								// hide footView
								footerView.setVisibility(View.GONE);
								// A negative top padding equal to the footer's height pulls it out
								// of view.
								footerView.setPadding(0, -footerView.getHeight(), 0, 0);
								
								handler.sendEmptyMessage(loadCompleteArg);
								hideDialogFragment();
							}

						});

			} else if (arg1.getAction().equals(
					"aiproforcloud_get_resource_record_failure")) {
				handler.sendEmptyMessage(loadCompleteArg);
				hideDialogFragment();
				// Same rollback as in the URL failure path, for when the page request itself
				// failed.
				if (pageCount > 1) {
					pageCount--;
				}

			}

		}
	}

	private int count;
	/**
	 * Adapter for the outer list, with one row per day group. Each bind shows the day and month of
	 * the group's first item and gives the row's grid a new ChildAdapter.
	 */
	public class ParentAdapter extends BaseAdapter {

		Context _context;
		ArrayList<ArrayList<ResourceInfo>> _datalist;

		public ParentAdapter(Context context,
				ArrayList<ArrayList<ResourceInfo>> datalist) {
			_context = context;
			_datalist = datalist;

		}

		@Override
		public int getCount() {
			return _datalist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return _datalist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Logd("150326 -- getParentView -- position = " + arg0);
			ViewHolder viewHolder;
			if (arg1 == null) {
				arg1 = LayoutInflater.from(_context).inflate(
						R.layout.picture_album, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_date_day = (TextView) arg1
						.findViewById(R.id.tv_date_day);
				viewHolder.tv_date_month = (TextView) arg1
						.findViewById(R.id.tv_date_month);
				viewHolder.gv_pic = (GridView) arg1.findViewById(R.id.gv_pic);
				viewHolder.tv_count = (TextView) arg1
						.findViewById(R.id.tv_count);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}

			// get(0) needs a non-empty group; DataDealWithDate never builds empty groups and
			// batchRemove drops them. Any exception is printed, and the row keeps its previous
			// text.
			if (getItem(arg0) != null) {
				try {
					viewHolder.tv_date_day
							.setText(TimeTag.dateFomart(_datalist.get(arg0)
									.get(0).getUploadTime(), "yyyy-MM-dd"));
					viewHolder.tv_date_month.setText(TimeTag
							.transChineseDate(TimeTag.dateFomart(_datalist.get(
									arg0).get(0).getUploadTime(), "MM")));
					// A fresh ChildAdapter on each bind makes the grid reflect the current
					// mIsMulSelect and selection.
					viewHolder.gv_pic.setAdapter(new ChildAdapter(_context,
							_datalist.get(arg0)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return arg1;
		}

		class ViewHolder {
			private GridView gv_pic;
			public TextView tv_count;
			public TextView tv_date_day;
			public TextView tv_date_month;
		}

	}

	/**
	 * Holder for a grid cell. id keeps the bound resource's id so that the click listener reads
	 * the right item after the view is recycled.
	 */
	class ViewHolder {
		private ImageView iv_resource_picture;
		public TextView tv_resouce_name;
		public String id = "";
		private CheckBox cb;
		private ImageView imageview_GPS;

	}

	/**
	 * Populates the device popup. The constructor appends an entry with id -1 to the caller's own
	 * list, and the last position is drawn as a fixed-label button that requests every device's
	 * resources.
	 */
	public class DevicesAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<ProductInfoReturn> mdataList;

		public DevicesAdapter(Context context, List<ProductInfoReturn> list) {
			this.mInflater = LayoutInflater.from(context);

			mdataList = list;
			mdataList.add(new ProductInfoReturn(-1, -1, "", "", "", ""));

		}

		@Override
		public int getCount() {

			return mdataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Inflates a new view for every position without recycling convertView.
			final View view = mInflater.inflate(
					R.layout.popupwindow_device_item, null);
			Button viewBtn = (Button) view
					.findViewById(R.id.popupwindows_btn_device);

			if (position != mdataList.size() - 1) {
				viewBtn.setText(mdataList.get(position).getNumber());
				viewBtn.setTag(mdataList.get(position).getId());
				viewBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The tag was set from getId at bind time; the cast needs it to be an
						// Integer.
						int id = (Integer) arg0.getTag();
						mTvDeviceName.setText("所选设备为:" + ((Button) arg0).getText());
						UserInfoRecord.getInstance().getDrivingResourceByID(
								id, null);
						pwMyPopWindow.dismiss();

					}
				});

			} else {
				viewBtn.setText("全部");

				viewBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pwMyPopWindow.dismiss();
						UserInfoRecord.getInstance().getDrivingResource();
						mTvDeviceName.setText("所选设备为:" + "全部");
					}
				});
			}

			return view;
		}

	}

	/**
	 * Adapter for one day group's thumbnail grid, backed by that group's ResourceInfo list.
	 */
	public class ChildAdapter extends ArrayAdapter<ResourceInfo> {

		public ChildAdapter(Context context) {
			super(context, 0);

		}

		public ChildAdapter(Context context,
				List<ResourceInfo> resourceInfoList) {

			super(context, 0, resourceInfoList);

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Logd("150326 -- getView -- ChildPosition = " + position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.lvlayout_item_resourcelist, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_resouce_name = (TextView) convertView
						.findViewById(R.id.lvlayout_item_resourcelist_name);
				viewHolder.iv_resource_picture = (ImageView) convertView
						.findViewById(R.id.lvlayout_item_resourcelist_imageview);
				viewHolder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_gridView_item_check);

				viewHolder.imageview_GPS = (ImageView) convertView
						.findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The checkbox only displays state; clicks on the image toggle the selection, so
			// mCheckedPictureLists stays the single source.
			viewHolder.cb.setClickable(false);
			if (mIsMulSelect) {
				viewHolder.cb.setVisibility(View.VISIBLE);
				// The checked state is read from the selection list on every bind, so a recycled
				// cell never shows its old item's check.
				if (mCheckedPictureLists
						.contains(getItem(position).getId())) {
					viewHolder.cb.setChecked(true);
				} else {
					viewHolder.cb.setChecked(false);
				}
			} else {
				viewHolder.cb.setVisibility(View.GONE);
			}

			if (getItem(position) != null) {
				viewHolder.tv_resouce_name.setText((getItem(position))
						.getFileName());
				viewHolder.id = getItem(position).getId();
				ResourceInfo info = getItem(position);
				// Thumbnail key is the id followed by "thumb", for example "42thumb". On a cache
				// miss the cell shows a placeholder and the presenter loads the thumbnail into
				// this ImageView.
				String key = new StringBuilder(String.valueOf(info.getId()))
						.append("thumb").toString();
				Bitmap bitmap = ThumbnailCache.getInstance()
						.getThumbFromCache(key);
				if (bitmap != null) {
					viewHolder.iv_resource_picture.setImageBitmap(bitmap);
				} else {
					viewHolder.iv_resource_picture
							.setImageResource(R.drawable.thumb_loading);
					mPresenter.loadThumb(-1, info.getId(), info.getFileName(),
							viewHolder.iv_resource_picture,0);
				}

				// The GPS icon is hidden when either coordinate is exactly 0 and shown otherwise,
				// so a recycled view does not keep the state of its previous item.
				if (getItem(position).getLongitude() == 0
						|| getItem(position).getLatitude() == 0) {
					viewHolder.imageview_GPS.setVisibility(View.GONE);
				} else {
					viewHolder.imageview_GPS.setVisibility(View.VISIBLE);
				}
			}
			// The listener uses this final holder and its id, not the position, to identify the
			// picture.
			final ViewHolder holder = viewHolder;
			viewHolder.iv_resource_picture
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// In multi-select a tap toggles the id. The bar is visible exactly
							// when at least one id is selected, and notifyDataSetChanged keeps the
							// other grids in step.
							if (mIsMulSelect) {
								String resouceId = holder.id;
								if (mCheckedPictureLists
										.contains(resouceId)) {
									mCheckedPictureLists.remove(resouceId);
									holder.cb.setChecked(false);
								} else {
									mCheckedPictureLists.add(resouceId);
									holder.cb.setChecked(true);
								}
								if (mCheckedPictureLists.size() == 0) {
									mOperationContainerRly
											.setVisibility(View.GONE);
								} else {
									mOperationContainerRly
											.setVisibility(View.VISIBLE);
								}
								itemAdapter.notifyDataSetChanged();
							} else {
								// Outside multi-select a tap opens the player with the id, type 1
								// and the item itself. The cast requires ResourceInfo to be
								// Serializable.
								Intent int_CallPictureBrowser = new Intent(
										CloudPictureActivity.this,
										CloudPicturePlayerAct.class);
								int_CallPictureBrowser.putExtra("resourceID",
										holder.id);
								int_CallPictureBrowser.putExtra("type", 1);
								Bundle bundle = new Bundle();

								bundle.putSerializable("ResourceInfo",
										(Serializable) getItem(position));
								int_CallPictureBrowser.putExtras(bundle);
								startActivity(int_CallPictureBrowser);
							}
						}
					});

			return convertView;
		}
	}

	/**
	 * The callbacks from here down to show are part of IShareDetailView; this screen gives them no
	 * behaviour.
	 */
	@Override
	public void cancelCollectionCallback() {
		
	}

	@Override
	public void collectionCallback() {
		
	}

	@Override
	public void cancelApprovalCallback() {
		
	}

	@Override
	public void approveCallback() {
		
	}

	@Override
	public void cancelFocusCallback() {
		
	}

	@Override
	public void focusCallback() {
		
	}

	@Override
	public void getCommentsCallback(JSONObject jsonObject) {
		
	}

	@Override
	public void commentCallback() {
		
	}

	@Override
	public void show() {
	}

	@Override
	protected int getContentViewId() {
		// Layout that findWidget looks up its views in.
		return R.layout.cloud_picture_activity;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Dismisses the loading dialog before the state is saved, so no fragment transaction runs
		// after it.
		hideDialogFragment();
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reuses a dialog already attached under the DIALOG tag, or creates one, then shows it.
	 */
	private void showDialogFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		mPbDialogFragment = (PBDialogFragment) fragmentManager
				.findFragmentByTag(DIALOG);
		if (mPbDialogFragment == null) {
			mPbDialogFragment = PBDialogFragment.newInstance(null,
					R.string.common_dialog_message_loading);
		}
		mPbDialogFragment.show(fragmentManager, DIALOG);
	}

	/**
	 * Dismisses and forgets the dialog, so a second call does nothing.
	 */
	private void hideDialogFragment() {
		if (mPbDialogFragment != null) {
			mPbDialogFragment.dismiss();
			mPbDialogFragment = null;
		}
	}

	@Override
	public void getVideoUrlCallback(String url) {

	}

	

	/**
	 * Ids of the selected pictures; they are added and removed on image taps and pruned by
	 * batchRemove.
	 */
	private List<String> mCheckedPictureLists;
	/**
	 * Whether grid cells show checkboxes and treat taps as selection rather than opening the
	 * player.
	 */
	private boolean mIsMulSelect = false;

	/**
	 * Deletes every id in mCheckedPictureLists on the server. On a session timeout it re-runs
	 * itself after the session handler finishes. On success it prunes the deleted entries on the
	 * UI thread, then posts DELETE with the pre-prune selection size so the handler can tell full,
	 * partial or no success apart.
	 */
	private void batchRemove() {

		AiproInternet.deleteResIdByList(mCheckedPictureLists,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final String response) {
						if (HandleSessionStatus.isSessionTimeOut(response)) {
							new HandleSessionStatus() {

								@Override
								public void callPreviousRequest() {
									batchRemove();
								}
							}.handleSessionTimeOut();
						} else {
							final BatchRemoveReturn dataReturn = GsonDeal
									.jsonObjectFromString(response,
											BatchRemoveReturn.class);

							// Pruning runs through the handler so that lists and the selection are
							// changed on the same thread that the adapters read them on.
							mRefreshAftreOperateHandler.post(new Runnable() {

								@Override
								public void run() {
									// Captured before pruning, so the DELETE handler can compare
									// it with what remains. For example, 3 selected with 2 pruned
									// leaves 1, which gives the partial-failure toast.
									final int count = mCheckedPictureLists
											.size();
									Map<String, String> dataMap = dataReturn
											.getData();
									Iterator<Entry<String, String>> iterator = dataMap
											.entrySet().iterator();

									while (iterator.hasNext()) {
										
										Entry<String, String> entry = iterator.next();
										Logd(entry.getValue());
										// An entry whose value is anything other than this literal
										// counts as deleted: its id leaves the selection and its
										// resource leaves both the day groups and the shared list.
										if (!entry.getValue().equals(
												"DElSTART")) {
											
											mCheckedPictureLists.remove(entry
													.getKey());
											Iterator<ArrayList<ResourceInfo>> dataLists = lists
													.iterator();

											while (dataLists.hasNext()) {
												ArrayList<ResourceInfo> tempList = dataLists
														.next();

												Iterator<ResourceInfo> iterator2 = tempList
														.iterator();
												while (iterator2.hasNext()) {

													ResourceInfo tempResource = iterator2
															.next();
													
													if (tempResource.getId()
															.equals(entry
																	.getKey())) {
														
														
														// Removing it from the shared list as well keeps
														// DataDealWithDate and downloadEntityDeal from
														// bringing the picture back.
														UserInfoRecord.getInstance()
														.getResourceInfoList()
														.remove(tempResource);
														// Removes through the iterator, so the loop over the
														// group does not throw
														// ConcurrentModificationException.
														iterator2.remove();

													}

												}
												// Drops a group that has become empty, because
												// ParentAdapter reads get(0) of every group.
												if (tempList.size() == 0) {
													dataLists.remove();
												}
											}

										}

									}
									// The result goes back through the handler, which touches the
									// views and toasts on the main thread.
									Message message = mRefreshAftreOperateHandler
											.obtainMessage();
									Bundle bundle = new Bundle();
									// This key is read back by the DELETE case of
									// mRefreshAftreOperateHandler.
									bundle.putInt("originalSize", count);
									message.setData(bundle);
									message.what = DELETE;
									mRefreshAftreOperateHandler
											.sendMessage(message);
								}
							});

							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						// On network failure only a toast is shown; the selection and the lists
						// are left unchanged.
						Application
								.showToast(R.string.common_tip_internet_exception);
					}
				});
	}

}
