/*
 * Bar that shows one remote device: its id as text, a state icon, a background color chosen by
 * state, and a change-device button. setDeviceStatus fills the views and makes the bar visible.
 * Clicks on the change button are forwarded to the RemotedeviceFunctionResponse given through
 * setResponse, and setChangeMode shows or hides that button.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.appinterface.RemotedeviceFunctionResponse;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class RemoteDeviceFunctionBar  extends CustomGroupWidget{
	
	ImageButton mIBChangeProduct;
	ImageView mIVProductState;
	TextView mTVProductDescript;
	
	RemotedeviceFunctionResponse mRemotedeviceFunctionResponse;

	public enum ChangeMode
	{
		MODE_CHANGE,MODE_NOT_CHANGE
	}
	
	public RemoteDeviceFunctionBar(Context context) {
		super(context);
	}

	public RemoteDeviceFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logd("150320 -- RemoteDeviceFunctionBar -- AttributeSet --- 1");
		
	}

	@Override
	protected void findWidget() {
		Logd("150320 -- RemoteDeviceFunctionBar -- findWidget");
		
		mIVProductState = (ImageView) findViewById(R.id.iv_product_state);
		mTVProductDescript = (TextView) findViewById(R.id.tv_product_descript);
		mIBChangeProduct = (ImageButton) findViewById(R.id.ib_product_changeproduct);
		mBarRootRly = (RelativeLayout) findViewById(R.id.fragment_bottom_llayout_btn);
	}

	@Override
	protected int getViewsId() {
		return R.layout.remote_product_function_bar;
	}

	@Override
	protected void initWidget() {
		// The listener is installed once, but it reads the response field at click time, so a
		// response set later still receives clicks; with none set, clicks do nothing.
		mIBChangeProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mRemotedeviceFunctionResponse != null){
					mRemotedeviceFunctionResponse.onClickChangeDevice();
				}
			
			}
		});
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	/**
	 * Root container that setDeviceStatusImage recolors by state.
	 */
	private RelativeLayout mBarRootRly;
	
	DeviceStatusInfo mDeviceStatusInfo;
	/**
	 * A null status clears the stored status but leaves text, icon and visibility as they were.
	 */
	public void setDeviceStatus(DeviceStatusInfo deviceStatusInfo){
		mDeviceStatusInfo = deviceStatusInfo;
		if(mDeviceStatusInfo != null){
			mTVProductDescript.setText(mDeviceStatusInfo.strDevID);
			setDeviceStatusImage(mDeviceStatusInfo.nState);
			this.setVisibility(View.VISIBLE);
		}
	}
	public DeviceStatusInfo getDeviceStatusInfo(){
		return mDeviceStatusInfo;
	}
	/**
	 * States 0 and 2 share the off color and 1 gets white; any other value keeps the current
	 * background while the icon still changes.
	 */
	public void  setDeviceStatusImage(int state){
		mIVProductState.setImageResource(UtilAssist.getDrawableIDFromState(state));
		switch(state){
		case 0:
			mBarRootRly.setBackgroundResource(R.color.device_monitor_off_color);
			break;
		case 1:
			mBarRootRly.setBackgroundResource(R.color.white);
			break;
		case 2:
			mBarRootRly.setBackgroundResource(R.color.device_monitor_off_color);
			break;
		}
	}

	public void setResponse(RemotedeviceFunctionResponse remotedeviceFunctionResponse) {
		mRemotedeviceFunctionResponse = remotedeviceFunctionResponse;
	}
	
	public void updateState(){
		
	}

	public void hide(){
		this.setVisibility(View.GONE);
	}
	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	/**
	 * MODE_NOT_CHANGE uses GONE, so the button also gives up its space; a null mode throws
	 * NullPointerException at the switch.
	 */
	public void setChangeMode(ChangeMode changeMode){
		switch(changeMode){
		case MODE_CHANGE:
			mIBChangeProduct.setVisibility(View.VISIBLE);
			break;
		case MODE_NOT_CHANGE:
			mIBChangeProduct.setVisibility(View.GONE);
		}
	}



	
}
