/*
 * Bottom navigation bar with four buttons that behaves like a tab strip: the selected button is
 * disabled, the rest are enabled, and the chosen id goes to the callback set by setResponse. Its
 * layout, widget lookup and listener wiring run through the CustomGroupWidget construction hooks,
 * and one shared listener serves all four buttons.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.appinterface.BottomNavigationBarInterface;

public class BottomNavigationBar extends CustomGroupWidget {

	public final static String TAG = "Aipro-BottomNavigationBar";

	private Button mBtnLocalFile;   
	private Button mImageRemoteMotoring; 
	public Button mImageUser; 
	private Button mBtnCloudTrack;
	private LinearLayout mLinearLayout;
	BottomNavigationBarInterface bottomNavigationBarInterface;
	BottomNavigationBarListener mBottomNavigationBarListener;
	public BottomNavigationBar(Context context) {
		super(context);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initMember() {
		// The listener is created in initMember because CustomGroupWidget calls setBtnOnListener
		// later in its constructor, and that step needs the listener to exist.
		mBottomNavigationBarListener = new BottomNavigationBarListener();
	}
	
	@Override
	protected void findWidget() {
		mBtnLocalFile = (Button) findViewById(R.id.btn_bottomNavigation_localFile);
		mImageUser = (Button) findViewById(R.id.fragment_item_user);

		mImageRemoteMotoring = (Button) findViewById(R.id.fragment_item_remotemotoring);
		mLinearLayout = (LinearLayout) findViewById(R.id.fragment_bottom_llayout_btn);
		mBtnCloudTrack = (Button) findViewById(R.id.btn_bottomNavigationBar_cloudTrack);
	}

	/**
	 * Marks the starting tab by disabling the button with the given id; the other buttons are left
	 * as they are, and an unknown id does nothing.
	 */
	public void setInitBtn(int resId)
	{
		switch (resId) {
		case R.id.btn_bottomNavigation_localFile:
			mBtnLocalFile.setEnabled(false);
			break;
		case R.id.fragment_item_remotemotoring:
			mImageRemoteMotoring.setEnabled(false);
			break;
		case R.id.fragment_item_user:
			mImageUser.setEnabled(false);
			break;
			
		case R.id.btn_bottomNavigationBar_cloudTrack:
			mBtnCloudTrack.setEnabled(false);
			break;	
		default:
			break;
		}
	}

	public void setResponse(BottomNavigationBarInterface bottomNavigationBarInterface) {
		this.bottomNavigationBarInterface = bottomNavigationBarInterface;
	}

	@Override
	protected void setBtnOnListener() {

		mBtnLocalFile.setOnClickListener(mBottomNavigationBarListener);
		mImageUser.setOnClickListener(mBottomNavigationBarListener);
		mImageRemoteMotoring.setOnClickListener(mBottomNavigationBarListener);
		mBtnCloudTrack.setOnClickListener(mBottomNavigationBarListener);
	}

	class BottomNavigationBarListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Selection state comes from the direct children of the button row, matched by id
			// against the clicked view; the callback is then called without a null check, so
			// setResponse must come first.
			int btnCount = mLinearLayout.getChildCount();
			Logd("150227 - onClick - btnCount = " + btnCount + "v.getId() = " + v.getId());
			
			// 底部栏图标颜色，变色处理 -- start
			
			for (int i = 0; i < btnCount; i++) {
				View viewChild = mLinearLayout.getChildAt(i);
				// With four children and the second one clicked, child 1 is disabled and children
				// 0, 2 and 3 are enabled; views that are not direct children of the row are not
				// touched.
				if (viewChild.getId() == v.getId() ) {
					viewChild.setEnabled(false);
					Logd("150207 - onClick - btnCount -- i = " + i);
				}
				else {
					viewChild.setEnabled(true);
				}
			}
			// 底部栏图标颜色，变色处理 -- finish
			bottomNavigationBarInterface.onClickNavigationBtn(v.getId());
		}
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.bottom_navigation_bar;
	}

}
