/*
 * Product screen that hosts a ProductFragment under a top bar and passes scan results to it. A
 * result arriving with request code SCANNIN_GREQUEST_CODE and RESULT_OK has its "result_string"
 * extra handed to the fragment's addProduct. The back button closes the screen; the other
 * navigation and bar callbacks take no action.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.fragment.ProductFragment;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

/**
 * 产品
 */
public class ProductAct 
	extends 
		BaseActivity
	implements 
		TopFunctionBarInterface,
		BottomNavigationBarInterface,
		MainFragmentManagerInterface,
		View.OnClickListener{
	
	/** 扫描请求码  */
	public static final int SCANNIN_GREQUEST_CODE = 1;
	
	TopFunctionBar topFunctionBar;
	ProductFragment productFragment;
	public static final String AUTOCALLBROWSER = "auto_call_browser";
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_product;
	}
	
	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_product_topfunctionbar);
		// The fragment is declared in the layout and fetched by id, so findWidget must run after
		// the content view is set.
		productFragment = (ProductFragment)getFragmentManager().findFragmentById(R.id.act_product_productfragment);
		super.findWidget();
	}
	
	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		super.initWidget();
	}
	
	@Override
	public void setTitle(String title) {
		
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logd("150317 -- onActivityResult -- requestCode = "+requestCode+"resultCode = "+resultCode);
		// Only the scan request code is handled, and only when the result is OK; any other result
		// is ignored. The superclass still receives every result.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if(resultCode == RESULT_OK){
                // On success the intent is assumed to carry extras containing "result_string";
                // that value goes unchanged into the fragment's product list.
                Bundle bundle = data.getExtras();
                String str=bundle.getString("result_string");
                Logd("14929 - str = "+str);
                productFragment.addProduct(str);
                break;
            }
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClickNavigationBtn(int which) {}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onClickTextBtn() 
	{
		
	}

	@Override
	public void onClickMore(boolean bState) 
	{
		
	}
}
