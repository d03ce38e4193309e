/*
 * Bar with a share button and a driving statistics button that forwards each tap to the callback
 * set by setResponse. It relies on the CustomGroupWidget order, in which initMember creates the
 * listener before initWidget attaches it to both buttons.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.appinterface.DrivingDisplayBarInt;

/**
 * 行驶显示栏
 *
 */
public class DrivingDisplayBar extends CustomGroupWidget{

	BtnOnClickListener btnOnClickListener;
	Button btn_Shared;
	Button btn_DrivingStaistics;
	DrivingDisplayBarInt drivingDisplayBarInt;
	
	public DrivingDisplayBar(Context context) {
		super(context);
	}

	public DrivingDisplayBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.view_driving_display_bar;
	}

	@Override
	protected void findWidget() {
		btn_Shared = (Button) findViewById(R.id.btn_shared);
		btn_DrivingStaistics = (Button) findViewById(R.id.btn_driving_statistics);
	}
	
	@Override
	protected void initWidget() {
		btn_Shared.setOnClickListener(btnOnClickListener);
		btn_DrivingStaistics.setOnClickListener(btnOnClickListener);
		super.initWidget();
	}
	
	@Override
	protected void initMember() {
		// If the listener were created after initWidget, both buttons would get a null listener.
		btnOnClickListener = new BtnOnClickListener();
		super.initMember();
	}
	public void setResponse(DrivingDisplayBarInt drivingDisplayBarInt)
	{
		this.drivingDisplayBarInt = drivingDisplayBarInt;
	}
	
	class BtnOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View arg0) {
			// Taps that come before setResponse, or from other ids, are ignored.
			if (drivingDisplayBarInt != null) {
				switch (arg0.getId()) {
				case R.id.btn_shared:
					drivingDisplayBarInt.onBtnShared();
					break;
				case R.id.btn_driving_statistics:
					drivingDisplayBarInt.onBtnDrivingStatistics();
					break;	
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Enables or disables both buttons together; false blocks taps at the view level, so the
	 * listener is never reached.
	 */
	public void clickState(boolean clickState){
		btn_Shared.setEnabled(clickState);
		btn_DrivingStaistics.setEnabled(clickState);
	}
}
