/*
 * Shows locally stored videos on a pull-to-refresh list with one section per device, each section
 * a VideoAdapterInn inside the shared mCategoryAadpter. initMember builds the first sections and
 * registers mRefreshHandler with LocalResourceLibrary. Pulling to refresh, onResume and un-hiding
 * the fragment ask that library to reload, and the handler rebuilds the sections for mCurDevice. A
 * bottom popup starts camera capture or the picture and video pickers, whose results reach the
 * hosting activity under request codes 3, 1 and 2. Multi-select mode gathers rows in mCheckedLists
 * for batch deletion, and onDestroy undoes the registrations made in initMember.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudLivePayerAct;
import com.renvevel.aiproforcloud.adapter.CategoryAdapter;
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
import com.renvevel.aiproforcloud.object.Category;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocalMicroVideoFragment extends MainFragment{

	private Button mBtnNavigationPictrue;

	private Button mBtnNavigationSelectDevice;

	/**
	 * Lives inside the photo popup's layout, so it is assigned in initPopupWindowPhoto, not read
	 * from mView in findWidget.
	 */
	private Button mBtnLocalPhotograph;//本地拍摄

	private Button mUploadPictureBtn;

	private Button mUploadVideoBtn;

	private Button mCancelBtn;

	private Button mSelectBtn;// 多选or取消多选

	private RelativeLayout mOperationRly;// 删除区域

	private ImageButton mDeleteIbtn;//删除

	/**
	 * Bottom popup holding the capture, picture upload, video upload and cancel buttons; the
	 * activity window is dimmed while it shows.
	 */
	private PopupWindow mPopupWindowPhoto;

	/**
	 * Drop-down listing mDeviceLists through mDevicesAdapter, so the user can show one device's
	 * section or all of them.
	 */
	private PopupWindow mPopupWindowDevice;

	private DevicesAdapter mDevicesAdapter;// 设备列表的adapter

	private ImageLoader mImageLoader;

	private PullToRefreshListView mPullLv;

	private MyBroadcast mBroadcast;

	/**
	 * Rows ticked in multi-select mode. Rows are matched with contains and remove, which compare
	 * with LocalResourceInfo.equals. The list is cleared whenever multi-select ends, whether by
	 * the select button, a refresh or a batch delete.
	 */
	private List<LocalResourceInfo> mCheckedLists;

	/**
	 * Device ids that have video records. initMember appends the "全部" entry, and the same list
	 * object becomes mDevicesAdapter's data.
	 */
	private List<String> mDeviceLists;

	/**
	 * Registered with LocalResourceLibrary in initMember and removed in onDestroy; its message
	 * contents are ignored, since every message triggers a full rebuild.
	 */
	private Handler mRefreshHandler;

	private String mTip;// 其他设备登录时，本地使用不可用的提示

	/**
	 * Device whose section is shown; the value "全部" selects the sections of every device.
	 */
	private String mCurDevice = "全部";

	/**
	 * File paths of the listed videos, handed whole to the player as its playlist when a row is
	 * tapped.
	 */
	private ArrayList<String> mPlayerLists;//视频的播放列表

	private boolean mSelected = false;// 多选的flag

	private ImageButton mImgbtnPhotograph; 

	/**
	 * Callback for the picture navigation button, called only when the host activity implements
	 * it.
	 */
	public interface BtnPictureClickListener{
		public void onBtnPictureClick();
	}

	@Override
	public void initMember() {

		mTip = getResources().getString(R.string.common_tip_other_device_login);
		mImageLoader = ImageLoader.getInstance(5, ImageLoader.Type.LIFO);

		// Listens for the "repeat_login" broadcast until onDestroy unregisters it.
		mBroadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("repeat_login");
		getActivity().registerReceiver(mBroadcast, filter);

		mDeviceLists = ResourceDatabase.getInstance().getListProudectIdsByType("Video");

		mCheckedLists = new ArrayList<LocalResourceInfo>();
		mPlayerLists = new ArrayList<String>();

		// Sections are built only when some device has videos. "全部" is appended only in that case,
		// so an empty query leaves the device popup empty.
		if (mDeviceLists.size() != 0) {

			mCurDevice = "全部";

			// Cleared first so that calling this again does not duplicate sections or playlist
			// entries.
			mCategoryAadpter.clearCategory();
			mPlayerLists.clear();
			for (String string : mDeviceLists) {
				List<LocalResourceInfo> tempVideoLists = LocalResourceLibrary.getInstance().getVideoItemsByDeviceId(string);
				for (LocalResourceInfo tmpInfo : tempVideoLists) {
					mPlayerLists.add(tmpInfo.getFilePath());
				}
				// Each device gets its own section adapter. The list returned by the library is
				// kept by reference, so later removals through getLists change what the section
				// shows.
				mCategoryAadpter.addCategory(string, new VideoAdapterInn(getActivity(),tempVideoLists));
			}
			// Appended after the loop, so "全部" gets a popup entry but no section of its own.
			mDeviceLists.add("全部");
		}

		mDevicesAdapter = new DevicesAdapter(getActivity(), mDeviceLists);

		// Rebuilds from the database and library after each reload. There are three cases: no
		// devices clears everything; a single selected device rebuilds only its section; "全部"
		// rebuilds one section per device.
		mRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				mDeviceLists = ResourceDatabase.getInstance().getListProudectIdsByType("Video");

				if (mDeviceLists.size()==0) {
					mPlayerLists.clear();
					mCategoryAadpter.clearCategory();
				}
				else if (!mCurDevice.equals("全部")) {

					mPlayerLists.clear();
					mCategoryAadpter.clearCategory();

					// The playlist then holds only this device's files, so the player's list
					// matches the visible section.
					List<LocalResourceInfo> tempVideoLists = LocalResourceLibrary.getInstance().getVideoItemsByDeviceId(mCurDevice);

					for (LocalResourceInfo tmpInfo : tempVideoLists) {
						mPlayerLists.add(tmpInfo.getFilePath());
					}
					mCategoryAadpter.addCategory(mCurDevice,new VideoAdapterInn(getActivity(),tempVideoLists));

				}

				else {

					mPlayerLists.clear();
					mCategoryAadpter.clearCategory();

					for (String string : mDeviceLists) {
						List<LocalResourceInfo> tempVideoLists = LocalResourceLibrary.getInstance().getVideoItemsByDeviceId(string);
						for (LocalResourceInfo tmpInfo : tempVideoLists) {
							mPlayerLists.add(tmpInfo.getFilePath());
						}
						mCategoryAadpter.addCategory(string, new VideoAdapterInn(getActivity(),tempVideoLists));
					}

				}
				mDevicesAdapter.notifyDataSetChanged();
				mCategoryAadpter.notifyDataSetChanged();
				// The only place the pull indicator is stopped, so a reload started by a pull must
				// end with a message to this handler.
				mPullLv.onRefreshComplete();
			}
		};
		// After this call the library can message the handler. onDestroy removes it so a destroyed
		// fragment is not refreshed.
		LocalResourceLibrary.getInstance().addHandler(mRefreshHandler);
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.local_micro_video_fragment;
	}

	@Override
	public void findWidget() {
		mBtnNavigationPictrue = (Button) mView.findViewById(R.id.btn_localMicroVideoFragment_navigation_picture);
		mBtnNavigationSelectDevice = (Button) mView.findViewById(R.id.btn_localMicroVideoFragment_navigation_selectDevice);
		// The device selector starts hidden, so the device popup opens only if something makes
		// this button visible again.
		mBtnNavigationSelectDevice.setVisibility(View.GONE);
		mImgbtnPhotograph = (ImageButton)mView.findViewById(R.id.imgbtn_localMicroVideoFragment_navigation_localPhotograph);
		mPullLv = (PullToRefreshListView) mView.findViewById(R.id.plv_localMicroVideoFragment_categoryList);
		mSelectBtn = (Button)mView.findViewById(R.id.btn_navigation_select);
		mOperationRly = (RelativeLayout) mView.findViewById(R.id.rly_operation_container);
		mDeleteIbtn = (ImageButton)mView.findViewById(R.id.ibtn_operation_delete);

		// Creates mBtnLocalPhotograph and the upload and cancel buttons; initWidget attaches
		// listeners to them, so this must run before initWidget.
		initPopupWindowPhoto();
		// Binds mDevicesAdapter, which exists only after initMember has run.
		initPopupWindowDevice();
	}

	@Override
	public void initWidget() {

		mBtnNavigationPictrue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hosts that do not implement the callback make this button do nothing.
				if (getActivity() instanceof BtnPictureClickListener) {
					((BtnPictureClickListener) getActivity()).onBtnPictureClick();
				}
			}
		});

		mImgbtnPhotograph.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
			}
		});
		
		mBtnLocalPhotograph.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The popup is showing when its button is tapped, so this toggle closes it before
				// the camera opens.
				hideOrShowPopupWindPhoto();

				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is the capture time in year-month-day-hour-minute-second form plus
				// ".jpg", placed in the download directory.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				StringBuilder localPath = new StringBuilder();
				localPath.append(FileSystemManager.getInstance().getFileDownDirectory());
				localPath.append(sdf.format(new Date()));
				localPath.append(".jpg");
				// Posted before the camera starts so a subscriber learns the output path, which
				// the camera is told through EXTRA_OUTPUT rather than choosing itself.
				EventBus.getDefault().post(new PhotoPathEvent(localPath.toString()));
				File file = new File(localPath.toString());
				intent.putExtra("orientation", -90);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Started on the activity, so request code 3 arrives in the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 3);
			}
		});

		mBtnNavigationSelectDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindowDevice();
			}
		});

		mUploadPictureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
				// When the repeat-login state is 1, the tip dialog replaces the picker, blocking
				// uploads from this device.
				if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
					UtilAssist.createDialog(getActivity(), mTip);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Request code 1 marks a picked picture; the video picker below uses 2.
					getActivity().startActivityForResult(intent, 1);
				}
			}
		});

		mUploadVideoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
				if (RemoteManager.getInstance().getRepeatLoginState() == 1) {
					UtilAssist.createDialog(getActivity(),mTip);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(Video.Media.EXTERNAL_CONTENT_URI, "video/*");
					getActivity().startActivityForResult(intent, 2);
				}
			}
		});

		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowPopupWindPhoto();
			}
		});

		mPullLv.setAdapter(mCategoryAadpter);

		mPullLv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Multi-select is reset before the reload because rebuilt sections hold new rows,
				// so earlier checks would no longer match.
				mSelected = false;
				mCheckedLists.clear();
				mSelectBtn.setText(R.string.common_navigation_multiSelectPicture);
				mOperationRly.setVisibility(View.GONE);

				// The list is repopulated by mRefreshHandler, which also stops the pull indicator.
				LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
			}
		});

		mSelectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering the mode swaps the button text to cancel. Leaving it clears the checks
				// and hides the delete bar.
				mSelected = !mSelected;
				if (!mSelected) {
					mOperationRly.setVisibility(View.GONE);
					mCheckedLists.clear();
					((Button) v).setText(R.string.common_navigation_multiSelectPicture);
				}else {
					if (mCheckedLists.size()>0) {
						mOperationRly.setVisibility(View.VISIBLE);
					}
					((Button) v).setText(R.string.common_navigation_cancel);
				}
				// Rebinding makes every row show or hide its checkbox according to mSelected.
				mCategoryAadpter.notifyDataSetChanged();
			}
		});

		mDeleteIbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// For each checked row, delete the file, rescan its path, drop its database
				// record, remove it from the library list, then remove it from the section that
				// holds it.
				for (LocalResourceInfo iteminfo : mCheckedLists) {

					File file = new File(iteminfo.getFilePath());
					file.delete();
					Application.getInstance().scanFileAsync2(iteminfo.getFilePath());
					ResourceDatabase.getInstance().deleteItemByFileName(iteminfo.getFileName());
					LocalResourceLibrary.getInstance().getAllResourceInfos().remove(iteminfo);
					Iterator<Category> localItetator = mCategoryAadpter.getCategories().iterator();
					while (localItetator.hasNext()) {
						Category category = localItetator.next();
						// The cast holds because every section added in this file uses a
						// VideoAdapterInn.
						VideoAdapterInn adapterInn = (VideoAdapterInn) category.getAdapter();
						if (adapterInn.getLists().contains(iteminfo)) {
							adapterInn.getLists().remove(iteminfo);
							if (adapterInn.getLists().size() == 0) {
								// Iterator.remove drops a section that became empty without
								// disturbing the loop over categories.
								localItetator.remove();
							}
							// A row belongs to one section, so the search stops at the first
							// match.
							break;
						}
					}
				}
				// The checks are cleared only after the for-each loop, since changing
				// mCheckedLists inside it would break the iteration.
				mCheckedLists.clear();
				mOperationRly.setVisibility(View.GONE);
				mSelectBtn.setText(R.string.common_navigation_multiSelectPicture);
				mSelected = false;
				mCategoryAadpter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void initOther() {

	}

	/**
	 * Created when the fragment object is built, before any lifecycle hook, so initMember can
	 * already fill it. Each section header is inflated fresh and shows the device id as its
	 * caption.
	 */
	private CategoryAdapter mCategoryAadpter = new CategoryAdapter() {

		@Override
		protected View getTitleView(String caption, int index, View convertView, ViewGroup parent) {
			TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.common_list_item_device_name, null);
			textView.setText(caption);
			return textView;
		}
	};

	public void initPopupWindowPhoto() {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_photograph, null);

		mBtnLocalPhotograph = (Button)contentView.findViewById(R.id.btn_local_popupwindows_localPhotograph);
		mUploadPictureBtn = (Button) contentView.findViewById(R.id.btn_local_popupwindows_upload);
		mUploadVideoBtn = (Button) contentView.findViewById(R.id.btn_local_popupwindows_uploadVideo);
		mCancelBtn = (Button) contentView.findViewById(R.id.btn_popupwindowPhotograph_cancel);

		// Spans the screen width and is only as tall as its buttons.
		mPopupWindowPhoto = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a background drawable let a tap outside close the popup, which
		// fires the dismiss listener.
		mPopupWindowPhoto.setFocusable(true);
		mPopupWindowPhoto.setOutsideTouchable(true);
		mPopupWindowPhoto.setBackgroundDrawable(UtilAssist.getDrawable());
		mPopupWindowPhoto.setAnimationStyle(R.style.Popupwindow_anim_sytle);

		mPopupWindowPhoto.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full window opacity on every dismissal, whatever closed the popup,
				// undoing the dimming set when it was shown.
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	public void hideOrShowPopupWindPhoto() {
		if (mPopupWindowPhoto.isShowing()) {
			mPopupWindowPhoto.dismiss();
		} else {
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// Dims the activity window to 40% opacity behind the popup.
			lp.alpha = 0.40f;
			getActivity().getWindow().setAttributes(lp);
			// The button only supplies a window to attach to; Gravity.BOTTOM places the popup at
			// the bottom of the screen.
			mPopupWindowPhoto.showAtLocation(mImgbtnPhotograph, Gravity.BOTTOM, 0, 0);
		}
	}

	public void initPopupWindowDevice() {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_popupwindow_devices, null);

		mPopupWindowDevice = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv = (ListView) contentView.findViewById(R.id.poplist);
		lv.setAdapter(mDevicesAdapter);

		mPopupWindowDevice.setBackgroundDrawable(UtilAssist.getDrawable());
		mPopupWindowDevice.setOutsideTouchable(true);
		mPopupWindowDevice.setFocusable(true);
	}

	public void hideOrShowPopupWindowDevice() {
		if (mPopupWindowDevice.isShowing()) {
			mPopupWindowDevice.dismiss();
		} else {
			// Opens directly below the device selector button.
			mPopupWindowDevice.showAsDropDown(mBtnNavigationSelectDevice);
		}
	}

	@Override
	public void onResume() {
		// Reload is requested on every resume and, through onHiddenChanged, whenever the fragment
		// is shown again.
		LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
		Logd("after localResourceLibrary");
		super.onResume();
	}

	/**
	 * Renders one button per entry in mDeviceLists; a tap sets mCurDevice, rebuilds the sections
	 * and closes the popup. A new row view is inflated on every call.
	 */
	public class DevicesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<String> mdataList;

		public DevicesAdapter(Context context,List<String> lists){
			mInflater = LayoutInflater.from(context);
			this.mdataList = lists;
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
		public View getView(int position, View view, ViewGroup parent) {

			view = mInflater.inflate(R.layout.popupwindow_device_item, null);

			final Button viewBtn = (Button) view.findViewById(R.id.popupwindows_btn_device);

			// The "全部" entry queries device ids again and builds one section per device.
			if (mdataList.get(position).equals("全部")) {
				viewBtn.setText("全部");
				viewBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// mCurDevice takes the button text, which equals the list entry, so the
						// refresh handler later sees the same choice.
						mCurDevice = ((Button) view).getText().toString();
						mCategoryAadpter.clearCategory();

						List<String> list = ResourceDatabase.getInstance().getListProudectIdsByType("Video");
						for (String string : list) {
							mCategoryAadpter.addCategory(string,new VideoAdapterInn(getActivity(),LocalResourceLibrary.getInstance().getVideoItemsByDeviceId(string)));
						}
						mPullLv.setAdapter(mCategoryAadpter);
						mCategoryAadpter.notifyDataSetChanged();
						mPopupWindowDevice.dismiss();
					}
				});
			}

			else {
				viewBtn.setText(mdataList.get(position).toString());
				viewBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// A single device shows only its own section.
						mCurDevice = ((Button) view).getText().toString();
						mCategoryAadpter.clearCategory();
						mCategoryAadpter.addCategory(mCurDevice,new VideoAdapterInn(getActivity(),LocalResourceLibrary.getInstance().getVideoItemsByDeviceId(mCurDevice)));

						mCategoryAadpter.notifyDataSetChanged();
						mPopupWindowDevice.dismiss();
					}
				});
			}
			return view;
		}
	}

	class ImgBeanHolder {
		Bitmap bitmap;
		ImageView iv;
	}

	/**
	 * Row adapter for one device's videos. Its list is the caller's list, held by reference, so
	 * removing through getLists or in the delete row changes what it shows.
	 */
	private class VideoAdapterInn extends BaseAdapter {

		private List<LocalResourceInfo> innList;
		private LayoutInflater innInflater;

		public VideoAdapterInn(Context context, List<LocalResourceInfo> lists) {

			innList = lists;
			innInflater = LayoutInflater.from(context);
		}

		public List<LocalResourceInfo> getLists() {
			return this.innList;
		}

		@Override
		public int getCount() {
			return innList.size();
		}

		@Override
		public Object getItem(int position) {
			return innList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder. A recycled view
			// without a holder tag is replaced by a fresh inflation, not reused.
			if (convertView == null) {
				convertView = innInflater.inflate(R.layout.local_micro_video_fragment_list_video_item, null);
				holder = new ViewHolder();

				holder.deleteRly = (RelativeLayout) convertView.findViewById(R.id.rlt_localMicroVideoFragment_item_delete);
				holder.contentRly = (RelativeLayout) convertView.findViewById(R.id.rlt_localMicroVideoFragment_item_content);
				holder.imgv = (ImageView) convertView.findViewById(R.id.imgv_localMicroVideoFragment_listItem_videoThumb);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_localMicroVideoFragment_listItem_videoName);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb_list_item);
				convertView.setTag(holder);
			}

			else if (convertView.getTag() == null) {
				convertView = innInflater.inflate(R.layout.local_micro_video_fragment_list_video_item, null);
				holder = new ViewHolder();

				holder.deleteRly = (RelativeLayout) convertView.findViewById(R.id.rlt_localMicroVideoFragment_item_delete);
				holder.contentRly = (RelativeLayout) convertView.findViewById(R.id.rlt_localMicroVideoFragment_item_content);
				holder.imgv = (ImageView) convertView.findViewById(R.id.imgv_localMicroVideoFragment_listItem_videoThumb);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_localMicroVideoFragment_listItem_videoName);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb_list_item);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The checkbox ignores taps so they reach contentRly, whose listener toggles selection
			// and keeps mCheckedLists and the box in step.
			holder.cb.setClickable(false);

			// Check state is set on every bind because reused row views still carry the previous
			// row's state.
			if (mSelected) {
				holder.cb.setVisibility(View.VISIBLE);
				if (mCheckedLists.contains(innList.get(position))) {
					holder.cb.setChecked(true);
				}
				else {
					holder.cb.setChecked(false);
				}
			}
			else {
				holder.cb.setVisibility(View.GONE);
			}

			holder.tv.setText(innList.get(position).getFileName());
			// The thumbnail is requested by file name, not by path.
			mImageLoader.loadImage(innList.get(position).getFileName(), holder.imgv);

			holder.contentRly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Outside multi-select a tap plays the video; inside it a tap toggles the
					// row's check.
					if (!mSelected) {
						Intent intent = new Intent(getActivity(), CloudLivePayerAct.class);
						String url = innList.get(position).getFilePath();
						intent.putExtra("intent-extra_playurl",url);

						String videoName=innList.get(position).getFileName();
						intent.putExtra("intent-extra_playfilename", videoName);

						// The whole playlist goes with the chosen URL, so the player can move
						// between the listed videos.
						intent.putStringArrayListExtra("intent-extra_playurl_all", mPlayerLists);

						intent.putExtra("intent-extra_islive", false);

						getActivity().startActivity(intent);
					}

					else {
						if (mCheckedLists.contains(innList.get(position))) {
							mCheckedLists.remove(innList.get(position));
							holder.cb.setChecked(false);
						}
						else {
							mCheckedLists.add(innList.get(position));
							holder.cb.setChecked(true);
						}

						// The delete bar shows only while at least one row is checked.
						if (mCheckedLists.size() == 0) {
							mOperationRly.setVisibility(View.GONE);
						}
						else {
							mOperationRly.setVisibility(View.VISIBLE);
						}
						mCategoryAadpter.notifyDataSetChanged();
					}
				}
			});

			holder.deleteRly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Single-row deletion is ignored in multi-select mode, where the batch delete
					// button applies instead.
					if (mSelected) {
						return;
					}
					else {
						// position was fixed when the row was bound. The notifyDataSetChanged
						// below rebinds the rows, so later taps use the updated positions.
						LocalResourceInfo tempInfo = innList.get(position);
						File file = new File(tempInfo.getFilePath());
						file.delete();
						Application.getInstance().scanFileAsync2(tempInfo.getFilePath());
						ResourceDatabase.getInstance().deleteItemByFileName(tempInfo.getFileName());
						LocalResourceLibrary.getInstance().getAllResourceInfos().remove(tempInfo);
						// Removes by index from this section's list, which is the same list object
						// the section displays.
						VideoAdapterInn.this.innList.remove(position);
						mDeviceLists = ResourceDatabase.getInstance().getListProudectIdsByType("Video");
						mDevicesAdapter.notifyDataSetChanged();
						mCategoryAadpter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			RelativeLayout deleteRly;
			RelativeLayout contentRly;
			ImageView imgv;
			TextView tv;
			CheckBox cb;
		}
	}

	/**
	 * Shows the upload-disabled dialog when the "repeat_login" broadcast arrives while the
	 * fragment is registered.
	 */
	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("repeat_login")) {
				String tip = getResources().getString(R.string.common_tip_upload_disabled);
				UtilAssist.createDialog(getActivity(), tip);
			}

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing a hidden fragment reruns onResume, so its reload and super.onResume run again.
		if (!hidden) {
			onResume();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		// Open popups are closed, and the receiver and handler registered in initMember are
		// removed, before the fragment is destroyed.
		if (mPopupWindowPhoto.isShowing()) {
			mPopupWindowPhoto.dismiss();
		}
		if (mPopupWindowDevice.isShowing()) {
			mPopupWindowDevice.dismiss();
		}
		getActivity().unregisterReceiver(mBroadcast);
		LocalResourceLibrary.getInstance().deleteHandler(mRefreshHandler);
		super.onDestroy();
	}
}
