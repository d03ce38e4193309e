/*
 * Shows locally stored pictures grouped by device, as a pull-to-refresh list whose rows each hold
 * a device name and a grid of thumbnails. Groups are built from the product ids ResourceDatabase
 * returns for type "Picture" and the per-device items LocalResourceLibrary holds. The library
 * reaches mRefreshHandler to rebuild them, and the device popup narrows the list to one device or
 * restores every group. Multi-select collects checked pictures into mCheckedPictureLists for
 * sharing or deleting, after which mRefreshAfterOperateHandler resets the selection UI. initMember
 * must run before findWidget, whose device popup uses mDevicesAdapter, and findWidget before
 * initWidget, whose listeners attach to the widgets found there.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.LocalPicturePlayerActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.event.PhotoPathEvent;
import com.renvevel.aiproforcloud.function.ImageLoader;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalPictureFragment extends MainFragment {
	/**
	 * Message code accepted by mLoadPictureHandler; the message's obj must be an ImgBeanHolder, or
	 * the cast in the handler fails.
	 */
	private static final int LOAD_PICTURE = 17;
	/**
	 * Text of the dialog shown instead of the picker when an upload is attempted while
	 * RemoteManager reports repeat-login state 1.
	 */
	private String mTip;
	/**
	 * SHARE and DELETE are handled by the same branch of mRefreshAfterOperateHandler, so both end
	 * multi-select in the same way.
	 */
	public static final int SHARE = 16;
	public static final int DELETE = 1;
	// 响应删除和分享之后刷新的消息
	private Handler mRefreshAfterOperateHandler;
	/**
	 * Registered with LocalResourceLibrary in initMember and removed in onDestroy; any message
	 * rebuilds the groups and ends the pull-to-refresh.
	 */
	private Handler mRefreshHandler;
	/**
	 * Puts a loaded bitmap onto its ImageView on the thread that created the handler.
	 */
	private Handler mLoadPictureHandler;

	// 设备数组列表
	private List<String> mDeviceLists;

	// 本地图片数组列表
	private List<PictureItemByDevice> mPictureLists;

	// 当前设备
	private String mCurDevice = "\u5168\u90e8";

	// 本地图片适配器
	private PictureAdapter mPictureAdapter;

	// 设备选择设备的适配器
	private DevicesAdapter mDevicesAdapter;

	// 分享按钮
	private ImageButton mShareImgBtn;

	// 删除图片按钮
	private ImageButton mDeleteImgBtn;

	// 多选图片
	private Button mMulSelectPictureBtn;

	// 设备选择按钮
	private Button mBtnNavigationSelectDevice;
	// 选择视频
	private Button mBtnNavigationVideo;
	// 拍照按钮
	private ImageButton mImgbtnPhotograph;
	// 选择本地拍照
	private Button mBtnLocalPhotograph;

	// 上传图片按钮
	private Button mUploadPictureBtn;
	// 上传视频按钮
	private Button mUploadVideoBtn;
	/**
	 * Cancel button inside the photo popup; it only closes the popup.
	 */
	private Button mCancelBtn;
	// 图片下拉刷新列表
	private PullToRefreshListView mPlvPicture;
	// 操作区容器
	private RelativeLayout mOperationContainerRly;
	// 标志是不是多选
	private boolean mIsMulSelect = false;

	// 已经选择本地图片列表
	private List<LocalResourceInfo> mCheckedPictureLists;

	// 拍照弹出窗口
	private PopupWindow mPopupWindowPhoto;

	// 设备选择窗口
	private PopupWindow mPopupWindowDevice;

	/**
	 * Receiver for the "repeat_login" broadcast; registered on the activity in initMember and
	 * unregistered in onDestroy.
	 */
	private MyBroadcast mBroadcast;
	private ExecutorService mThreadPool;

	private ImageLoader mImageLoader;

	@Override
	public void initMember() {
		mTip = getResources().getString(R.string.common_tip_other_device_login);
		mThreadPool = Executors.newFixedThreadPool(5);
		mImageLoader = ImageLoader.getInstance(5, ImageLoader.Type.LIFO);
		mBroadcast = new MyBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is registered, which is the only one MyBroadcast reacts to.
		intentFilter.addAction("repeat_login");
		getActivity().registerReceiver(mBroadcast, intentFilter);

		mCheckedPictureLists = new ArrayList<LocalResourceInfo>();
		mPictureLists = new ArrayList<PictureItemByDevice>();
		// Product ids of devices that have pictures; an empty result leaves mPictureLists empty,
		// and the sentinel entry is not appended.
		mDeviceLists = ResourceDatabase.getInstance().getListProudectIdsByType(
				"Picture");
		if (mDeviceLists.size() != 0) {
			mCurDevice = "\u5168\u90e8";
			for (String deviceName : mDeviceLists) {
				PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
						deviceName, LocalResourceLibrary.getInstance()
								.getPictureItemsByDeviceId(deviceName));
				mPictureLists.add(tempPictureDevice);
			}
			// The sentinel is appended after the groups are built, so it becomes the last entry of
			// the device popup but never a picture group. Example: devices [A, B] give groups A
			// and B, and mDeviceLists becomes [A, B, sentinel].
			mDeviceLists.add("\u5168\u90e8");
		}
		// Both adapters keep these list objects by reference, so clearing and refilling
		// mPictureLists followed by notifyDataSetChanged updates the list without building a new
		// adapter.
		mPictureAdapter = new PictureAdapter(getActivity(), mPictureLists);
		mDevicesAdapter = new DevicesAdapter(getActivity(), mDeviceLists);

		mRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mDeviceLists = ResourceDatabase.getInstance()
						.getListProudectIdsByType("Picture");
				// With no devices left in the database, the list is emptied and the view shows no
				// rows.
				if (mDeviceLists.size() == 0) {
					mPictureLists.clear();
				} else {
					// When the sentinel is selected, one group is rebuilt per device; otherwise
					// only the selected device's group is rebuilt, so the current filter survives
					// a reload.
					if (mCurDevice.equals("\u5168\u90e8")) {
						mPictureLists.clear();
						for (String deviceName : mDeviceLists) {
							PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
									deviceName, LocalResourceLibrary
											.getInstance()
											.getPictureItemsByDeviceId(
													deviceName));
							mPictureLists.add(tempPictureDevice);
						}
					} else {
						mPictureLists.clear();

						PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
								mCurDevice, LocalResourceLibrary.getInstance()
										.getPictureItemsByDeviceId(mCurDevice));
						mPictureLists.add(tempPictureDevice);
					}
				}
				mDevicesAdapter.notifyDataSetChanged();
				mPictureAdapter.notifyDataSetChanged();
				// Stops the spinner of a pull that began in the OnRefreshListener; the pull is
				// ended only here.
				mPlvPicture.onRefreshComplete();
			}
		};

		// Leaves multi-select after a share or delete: hides the operation bar, restores the
		// button label, empties the selection and rebinds so the checkboxes disappear.
		mRefreshAfterOperateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHARE:
				case DELETE:
					mOperationContainerRly.setVisibility(View.GONE);
					mMulSelectPictureBtn
							.setText(R.string.common_navigation_multiSelectPicture);
					mIsMulSelect = false;
					mCheckedPictureLists.clear();
					mDevicesAdapter.notifyDataSetChanged();
					mPictureAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};

		// From here on, reloads in LocalResourceLibrary can post to mRefreshHandler until
		// onDestroy removes it.
		LocalResourceLibrary.getInstance().addHandler(mRefreshHandler);

		mLoadPictureHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_PICTURE:
					ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
					ImageView iv = holder.iv;
					Bitmap bitmap = holder.bitmap;
					// A null bitmap leaves whatever image the view already shows.
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.local_picture_fragment;
	}

	@Override
	public void findWidget() {
		mOperationContainerRly = (RelativeLayout) mView
				.findViewById(R.id.rly_localPictureFragment_operation_container);
		mDeleteImgBtn = (ImageButton) mView
				.findViewById(R.id.imgBtn_localPictureFragment_operation_delete);
		mShareImgBtn = (ImageButton) mView
				.findViewById(R.id.imgBtn_localPictureFragment_operation_share);
		mMulSelectPictureBtn = (Button) mView
				.findViewById(R.id.btn_localPictureFragment_navigation_multiSelectPicture);
		mBtnNavigationSelectDevice = (Button) mView
				.findViewById(R.id.btn_localPictureFragment_navigation_selectDevice);
		// The device selector starts hidden, so the device popup can't be opened from it until it
		// is made visible.
		mBtnNavigationSelectDevice.setVisibility(View.GONE);

		mBtnNavigationVideo = (Button) mView.findViewById(R.id.btn_localPictureFragment_navigation_video);
		
		mImgbtnPhotograph = (ImageButton) mView
				.findViewById(R.id.imgbtn_localPictureFragment_navigation_localPhotograph);
		mPlvPicture = (PullToRefreshListView) mView
				.findViewById(R.id.plv_localPictureFragment_pictureList);

		// 初始化拍照的弹出窗口
		initPopupWindowPhoto();
		// 初始化设备选择的弹出窗口
		initPopupWindowDevice();
	}

	@Override
	public void initWidget() {
		mMulSelectPictureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving multi-select clears the selection and hides the operation bar; entering
				// shows the bar only when something is already checked.
				mIsMulSelect = !mIsMulSelect;
				if (!mIsMulSelect) {
					mOperationContainerRly.setVisibility(View.GONE);
					mCheckedPictureLists.clear();
					((Button) v)
							.setText(R.string.common_navigation_multiSelectPicture);
				} else {
					if (mCheckedPictureLists.size() > 0) {
						mOperationContainerRly.setVisibility(View.VISIBLE);
					}
					((Button) v).setText(R.string.common_navigation_cancel);
				}
				// Rebinding every row lets each grid show or hide its checkboxes for the new mode.
				mPictureAdapter.notifyDataSetChanged();
			}
		});
		
		mBtnNavigationVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hosting activity must implement BtnVideoClickListener; if it doesn't, the
				// click does nothing.
				if(getActivity() instanceof BtnVideoClickListener)
					((BtnVideoClickListener)getActivity()).onBtnVideoClick();
			}
		});

		final String title = getResources().getString(
				R.string.common_share_title);
		final String text = getResources()
				.getString(R.string.common_share_text);

		mShareImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing takes exactly one picture; with two or more checked, a toast is shown
				// and the selection is kept. With one checked, get(0) below is that picture.
				if (mCheckedPictureLists.size() > 1) {
					Application.getInstance().showToast(
							R.string.fragment_local_picture_share_limit);
					return;
				}
				// ShareSDK is initialised before the OnekeyShare dialog is built and shown.
				ShareSDK.initSDK(getActivity());
				OnekeyShare oks = new OnekeyShare();
				oks.getCallback();
				oks.setTitle(title);
				oks.setText(text);
				oks.setTitleUrl("http://www.share-site.example");
				oks.setImagePath(mCheckedPictureLists.get(0).getFilePath());
				oks.show(getActivity());

				// The selection is reset as soon as the share dialog is shown, without waiting for
				// the share to finish.
				mRefreshAfterOperateHandler.sendEmptyMessage(SHARE);
			}
		});

		mDeleteImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A snapshot is taken so the worker thread iterates a stable list while the main
				// thread may clear mCheckedPictureLists.
				final List<LocalResourceInfo> checkedLists = new ArrayList<LocalResourceInfo>(
						mCheckedPictureLists);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each picture is removed from disk, from the media scan, from the
						// database by file name and from the in-memory list, so
						// getPictureItemsByDeviceId no longer returns it.
						for (LocalResourceInfo resourceInfo : checkedLists) {
							File file = new File(resourceInfo.getFilePath());
							file.delete();
							Application.getInstance().scanFileAsync2(
									resourceInfo.getFilePath());
							// 同步更新数据库，同步删除内存数据
							ResourceDatabase.getInstance()
									.deleteItemByFileName(
											resourceInfo.getFileName());
							LocalResourceLibrary.getInstance()
									.getAllResourceInfos().remove(resourceInfo);
						}
						// Queried again after the deletions, so a device whose last picture was
						// deleted drops out of the groups.
						final List<String> deviceLists = ResourceDatabase.getInstance()
								.getListProudectIdsByType(
										"Picture");
						// The new groups are built on the worker thread; the main thread swaps
						// them into the shared picture list and notifies the adapter in one step.
						final List<PictureItemByDevice> newPictureLists = new ArrayList<PictureItemByDevice>();
						if (mCurDevice.equals("\u5168\u90e8")) {
							for (String deviceName : deviceLists) {
								PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
										deviceName,
										LocalResourceLibrary
												.getInstance()
												.getPictureItemsByDeviceId(
														deviceName));
								newPictureLists.add(tempPictureDevice);
							}
						} else {

							PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
									mCurDevice,
									LocalResourceLibrary
											.getInstance()
											.getPictureItemsByDeviceId(
													mCurDevice));
							newPictureLists.add(tempPictureDevice);
						}

						Application.getInstance().scanFileAsync(
								FileSystemManager.getInstance()
										.getFileDownDirectory());

						// dispatchMessage calls handleMessage right away on the main thread
						// instead of queueing, so the list swap and the selection reset happen in
						// one step before the next layout.
						mRefreshAfterOperateHandler.post(new Runnable() {
							@Override
							public void run() {
								mDeviceLists = deviceLists;
								mPictureLists.clear();
								mPictureLists.addAll(newPictureLists);
								mRefreshAfterOperateHandler.dispatchMessage(
										mRefreshAfterOperateHandler.obtainMessage(DELETE));
							}
						});
					}
				}).start();
			}
		});

		mImgbtnPhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
			}
		});

		mBtnLocalPhotograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();

				// 照相
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd-HH-mm-ss");
				// The name is the download directory plus a timestamp to the second, so two
				// captures within the same second get the same file name.
				String pictureFileName = FileSystemManager.getInstance()
						.getFileDownDirectory()
						+ formatter.format(new Date()) + ".jpg";
				// 获得本地照片的名字
				EventBus.getDefault().post(new PhotoPathEvent(pictureFileName));

				File photograph = new File(pictureFileName);
				intent.putExtra("orientation", -90);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photograph));
				// Request codes are 1 for picking an image, 2 for picking a video and 3 for this
				// capture; the activity's onActivityResult receives them because the activity
				// starts the intent.
				getActivity().startActivityForResult(intent, 3);
			}
		});

		mBtnNavigationSelectDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindowDevice();
			}
		});

		mUploadPictureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
				// State 1 blocks the picker and shows the mTip dialog instead.
				if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
					UtilAssist.createDialog(getActivity(), mTip);
				} else {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent
							.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
					getActivity().startActivityForResult(photoPickerIntent, 1);
				}
			}
		});
		mUploadVideoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
				if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
					UtilAssist.createDialog(getActivity(), mTip);
				} else {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setDataAndType(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							"video/*");
					getActivity().startActivityForResult(photoPickerIntent, 2);
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();

			}
		});

		// The adapter is set after findWidget has found mPlvPicture and initMember has built
		// mPictureAdapter.
		mPlvPicture.setAdapter(mPictureAdapter);
		mPlvPicture
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull ends multi-select before reloading, so no checked item can refer
						// to a picture the reload drops.
						mIsMulSelect = false;
						mCheckedPictureLists.clear();
						mMulSelectPictureBtn
								.setText(R.string.common_navigation_multiSelectPicture);
						mOperationContainerRly.setVisibility(View.GONE);
						LocalResourceLibrary.getInstance()
								.loadLocalResourceInfoItems(true);
					}
				});
	}

	@Override
	public void initOther() {

	}

	@Override
	public void onResume() {
		// Every resume reloads the library, which in turn drives mRefreshHandler and rebuilds the
		// groups.
		LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
		Logd("after localResourceLibrary");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Both popups are dismissed before the fragment goes away so their windows don't outlive
		// the activity.
		if (mPopupWindowPhoto.isShowing()) {
			mPopupWindowPhoto.dismiss();
		}
		if (mPopupWindowDevice.isShowing()) {
			mPopupWindowDevice.dismiss();
		}
		// Mirrors initMember: the handler and the receiver registered there are removed here.
		LocalResourceLibrary.getInstance().deleteHandler(mRefreshHandler);
		getActivity().unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	// 初始化拍照的弹出窗口
	public void initPopupWindowPhoto() {
		// Assigns the four popup buttons used by initWidget, so this must run before initWidget.
		View contentViewPhoto = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_photograph, null);
		mBtnLocalPhotograph = (Button) contentViewPhoto
				.findViewById(R.id.btn_local_popupwindows_localPhotograph);
		mUploadPictureBtn = (Button) contentViewPhoto
				.findViewById(R.id.btn_local_popupwindows_upload);
		mUploadVideoBtn = (Button) contentViewPhoto
				.findViewById(R.id.btn_local_popupwindows_uploadVideo);
		mCancelBtn = (Button) contentViewPhoto
				.findViewById(R.id.btn_popupwindowPhotograph_cancel);
		mPopupWindowPhoto = new PopupWindow(contentViewPhoto,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set lets a tap outside close the
		// popup, which then runs the dismiss listener.
		mPopupWindowPhoto.setFocusable(true);
		mPopupWindowPhoto.setOutsideTouchable(true);
		mPopupWindowPhoto.setBackgroundDrawable(UtilAssist.getDrawable());

		// 每次弹出窗口关闭时，需要自动调整透明度至本来的值
		mPopupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		mPopupWindowPhoto.setAnimationStyle(R.style.Popupwindow_anim_sytle);
	}

	// 显示或隐藏拍照的弹出窗口
	public void hideOrShowPopupWindPhoto() {
		if (mPopupWindowPhoto.isShowing()) {
			mPopupWindowPhoto.dismiss();
		} else {
			// The window is dimmed to 0.4 while the popup shows; the dismiss listener sets it back
			// to 1.
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.4f;
			getActivity().getWindow().setAttributes(lp);

			// Shown at the bottom of the window holding the picture list.
			mPopupWindowPhoto.showAtLocation(mPlvPicture, Gravity.BOTTOM, 0, 0);
		}
	}

	// 初始化设备选择的弹出窗口
	public void initPopupWindowDevice() {
		// The popup's list uses mDevicesAdapter, so initMember must already have built it.
		View contentViewDevice = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_item_popupwindow_devices, null);
		mPopupWindowDevice = new PopupWindow(contentViewDevice,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView deviceList = (ListView) contentViewDevice
				.findViewById(R.id.poplist);
		deviceList.setAdapter(mDevicesAdapter);
		// PopupWindow 设置为自适应大小
		mPopupWindowDevice.setBackgroundDrawable(UtilAssist.getDrawable());
		mPopupWindowDevice.setOutsideTouchable(true);
		mPopupWindowDevice.setFocusable(true);
	}

	public void hideOrShowPopupWindowDevice() {
		if (mPopupWindowDevice.isShowing()) {
			mPopupWindowDevice.dismiss();
		} else {
			// Drops down below the device selector button.
			mPopupWindowDevice.showAsDropDown(mBtnNavigationSelectDevice);
		}

	}

	/**
	 * One row per device group: a device name above a grid of that device's pictures.
	 */
	private class PictureAdapter extends BaseAdapter {
		private List<PictureItemByDevice> lists;

		private LayoutInflater inflater;

		public PictureAdapter(Context context,
				List<PictureItemByDevice> pictureLists) {
			lists = pictureLists;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Clears mPictureLists itself, since the adapter holds that same list.
		 */
		public void clearList() {
			lists.clear();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused: the holder is created once per inflated row and read back from
			// the tag afterwards.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.local_picture_fragment_item, null);
				holder = new ViewHolder();
				holder.gv = (GridView) convertView
						.findViewById(R.id.egv_localPictureFragment_pictureGrid);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_localPictureFragment_deviceName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(lists.get(position).getDevName());
			// A new grid adapter on every bind makes the grid reflect the current group and the
			// current mIsMulSelect.
			holder.gv.setAdapter(new GridViewAdapterInn(lists.get(position)
					.getLists()));

			return convertView;
		}

		class ViewHolder {
			TextView tv;
			GridView gv;
		}

	}

	/**
	 * Pairs a device id with the picture items LocalResourceLibrary returned for it.
	 */
	private class PictureItemByDevice {
		private String devName;
		private List<LocalResourceInfo> lists;

		public PictureItemByDevice(String devName,
				List<LocalResourceInfo> lists) {
			this.devName = devName;
			this.lists = lists;
		}

		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public List<LocalResourceInfo> getLists() {
			return lists;
		}

		public void setLists(List<LocalResourceInfo> lists) {
			this.lists = lists;
		}
	}

	// gridView适配器
	private class GridViewAdapterInn extends BaseAdapter {
		private List<LocalResourceInfo> lists;
		private LayoutInflater inflater;

		public GridViewAdapterInn(List<LocalResourceInfo> lists) {
			this.lists = lists;
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			// Copied into a final so the click listener below can use the position it was bound
			// at.
			final int index = position;
			final ViewHolder viewHolder1;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.local_picture_fragment_grid_item, null);
				final ViewHolder holder = new ViewHolder();
				holder.imgv = (ImageView) convertView
						.findViewById(R.id.imgv_localPictureFragment_grid_image);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_localPictureFragment_grid_option);
				convertView.setTag(holder);
			} 
			// Read from the tag on both paths, so new and reused views go through the same binding
			// code.
			viewHolder1 = (ViewHolder) convertView.getTag();
			mImageLoader.loadImage(lists.get(index).getFileName(),
					viewHolder1.imgv);
			// The checkbox ignores taps; selection changes only through the image's click
			// listener, which keeps it in step with mCheckedPictureLists.
			viewHolder1.cb.setClickable(false);
			if (mIsMulSelect) {
				viewHolder1.cb.setVisibility(View.VISIBLE);
				// Checked state comes from whether mCheckedPictureLists contains this item, so it
				// is right again when a recycled view is rebound.
				if (mCheckedPictureLists.contains(lists.get(position))) {
					viewHolder1.cb.setChecked(true);
				} else {
					viewHolder1.cb.setChecked(false);
				}
			} else {
				viewHolder1.cb.setVisibility(View.GONE);
			}

			// Set again on each bind so a recycled view acts on its current index and holder.
			viewHolder1.imgv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mIsMulSelect) {
						if (mCheckedPictureLists.contains(lists.get(index))) {
							mCheckedPictureLists.remove(lists.get(index));
							viewHolder1.cb.setChecked(false);
						} else {
							mCheckedPictureLists.add(lists.get(index));
							viewHolder1.cb.setChecked(true);
						}
						// The operation bar is visible exactly when at least one picture is
						// checked.
						if (mCheckedPictureLists.size() == 0) {
							mOperationContainerRly.setVisibility(View.GONE);
						} else {
							mOperationContainerRly.setVisibility(View.VISIBLE);
						}
						// Rebinding the outer list rebuilds every grid so all checkboxes match the
						// selection.
						mPictureAdapter.notifyDataSetChanged();

					} else {
						Intent intent = new Intent(getActivity(),LocalPicturePlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pictureName", lists.get(index).getFileName());
						// mCurDevice may be the sentinel string when every device is shown.
						bundle.putString("deviceName", mCurDevice);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}

			});

			return convertView;
		}

		class ViewHolder {
			ImageView imgv;
			CheckBox cb;
		}

	}

	/**
	 * Payload of a LOAD_PICTURE message: the bitmap and the view it goes to.
	 */
	class ImgBeanHolder {
		Bitmap bitmap;
		ImageView iv;
	}

	// 广播方法
	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On "repeat_login" a dialog with the upload-disabled text is shown over the activity.
			if (intent.getAction().equals("repeat_login")) {
				String tip = getResources().getString(
						R.string.common_tip_upload_disabled);

				UtilAssist.createDialog(getActivity(), tip);

			}
		}

	}
	
	/**
	 * Implemented by the hosting activity to take the video button click.
	 */
	public interface BtnVideoClickListener{
		public abstract void onBtnVideoClick();
	}

	/**
	 * Rows are buttons that act on their own clicks, so getItem returns null and getItemId returns
	 * 0.
	 */
	public class DevicesAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		List<String> datalist = null;

		public DevicesAdapter(Context context, List<String> data) {
			inflater = LayoutInflater.from(context);
			datalist = data;
		}

		public int getCount() {
			return datalist.size();
		}

		public Object getItem(int item) {
			return null;
		}

		public long getItemId(int id) {
			return 0;
		}

		public View getView(int position, View converView, ViewGroup parent) {
			// A new row is inflated for every position; converView is not reused.
			View view = inflater.inflate(R.layout.popupwindow_device_item, null);
			Button viewBtn = (Button) view
					.findViewById(R.id.popupwindows_btn_device);
			// A device entry filters to that device alone; the sentinel entry restores every
			// device.
			if (!datalist.get(position).equals("\u5168\u90e8")) {
				viewBtn.setText(datalist.get(position).toString());
				viewBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button text is the device id, so it can be used directly to look up
						// that device's pictures. Example: with [A, B, sentinel], tapping B leaves
						// one group, B.
						mCurDevice = ((Button) v).getText().toString();

						PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
								mCurDevice, LocalResourceLibrary.getInstance()
										.getPictureItemsByDeviceId(mCurDevice));
						mPictureLists.clear();
						mPictureLists.add(tempPictureDevice);
						mPictureAdapter.notifyDataSetChanged();

						mPopupWindowDevice.dismiss();
					}
				});
			} else {

				viewBtn.setText("\u5168\u90e8");
				viewBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The device ids are queried again rather than read from datalist, so the
						// rebuilt groups match the database now; tapping the sentinel after B
						// gives groups A and B again.
						mCurDevice = ((Button) v).getText().toString();
						mPictureLists.clear();
						List<String> deviceLists = ResourceDatabase
								.getInstance().getListProudectIdsByType(
										"Picture");
						for (String deviceName : deviceLists) {
							PictureItemByDevice tempPictureDevice = new PictureItemByDevice(
									deviceName, LocalResourceLibrary
											.getInstance()
											.getPictureItemsByDeviceId(
													deviceName));
							mPictureLists.add(tempPictureDevice);
						}
						mPictureAdapter.notifyDataSetChanged();
						mPopupWindowDevice.dismiss();

					}
				});
			}

			return view;
		}
	}
}
