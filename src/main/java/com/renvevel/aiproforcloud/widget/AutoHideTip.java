/*
 * Tip overlay that inflates its own layout, starts hidden, and when shown sets its image or text
 * and then hides itself after AUTOHIDE_TIME milliseconds. One Handler and one Runnable are shared
 * by every showTip call, so each call cancels the pending hide before it posts a new one. For
 * example, calling showTip at 0 ms and again at 1500 ms hides the tip at 3500 ms. showTipNoHide
 * shows the tip without scheduling a hide.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;

public class AutoHideTip extends FrameLayout{
	public static final int AUTOHIDE_TIME = 2000;
	ImageView mIVTipImage;
	TextView mTVTipText;
	Handler mHanlder;
	AutoHideRunnable mAutoHideRunnable;
	
	public AutoHideTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AutoHideTip(Context context)
	{
		super(context);
		init();
	}
	
	public void init()
	{
		// Order matters: the handler must exist before any showTip, and the layout must be
		// inflated before findWidget looks up its views.
		initMember();
		setViews();
		findWidget();
		initOther();
	}
	
	void initMember(){
		// Handler() binds to the Looper of the constructing thread, so the hide runnable runs on
		// the same thread that built the view.
		mHanlder = new Handler();
		mAutoHideRunnable = new AutoHideRunnable();
	}
	
	void setViews(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.autohidetip_layout, null);
		addView(v);
	}
	
	private void findWidget() {
		mIVTipImage = (ImageView) findViewById(R.id.autohidetip_layout_iv_tipimage);
		mTVTipText = (TextView) findViewById(R.id.autohidetip_layout_tv_tip);
	}
	
	private void initOther() {
		setVisibility(View.GONE);
	}


	public void showTip(){
		mHanlder.removeCallbacks(mAutoHideRunnable);
        setVisibility(View.VISIBLE);
        
        mHanlder.postDelayed(mAutoHideRunnable, AutoHideTip.AUTOHIDE_TIME);
	}
	
	public void showTip(int imageId, int textId){
		mIVTipImage.setImageResource(imageId);
		mTVTipText.setText(textId);
		
		mHanlder.removeCallbacks(mAutoHideRunnable);
        setVisibility(View.VISIBLE);
        
        mHanlder.postDelayed(mAutoHideRunnable, AutoHideTip.AUTOHIDE_TIME);
	}
	
	public void showTip(String text) {
		mTVTipText.setText(text);
		
		mHanlder.removeCallbacks(mAutoHideRunnable);
        setVisibility(View.VISIBLE);
        
        mHanlder.postDelayed(mAutoHideRunnable, AutoHideTip.AUTOHIDE_TIME);
	}
	
	public void showTip(int textId){
		mTVTipText.setText(textId);
		mHanlder.removeCallbacks(mAutoHideRunnable);
        setVisibility(View.VISIBLE);
        
        mHanlder.postDelayed(mAutoHideRunnable, AutoHideTip.AUTOHIDE_TIME);
	}
	
	public void showTipNoHide(int textId){
		// There is no removeCallbacks here, so a hide already posted by an earlier showTip still
		// fires.
		mTVTipText.setText(textId);
        setVisibility(View.VISIBLE);
	}
	
	private class AutoHideRunnable implements Runnable{
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	}
}
