/*
 * Shows the user's collection list by hosting one fragment inside the act_localres layout, with a
 * navigation title and a back button that finishes the activity. The MainFragmentManager is
 * created in initMember and must be bound to the fragment manager and container in initWidget
 * before the MineCollect fragment is added.
 */
package com.renvevel.aiproforcloud.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.app.MainFragmentManager;
import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforcloud.factory.MainFragmentFactory;

public class Mine_Collect extends BaseActivity implements MainFragmentManagerInterface {
	
	MainFragmentManager mainFragmentManager;
	
	// 标题
	private TextView mTitleTv;

	// 返回按钮
	private ImageButton mBackImgBtn;

	@Override
	protected void initMember() {
		mainFragmentManager = new MainFragmentManager(this);
		super.initMember();
	}
	
	@Override
	protected void findWidget() {
		// 标题
		mTitleTv = (TextView) findViewById(R.id.tv_focusAct_navigation_title);
		// 返回按钮
		mBackImgBtn = (ImageButton) findViewById(R.id.imgBtn_focusAct_navigation_back);
	}

	@Override
	protected void initWidget() {
		// Binding must come first, because addFragment places the fragment into
		// act_res_fragment_container.
		mainFragmentManager.SetFragmentManager(getFragmentManager(),
				R.id.act_res_fragment_container);
		mainFragmentManager.addFragment(MainFragmentFactory.MineCollect_FRAGMENT);
		
		mBackImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		mTitleTv.setText(R.string.activity_mine_collect_title);
	}

	@Override
	protected void initOther() {
		super.initOther();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}
	


	@Override
	public void setTitle(String str) {}

	@Override
	protected int getContentViewId() {
		// Uses the local-resources layout, so the navigation and container ids looked up above
		// must exist in it.
		return R.layout.act_localres;
	}
	
}
