/*
 * Base fragment with a fixed setup order. onCreate calls initMember before super.onCreate, and
 * onCreateView inflates getLayoutViewId() into mView and then runs findWidget, initWidget and
 * initOther. It tracks visibility in mIsShow: showFragment sets it and pushes the title to a
 * hosting MainAct, and hideFragment clears it. onResume re-applies the title, and onPause calls
 * toHideFragment, which hides only when mIsShow is set.
 */
package com.renvevel.aiproforcloud.app;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvevel.aiproforcloud.activity.MainAct;

public abstract class MainFragment extends Fragment {
	public void Logd(String strInfo){
		Application.Logd(getClass().getCanonicalName(), strInfo);
	}

	public String mFragmentTitle;
	public boolean mIsShow = false;
	public Handler mHandler;
	protected View mView;
	
	public void onCreate(Bundle savedInstanceState) {
		// initMember runs before any view exists, so it must not touch widgets.
		initMember();
		super.onCreate(savedInstanceState);
	} 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = inflater.inflate(getLayoutViewId(), container, false);
		findWidget();
		initWidget();
		initOther();
		return mView;
	}
	
	public abstract int getLayoutViewId();
	
	//在initWidget()之前调用，将参数传进去，此时已经取得了对应xml中的控件ID
	public abstract void findWidget();
		
	//传递参数来初始化变量，这可以由用户自定义
	public abstract void initMember();

	//初始化视图，这里可以由用户自己决定调用顺序
	public abstract void initWidget();	

	//初始化内容，这里涉及内部逻辑的各种调用
	public abstract void initOther();
	
	/**
	 * The framework recreates fragments through this no-argument constructor, leaving
	 * mFragmentTitle null until setFragmentTitle is called.
	 */
	public MainFragment() {
	
	}
	
	/**
	 * A title passed here is not restored when the framework recreates the fragment, because
	 * recreation uses the no-argument constructor.
	 */
	public MainFragment(String strFragmentTitle) {
		mFragmentTitle = strFragmentTitle;
		mIsShow = false;
	}
	
	/**
	 * Only logs; mIsShow becomes true solely through an explicit showFragment() call.
	 */
	public void toShowFragment(){	
		Logd("150123 - toShowFragment - 1 - mIsShow = " + mIsShow);

		Logd("150123 - toShowFragment - 2 - mIsShow = " + mIsShow);
	}
	
	/**
	 * 隐藏Fragment执行的内容
	 */
	public void toHideFragment(){
		Logd("150123 - toHideFragment - 1 - mIsShow = " + mIsShow);
		// The guard means hideFragment runs only if showFragment was called earlier.
		if(mIsShow){
			hideFragment();
		}
		
		Logd("150123 - toHideFragment - 2 - mIsShow = " + mIsShow);
	}
	
	public void clickMore(View view){
		
	}
	
	/**
	 * 在从其它的窗口切换到Fragment时调用
	 */
	public void showFragment(){
		mIsShow = true;
		// The title is applied only when the host is MainAct; under any other host this method
		// just sets the flag.
		if(getActivity() instanceof MainAct) {
			MainAct mainAct = (MainAct) getActivity();
			mainAct.setTitle(mFragmentTitle);
			Logd("150302 - mFragmentTitle = " + mFragmentTitle);
		}
	}
	
	/**
	 * 在Fragment切换到其它窗口时调用
	 */
	public void hideFragment(){
		mIsShow = false;
	}
	
	/**
	 * 是否显示
	 */
	public boolean isShowFragment(){
		return mIsShow;
	}
	
	public void setFragmentTitle(String strFragmentTitle){
		mFragmentTitle = strFragmentTitle;
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	//响应返回键
	public boolean onBack(){
		// Returns false by default, meaning the fragment did not handle the back key.
		return false;
	}
	
	@Override
	public void onResume() {
		// The title is re-applied on every resume, so returning to this fragment restores its own
		// title in MainAct.
		if(getActivity() instanceof MainAct) {
			MainAct mainAct = (MainAct) getActivity();
			mainAct.setTitle(mFragmentTitle);
			Logd("150302 - mFragmentTitle = " + mFragmentTitle);
		}
		toShowFragment();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		toHideFragment();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public String getmFragmentTitle() {
		return mFragmentTitle;
	}
}
