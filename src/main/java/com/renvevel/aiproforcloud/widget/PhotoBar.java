/*
 * Runs a button bar for photo browsing, with back, photo and GPS-info buttons. getViewsId supplies
 * its layout, and findWidget looks up the three buttons. A single shared listener tells them apart
 * by identity and forwards each click to PhotoBarResponse. setGpsInfo turns a GPS state constant
 * into the GPS button's label.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

/**
 * 图片浏览界面主要按钮组合条
 */
public class PhotoBar extends CustomGroupWidget {
	ImageButton btn_Back;
	ImageButton btn_Photo;
	Button btn_GpsInfo;
	PhotoBarResponse photoBarResponse;
	/**
	 * Accepted by setGpsInfo; any value outside 0–3 is shown like NO_GPS.
	 */
	public static final int NO_GPS = 0;
	public static final int GPS_OPEN = 1;
	public static final int GPS_CLOSE = 2;
	public static final int GPS_VALID = 3;
	
	/**
	 * 按钮点击回调
	 */
	public interface PhotoBarResponse {
		void onBack();
		void onPhoto();
		void onGpsoInfo();
	}

	public PhotoBar(Context context) {
		super(context);
	}

	public PhotoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.photo_bar;
	}

	@Override
	protected void findWidget() {
		
		// One listener serves all three buttons; the clicked view is compared by reference against
		// the stored fields, so it is created before the buttons are looked up and attached only
		// after.
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks before setResponse is called, or after it is set to null, are silently
				// ignored.
				if(photoBarResponse != null) {
					if(v == btn_Back) {
						photoBarResponse.onBack();
					}
					else if(v == btn_Photo) {
						photoBarResponse.onPhoto();
					}
					else if (v == btn_GpsInfo) {
						photoBarResponse.onGpsoInfo();
					}
				}
			}
		};
		
		btn_Back = (ImageButton) findViewById(R.id.photo_bar_imagebtn_back);
		btn_Photo = (ImageButton) findViewById(R.id.photo_bar_imagebtn_photo);
		btn_GpsInfo = (Button) findViewById(R.id.photo_bar_btn_gpsinfo);
		btn_Back.setOnClickListener(onClickListener);
		btn_Photo.setOnClickListener(onClickListener);
		btn_GpsInfo.setOnClickListener(onClickListener);
	}

	/**
	 * 设置监听
	 */
	public void setResponse(PhotoBarResponse response) {
		this.photoBarResponse = response;
	}
	
	/**
	 * Requires findWidget to have run, since btn_GpsInfo is assigned there.
	 */
	public void setGpsInfo(int gpsState) {
		switch (gpsState) {
		case NO_GPS:
			btn_GpsInfo.setText(Application.getInstance().getText(R.string.gps_info_nogps));
			break;
		case GPS_OPEN:
			btn_GpsInfo.setText(Application.getInstance().getText(R.string.gps_info_nogpsinfo));
			break;
		case GPS_CLOSE:
			btn_GpsInfo.setText(Application.getInstance().getText(R.string.gps_info_gps_close));
			break;
		case GPS_VALID:
			btn_GpsInfo.setText(Application.getInstance().getText(R.string.gps_info_havegps_info));
			break;
		// Unknown states reuse the no-GPS text rather than leaving the previous label in place.
		default:
			btn_GpsInfo.setText(Application.getInstance().getText(R.string.gps_info_nogps));
			break;
		}
	}
}
