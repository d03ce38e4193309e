/*
 * Shows the user's cloud-stored driving records, either as one paged pull-to-refresh list or
 * grouped by product in an expandable list. Records are fetched through the UserInfoRecord
 * singleton, which owns the shared record list. Results come back as broadcasts, which the inner
 * receiver turns into adapter refreshes, footer changes and dismissal of the loading dialog.
 * initMember must run before initWidget, because initWidget installs the itemAdapter that
 * initMember creates. initOther builds the popup that the select-device button and onDestroy use.
 */
package com.renvevel.aiproforcloud.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.fragment.PBDialogFragment;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 *
 * Desc: 云端行车记录界面
 *
 */
public class CloudDrivingRecordActivity extends BaseActivity {

	/**
	 * Tag for the loading dialog fragment; showDialogFragment looks it up first so an instance
	 * already attached to the FragmentManager is reused rather than duplicated.
	 */
	private static final String DIALOG = "dialog";
	
	BroadcastReceiverForDrivingFileFragment broadcastReceiverForDrivingFileFragment;
	public ItemAdapter itemAdapter;
	PullToRefreshListView lv_drivingFileList;
	
	/**
	 * Last page requested. Pull-down resets it to 1 and pull-up increments it before requesting. A
	 * failure broadcast steps it back when above 1, so a failed request for page 3 leaves it at 2
	 * and the next pull-up asks for page 3 again.
	 */
	private int pageCount = 1; // 加载更多数据
	View headerView;
	
	Set DrivingSet;
	
	private PopupWindow pwMyPopWindow;// popupwindow
	
	public static final int LIST_VIEW = 0;
	public static final int EXPANDABLE_LIST_VIEW = 1;
	private ExpandableListView mElvDrivingResource;

	/**
	 * Parallel to mListChilds: the record list at index i of mListChilds belongs to the product at
	 * index i here; both are rebuilt on every all-records broadcast.
	 */
	private List<ProductInfoReturn> mListGroups;
	private List<List<DrivingRecordInfo>> mListChilds;

	private ExAdapter mExAdapter;
	
	private ImageButton mImgbtnBack;
	/**
	 * Suffix appended to every formatted distance in both adapters.
	 */
	private String mDistanceUnit;
	
	private PBDialogFragment mPbDialogFragment;
	
