/*
 * Shows the user service agreement. HTML text from a string resource is rendered with
 * Html.fromHtml into a TextView, and the top bar's back button closes the screen. onCreate sets
 * the layout and calls findWidget and then initOther itself, and initOther needs both views found
 * first.
 */
package com.renvevel.aiproforcloud.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

/**
 *	 用户服务协议界面，协议内容来自字符串资源
 */
public class UserProtocolAct extends BaseActivity implements TopFunctionBarInterface{
	TopFunctionBar topFunctionBar; 
	TextView mTVUserProtocol;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_protocol);
		
		findWidget();
		initOther();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_user_protocol;
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_userprotocol_topfunctionbar);
		mTVUserProtocol = (TextView) findViewById(R.id.act_userprotocol_tv_userprotocol);
	}
	


	@Override
	protected void initOther() {
		topFunctionBar.setResponse(this);

		String userProtocol  = getResources().getString(R.string.activity_user_protocol_content);
		// Markup in the resource string is rendered as styled text rather than shown as raw tags.
		mTVUserProtocol.setText(Html.fromHtml(userProtocol));
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
	}

	@Override
	public void onClickTextBtn() {
	}
	
	@Override
	public void onClickMore(boolean moreBoolean) {
		
	}
}
