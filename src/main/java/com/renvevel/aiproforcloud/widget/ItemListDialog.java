/*
 * Shows a list of devices in a dialog and reports which row the user picks. The adapter reads the
 * caller's list, so changes to it show after notifyDevicesStatusInfoChanged. Each row shows a
 * device's ID plus an online or offline suffix, in a colour chosen from its state. Tapping a row
 * passes its position to the ItemListDialogListener and dismisses the dialog. The cancel button
 * only dismisses. The chainable setters should be called before the dialog is first shown, because
 * the title is applied during onCreate.
 */
package com.renvevel.aiproforcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

import java.util.ArrayList;

/**
 * 项目列表弹出窗口.
 */
public class ItemListDialog extends Dialog {
	private ListView mDeviceLv;
	Button mButton;
	AdapterInn adapterInn;
	/**
	 * Held by reference rather than copied, so getCount and getView always reflect the caller's
	 * current list contents.
	 */
	ArrayList<DeviceStatusInfo> itemList;
	boolean bShowCheck;
	String title;
	Context mContext;
	TextView tvTitle;
	RadioGroup radioGroupItem;
	
	/**
	 * Receives the tapped row's position, which is also that device's index in itemList.
	 */
	ItemListDialogListener itemListDialogListener;
	public interface ItemListDialogListener{
		void onItemListClick(int itemNum);
	}
	
	public ItemListDialog(Context context) {
		super(context);
	}
	
	public ItemListDialog(Context context, ArrayList<DeviceStatusInfo> itemArray) {
		super(context, R.style.ItemListDialog);
		itemList = itemArray;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before findWidget can look up views, and
		// initMember must build the adapter before initWidget hands it to the ListView.
		setContentView(R.layout.item_list_dialog);
		initMember();
		findWidget();
		initWidget();
		super.onCreate(savedInstanceState);
	}
	
	void initMember()
	{
		adapterInn = new AdapterInn();
	}
	
	/**
	 * Does nothing until onCreate has built the adapter, so calling it before the dialog is first
	 * shown has no effect.
	 */
	public void notifyDevicesStatusInfoChanged() {
		if (adapterInn != null) {
			adapterInn.notifyDataSetChanged();
		}
	}
	
	void findWidget() {
		tvTitle = (TextView)findViewById(R.id.title);
		mButton = (Button) findViewById(R.id.btn_itemListDialog_cancel);
		mDeviceLv = (ListView) findViewById(R.id.lv_itemListDialog_deviceList);
	}
	
	void initWidget()
	{
		// The title field is read only here, so a title set with setTitle after the dialog has
		// been created does not reach the TextView.
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.BLACK);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mDeviceLv.setAdapter(adapterInn);
		mDeviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The listener is called before dismiss, so it runs while the dialog is still
				// showing.
				itemListDialogListener.onItemListClick(position);
				dismiss();
			}
		});
	}
	
	/**
	 * Overloads Dialog.setTitle for String and only stores the value; the platform title is not
	 * touched.
	 */
	public ItemListDialog setTitle(String strTitle)
	{
		title = strTitle;
		return this;
	}
	
	public ItemListDialog setCheckShow(boolean bShow)
	{
		bShowCheck = bShow;
		return this;
	}
	
	public ItemListDialog setItemListDialogListener(ItemListDialogListener itemListDialogListener)
	{
		this.itemListDialogListener = itemListDialogListener;
		return this;
	}

	private class AdapterInn extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return itemList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup parentViewGroup) {
			ViewHolder mViewHolder;
			// A null convertView means a new row is inflated and its TextView cached in a
			// ViewHolder tag; recycled rows reuse the cached TextView instead of searching again.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_dialog_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv = (TextView) arg1.findViewById(R.id.tv_itemListDialog_item);
				arg1.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) arg1.getTag();
			}
			
			int state = itemList.get(arg0).nState;
			String deviceName = itemList.get(arg0).strDevID;
			// Only a state of exactly 1 counts as online; every other value, including 0 or
			// negative values, gets the not-online suffix and colour.
			if (state == 1) {
				deviceName += Application.getInstance().getString(R.string.item_list_dialog_online);
				mViewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			} else {
				deviceName += Application.getInstance().getString(R.string.item_list_dialog_not_online);
				mViewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.square_front_color));
			}
			mViewHolder.tv.setText(deviceName);

			return arg1;
		}
		
		class ViewHolder {
			TextView tv;
		}
	}
}