	private TextView mTvDeviceName;
	private Button mBtnSelectDevice;
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.cloud_driving_record_activity;
	}

	@Override
	public void initMember() { // 初始化成员
		// Order matters: the dialog is shown before the request, and the adapter wraps the
		// singleton's list object itself. Later sorts and page appends to that list therefore show
		// up after notifyDataSetChanged without building a new adapter.
		pageCount = 1;
		mDistanceUnit = getResources().getString(R.string.distance_unit);

		broadcastReceiverForDrivingFileFragment = new BroadcastReceiverForDrivingFileFragment();

		// 显示等待
        showDialogFragment();
        
		UserInfoRecord.getInstance().getDrivingResourceByPage(1);
		// Sorts by DrivingRecordInfo's natural ordering whatever the list holds now; the page just
		// requested is sorted again when its broadcast arrives.
		Collections.sort(UserInfoRecord.getInstance().getCloudSourceDrivingRecord());
		
		itemAdapter = new ItemAdapter(
				CloudDrivingRecordActivity.this,
				UserInfoRecord.getInstance().getCloudSourceDrivingRecord());
		
		// The three actions are page loaded, all records grouped by product, and load failed;
		// onReceive compares against these same strings, so they must stay in sync.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("aiproforcloud_get_driving_record");
		intentFilter.addAction("aiproforcloud_get_all_driving_record");
		intentFilter.addAction("aiproforcloud_get_resource_record_failure");
		
		registerReceiver(broadcastReceiverForDrivingFileFragment, intentFilter);
		
		// Registers this activity with the singleton.
		UserInfoRecord.getInstance().setCloudDrivingRecordActivity(CloudDrivingRecordActivity.this);
	}
	
	/*
	 * 显示Dialog
	 */
	private void showDialogFragment() {
		// Called at startup and on every pull, so a loading indicator covers each outstanding
		// request until the receiver hides it.
		final FragmentManager fragmentManager = getFragmentManager();
		mPbDialogFragment = (PBDialogFragment) fragmentManager
				.findFragmentByTag(DIALOG);

		if (mPbDialogFragment == null) {
			mPbDialogFragment = PBDialogFragment.newInstance(null,
					R.string.common_dialog_message_loading);
		}
		mPbDialogFragment.show(fragmentManager, DIALOG);
	}

	/*
	 * 隐藏Dialog
	 */
	private void hideDialogFragment() {
		// Null check makes repeated hides harmless; clearing the field means the next show looks
		// the fragment up again by tag.
		if (mPbDialogFragment != null) {
			mPbDialogFragment.dismiss();
			mPbDialogFragment = null;
		}
	}
	
	@Override
	public void findWidget() { // 查找控件
		lv_drivingFileList = (PullToRefreshListView) findViewById(R.id.lv_cloudDrivingRecordActivity_drivingFile);
		mImgbtnBack = (ImageButton) findViewById(R.id.imgBtn_cloudDrivingRecord_navigation_back);
		mBtnSelectDevice = (Button) findViewById(R.id.btn_cloudDrivingRecord_navigation_selectDevice);
		mTvDeviceName = (TextView) findViewById(R.id.tv_cloudDrivingRecord_device);
		
		mElvDrivingResource = (ExpandableListView) findViewById(R.id.elv_cloudDrivingRecordActivity_drivingResource);
	}

	@Override
	public void initWidget() { // 初始化控件
		// Inflated once but attached only by the receiver, as a footer, when the page result is
		// empty.
		headerView = getLayoutInflater().inflate(
				R.layout.headerlayout, null);
		
		// The device label falls back to an empty name when no current device is set; the label is
		// then hidden anyway.
		if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null) {
			mTvDeviceName.setText("所选设备为:" + RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
		} else {
			mTvDeviceName.setText("所选设备为:");
		}
		mTvDeviceName.setVisibility(View.GONE);
		
		lv_drivingFileList.setAdapter(itemAdapter);
		// BOTH enables pull-down (reload page 1) and pull-up (next page); each ends when the
		// receiver calls onRefreshComplete.
		lv_drivingFileList.setMode(Mode.BOTH);
		lv_drivingFileList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageCount = 1;
				UserInfoRecord.getInstance().getDrivingResourceByPage(pageCount);
				
				showDialogFragment();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
				showDialogFragment();
			}
		});
		
		mImgbtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSelectDevice.setVisibility(View.GONE);
		mBtnSelectDevice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideOrShowPopupWindow();
			}
		});
	}
	
	/**
	 * 当上拉加载时（加载更多数据）
	 */
	private void loadMoreData() {
		// Incremented before the request so page 1 loaded at start is followed by page 2. The
		// immediate notify only redraws current data; the receiver notifies again when the page
		// arrives.
		pageCount++;
		
		UserInfoRecord.getInstance().getDrivingResourceByPage(pageCount);
		
		itemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Dismissing before state is saved matters because a DialogFragment dismissed after
		// onSaveInstanceState throws IllegalStateException. Since the field is nulled, a later
		// hide from the receiver does nothing.
		hideDialogFragment();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in initMember must be unregistered here, or the system reports a
		// leaked receiver when the activity is destroyed.
		if (pwMyPopWindow.isShowing()) {
			pwMyPopWindow.dismiss();
		}
		unregisterReceiver(broadcastReceiverForDrivingFileFragment);
		super.onDestroy();
	}
	
	@Override
	public void initOther() {
		// Must run before the select-device button or onDestroy touch pwMyPopWindow.
		initPopupWindow();
	}
	
	// BroadcastReceiver
	public class BroadcastReceiverForDrivingFileFragment extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			Logd("150323 -- BroadcastReceiverForDrivingFileFragment -- onReceive"
					+ " -- arg1.action = " + arg1.getAction() 
					+ " itemAdapter.size = " + itemAdapter.getCount());
			
			// Page result: the sort is repeated because new records were appended to the shared
			// list out of order.
			if (arg1.getAction().equals("aiproforcloud_get_driving_record")) {
					
					Collections.sort(UserInfoRecord.getInstance().getCloudSourceDrivingRecord());
					itemAdapter.notifyDataSetChanged();
					Logd("update UI---DRIVINGFILE");
					
					if (itemAdapter.getCount() == 0) {
						// Removing before adding keeps exactly one footer even when several empty
						// results arrive in a row; a non-empty result removes it.
						lv_drivingFileList.getRefreshableView().removeFooterView(headerView);
						lv_drivingFileList.getRefreshableView().addFooterView(headerView);
						Application.showNoDataToast();
					} else {
						lv_drivingFileList.getRefreshableView().removeFooterView(headerView);
					}
					
					// Both loading indicators end here, whichever of pull-down, pull-up or startup
					// started them.
					hideDialogFragment();
					lv_drivingFileList.onRefreshComplete();
				
			} else if (arg1.getAction().equals("aiproforcloud_get_all_driving_record")) {
				// Each product becomes a group. Its records are looked up in the singleton's map
				// by the id converted to a string, e.g. id 7 becomes key "7".
				mListGroups = new ArrayList<ProductInfoReturn>();
				mListChilds = new ArrayList<List<DrivingRecordInfo>>();
				List<ProductInfoReturn> mListNumbers = UserInfoRecord.getInstance().getProductInfoList();
				
				// 对应通知更新UI
					for (ProductInfoReturn productInfoReturn : mListNumbers) {
						mListGroups.add(productInfoReturn);
						
						List<DrivingRecordInfo> listChild = (List<DrivingRecordInfo>) UserInfoRecord.getInstance().getMapProductDrivingRecordInfos().get(productInfoReturn.getId() + "");
						if (listChild != null) {
							
							mListChilds.add(listChild);
						} else {
							// An empty list for a product without records keeps groups and
							// children the same length, which getChildrenCount relies on.
							mListChilds.add(new ArrayList<DrivingRecordInfo>());
						}
					}
				
				mExAdapter = new ExAdapter(CloudDrivingRecordActivity.this, mListGroups, mListChilds);
				mElvDrivingResource.setAdapter(mExAdapter);
				
				// Right after setAdapter every group is collapsed, so the view's item count equals
				// the group count and this loop expands each group.
				int groupCount = mElvDrivingResource.getCount();
				for (int i = 0; i < groupCount; i++) {
					mElvDrivingResource.expandGroup(i);
				}

				// Removes the default expand arrow and divider; headers come only from the group
				// layout.
				mElvDrivingResource.setGroupIndicator(null);
				mElvDrivingResource.setDivider(null);
			} else if (arg1.getAction().equals("aiproforcloud_get_resource_record_failure")) {
				
				// Failure ends the spinners and rolls back the page counter so the failed page is
				// requested again next time.
				lv_drivingFileList.onRefreshComplete();
				hideDialogFragment();
				if (pageCount > 1) {
					pageCount--;
				}
			}
		}
	}
	
	/*
	 * ItemAdapter类
	 */
	public class ItemAdapter extends ArrayAdapter<DrivingRecordInfo> {

		public ItemAdapter(Context context) {
			super(context, 0);
		}

		public ItemAdapter(Context context, List<DrivingRecordInfo> productInfoList) {
			super(context, 0, productInfoList);
		}

		@Override
		public View getView(int position, View child, ViewGroup parent) {
			
			ViewHolder holder ;
			// Copied to a final local so the click listeners below capture this row's position.
			final int index = position;
			// 如果child为空，重新获取 ViewHolder 对象
			if (child == null) {
				child = LayoutInflater.from(getContext()).inflate(R.layout.lvlayout_item_drivinglist, null);

				holder = new ViewHolder();
				holder.tv_driving_no = (TextView) child.findViewById(R.id.lvlayout_item_drivinglist_no);
				holder.tv_driving_time = (TextView) child.findViewById(R.id.lvlayout_item_drivinglist_time);
				holder.tv_driving_distance = (TextView) child.findViewById(R.id.lvlayout_item_drivinglist_distance);
				holder.mRelativeLayoutContent = (RelativeLayout) child.findViewById(R.id.rlt_cloudDrivingRecordActivity_item_content);
				holder.mRelativeLayoutDelete = (RelativeLayout) child.findViewById(R.id.rlt_cloudDrivingRecordActivity_item_delete);
				
				child.setTag(holder);

			} else {// 如果child不为空，直接获取 ViewHolder
				holder = (ViewHolder) child.getTag();
			}

			// 获取数据
			holder.tv_driving_distance.setText(UtilAssist.DoubleFormat(getItem(position).getDeviceDrivingRecord().getMileage() / 1000.0) + mDistanceUnit);
			holder.tv_driving_no.setText(TimeTag.dateFomart(getItem(position).getDeviceDrivingRecord().getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			// Duration is end time minus start time, e.g. 3600000 and 0 give 3600000, which
			// timeFormat renders.
			holder.tv_driving_time.setText(TimeTag.timeFormat(getItem(position).getDeviceDrivingRecord().getEndTime() - getItem(position).getDeviceDrivingRecord().getStartTime()));
			
			// Listeners are reassigned on every bind because recycled rows would otherwise keep
			// the handler of an earlier position.
			holder.mRelativeLayoutContent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position goes both to the singleton and into the "drving_index" extra,
					// so the display activity can read it either way.
					UserInfoRecord.getInstance().setCurrentDrivingRecordIndex(index);
					Intent int_CallDrivingRecordDisplay = new Intent(CloudDrivingRecordActivity.this,
							DrivingRecordDisplayAct.class);
					int_CallDrivingRecordDisplay.putExtra("drving_index", index);
					startActivity(int_CallDrivingRecordDisplay);
				}
			});
			
			holder.mRelativeLayoutDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Delete request for this row's record. The flat list passes 0 and -1 where
					// the grouped list passes 1 and its group index.
					DrivingRecordInfo info = getItem(index);
					
					// 点击删除按钮，删除云端的该资源
					UserInfoRecord.getInstance().deleteDrivingResourceByResourceId(info.getRecordId(),
							info, 0, -1);
				}
			});

			return child;
		}
		
		class ViewHolder {
			public TextView tv_driving_no; // 编号
			public TextView tv_driving_time; // 时长
			public TextView tv_driving_distance; // 距离
			
			public RelativeLayout mRelativeLayoutContent;
			public RelativeLayout mRelativeLayoutDelete;
		}
	}
	
	/*
	 * 初始化PopupWindow
	 */
	public void initPopupWindow() {
		
		// The popup is sized to its content. With a background drawable, outside touchability and
		// focus set, a touch outside or the back key closes it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.list_item_popupwindow_devices,
                null);
        pwMyPopWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView sPopList = (ListView) layout.findViewById(R.id.poplist);
        
      //设置背景图片
        pwMyPopWindow.setBackgroundDrawable(UtilAssist.getDrawable());
      //设置点击窗口外边窗口消失
        pwMyPopWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点
        pwMyPopWindow.setFocusable(true);

	}
	
	// 显示或者消失PopupWindow
	public void hideOrShowPopupWindow() {
		// Toggles the device popup, anchoring it below the select-device button when shown.
		if (pwMyPopWindow.isShowing()) {
			pwMyPopWindow.dismiss();
		} else {
			pwMyPopWindow.showAsDropDown(mBtnSelectDevice);
		}
	}
	
	/**
	 * 
	 * Desc: 设备Adapter类
	 * 
	 */
	public class DevicesAdapter extends BaseAdapter {
	    /**
	     * Device picker rows. The constructor copies the given products and appends a placeholder
	     * with id -1 as the last entry, which getView turns into the "全部" (all) button.
	     */
	    private LayoutInflater mInflater;// 视图容器
	    List<ProductInfoReturn> mdataList;

	    public DevicesAdapter(Context context, List<ProductInfoReturn> dataList) {
	    	mInflater = LayoutInflater.from(context);
	    	mdataList = dataList;
	    	mdataList = new ArrayList<ProductInfoReturn>();
	    	mdataList.addAll(dataList);
	    	mdataList.add(new ProductInfoReturn(-1, -1, "", "", "", ""));
	    }

	    @Override
	    public int getCount() {
	        // How many items are in the data set represented by this Adapter.
	        // 在此适配器中所代表的数据集中的条目数
	        return mdataList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }

	    // 获取一个在数据集中指定索引的视图来显示数据
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // A fresh row is inflated on every call; convertView is not reused.
	        View view = mInflater.inflate(
	                R.layout.popupwindow_device_item, null);
	        
	        Button viewBtn = (Button) view.findViewById(R.id.popupwindows_btn_device);
	        
	        
	        // Every position except the last is a real product; the last is the appended
	        // placeholder.
	        if (position != mdataList.size() - 1) {
	        	viewBtn.setText(mdataList.get(position).getNumber());
	        	// The product id is stored on the button so the listener reads it back instead of
	        	// capturing the position.
	        	viewBtn.setTag(mdataList.get(position).getId());
	        	viewBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pId = (Integer) v.getTag();
						
						itemAdapter.notifyDataSetChanged();
			        	mTvDeviceName.setText("所选设备为:" + ((Button) v).getText());
			        	
			        	// Choosing one device shows the flat list and hides the grouped one before
			        	// requesting that product's records.
			        	lv_drivingFileList.setVisibility(View.VISIBLE);
			        	mElvDrivingResource.setVisibility(View.GONE);
			        	
			        	UserInfoRecord.getInstance().getDrivingResourceByID(pId, null);
			        	
			        	pwMyPopWindow.dismiss();
					}
				});
	        } else {
	        	viewBtn.setText("全部");
	        	// Choosing "全部" requests every record and switches to the grouped view, which the
	        	// all-records broadcast fills.
	        	viewBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pwMyPopWindow.dismiss();
			        	
						UserInfoRecord.getInstance().getDrivingResource();
			        	
			        	mTvDeviceName.setText("所选设备为:全部");
			        	
			        	lv_drivingFileList.setVisibility(View.GONE);
			        	mElvDrivingResource.setVisibility(View.VISIBLE);
					}
				});
	        }
	        
	        return view;
	    }
	}// DevicesAdapter类结束
	
	/*
	 * PopWindowBtnListener类
	 */
	private class PopupWindowBtnListener implements OnClickListener {

		/**
		 * Reacts only to the flush button: redraws the flat list, requests all records again and
		 * closes the popup.
		 */
		public PopupWindowBtnListener() {
		}

		@Override
		public void onClick(View arg0) {
			Logd("150121 - onClick - arg0.getId() = " + arg0.getId());
			switch (arg0.getId()) {
			case R.id.popupwindows_btn_flush:
				itemAdapter.notifyDataSetChanged();
				
				UserInfoRecord.getInstance().getDrivingResource();
				
				pwMyPopWindow.dismiss();
				break;
			}
		}
		
	}// PopupWindowBtnListener类结束
	
	/**
	 * Returns the grouped adapter built by the last all-records broadcast, or null before one
	 * arrives.
	 */
	public ExAdapter getmExAdapter() {
		return mExAdapter;
	}

	/**
	 * Groups are products and children are their record lists; mChildren must hold one list for
	 * each entry of mGroups, at the same index.
	 */
	public class ExAdapter extends BaseExpandableListAdapter {
		private List<ProductInfoReturn> mGroups;

		private List<List<DrivingRecordInfo>> mChildren;

		private LayoutInflater inflater;

		public List<List<DrivingRecordInfo>> getmChildren() {
			return mChildren;
		}

		public ExAdapter(Context context, List<ProductInfoReturn> groups,
				List<List<DrivingRecordInfo>> children) {
			mGroups = groups;
			mChildren = children;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildren.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildren.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, reported as stable through hasStableIds.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		class ViewHolderGroup {
			TextView mTv;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			ViewHolderGroup viewHolderGroup = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.cloud_driving_record_activity_elv_group, null);
				viewHolderGroup = new ViewHolderGroup();
				viewHolderGroup.mTv = (TextView) convertView
						.findViewById(R.id.tv_cloudDrivingRecordActivity_groupItem);
				convertView.setTag(viewHolderGroup);
			} else {
				viewHolderGroup = (ViewHolderGroup) convertView.getTag();
			}
			// The group header shows the product number.
			viewHolderGroup.mTv.setText(mGroups.get(groupPosition).getNumber());
			return convertView;
		}

		class ViewHolderChild {
			public TextView tv_driving_no; // 编号
			public TextView tv_driving_time; // 时长
			public TextView tv_driving_distance; // 距离

			public RelativeLayout mRltContent;
			public RelativeLayout mRltDelete;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Final copies for the listeners below, which resolve the record through getChild when
			// clicked.
			final int groupIndex = groupPosition;
			final int childIndex = childPosition;
			ViewHolderChild viewHolderChild = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.lvlayout_item_drivinglist, null);

				viewHolderChild = new ViewHolderChild();
				viewHolderChild.tv_driving_no = (TextView) convertView
						.findViewById(R.id.lvlayout_item_drivinglist_no);
				viewHolderChild.tv_driving_time = (TextView) convertView
						.findViewById(R.id.lvlayout_item_drivinglist_time);
				viewHolderChild.tv_driving_distance = (TextView) convertView
						.findViewById(R.id.lvlayout_item_drivinglist_distance);
				viewHolderChild.mRltContent = (RelativeLayout) convertView.findViewById(
						R.id.rlt_cloudDrivingRecordActivity_item_content);
				viewHolderChild.mRltDelete = (RelativeLayout) convertView.findViewById(
						R.id.rlt_cloudDrivingRecordActivity_item_delete);

				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}

			viewHolderChild.tv_driving_distance.setText(UtilAssist.DoubleFormat(mChildren.get(groupPosition)
					.get(childPosition).getDeviceDrivingRecord().getMileage()
					/ 1000.0)
					+ mDistanceUnit);
			viewHolderChild.tv_driving_no.setText(TimeTag.dateFomart(mChildren
					.get(groupPosition).get(childPosition)
					.getDeviceDrivingRecord().getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			viewHolderChild.tv_driving_time.setText(TimeTag
					.timeFormat(mChildren.get(groupPosition)
							.get(childPosition).getDeviceDrivingRecord()
							.getEndTime()
							- mChildren.get(groupPosition).get(childPosition)
									.getDeviceDrivingRecord().getStartTime()));
			
			viewHolderChild.mRltContent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 将分组内的位置换算成整体列表中的位置
					int index = UserInfoRecord.getInstance().getCloudSourceDrivingRecord().indexOf(getChild(groupIndex, childIndex));
					UserInfoRecord.getInstance().setCurrentDrivingRecordIndex(index);
					Intent int_CallDrivingRecordDisplay = new Intent(CloudDrivingRecordActivity.this,
							DrivingRecordDisplayAct.class);
					int_CallDrivingRecordDisplay.putExtra("drving_index", index);
					startActivity(int_CallDrivingRecordDisplay);
				}
			});
			
			viewHolderChild.mRltDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Deletes the record; 1 and the group index take the place of the flat list's
					// 0 and -1.
					UserInfoRecord.getInstance().deleteDrivingResourceByResourceId(
							((DrivingRecordInfo)getChild(groupIndex, childIndex)).getRecordId(), 
							((DrivingRecordInfo)getChild(groupIndex, childIndex)), 1, groupIndex);
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
