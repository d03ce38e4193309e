/*
 * Camera screen that takes a photo, shows GPS status on a photo bar, and offers to upload each
 * saved photo together with the current coordinates. CameraSurface calls back here for the save
 * directory and the save result. PhotoBar calls back for back, shutter and GPS-settings taps.
 * LocationFunction reports provider state changes and location fixes, which are turned into the
 * integer status codes passed to photoBar.setGpsInfo. The location listener is registered in
 * initWidget, and that same method also sets the starting GPS status.
 */
package com.renvevel.aiproforcloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.function.LocationFunction;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.widget.CameraSurface;
import com.renvevel.aiproforcloud.widget.PhotoBar;

public class PhotoLocationAct 
	extends 
		BaseActivity
	implements 
		CameraSurface.CameraResponse,
		PhotoBar.PhotoBarResponse,
		LocationFunction.GpsLocationListener{
	
	CameraSurface cameraSurface;
	PhotoBar photoBar;
	
	LocationFunction locationFunction;
	
	public static final int LOCATION_ZERO = 0;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case LOCATION_ZERO:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_photo_location;
	}
	
	@Override
	protected void initMember() {
		locationFunction = LocationFunction.getInstance();
		super.initMember();
	}
	
	@Override
	protected void findWidget() {
		cameraSurface = (CameraSurface)findViewById(R.id.act_photo_location_camerasurface);
		photoBar = (PhotoBar)findViewById(R.id.act_photo_location_photobar);
		super.findWidget();
	}
	
	@Override
	protected void initWidget() {
		// Registers this activity as the callback target of both widgets, so camera results and
		// bar taps arrive in the interface methods below.
		cameraSurface.setActivityImplement(this);
		photoBar.setResponse(this);
		
		locationFunction.setLocationListener(this);
		// Status code at start: 0 when the device has no GPS provider, 2 when it has one but it is
		// disabled, 1 when it is enabled. The gpsStateChange and gpsInfo callbacks update the same
		// display later, using 3 once a fix arrives.
		if(!locationFunction.getHaveGpsProvider()){
			photoBar.setGpsInfo(0);
		}else {
			if(!locationFunction.getIsGPSEnable()){
				photoBar.setGpsInfo(2);
			}else{
				photoBar.setGpsInfo(1);
			}
		}
		
		super.initWidget();
	}
	
	@Override
	protected void initOther() {
		initPopupWindow();
		super.initOther();
		
		// Every touch is forwarded to the camera surface. Returning true consumes the down event,
		// so the surface keeps receiving the rest of the gesture (move and up).
		cameraSurface.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				Logd(" cameraSurface  is on touch");
				cameraSurface.onTouch(arg0, event);
				return true;
			}
		});
	}
	
	public void initPopupWindow(){
		LayoutInflater layoutInflater =  
		    	(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void notHaveCamera() {
		
	}

	@Override
	public String getSaveDirectory() {
		// Photos are written into the file system manager's download directory.
		return FileSystemManager.getInstance().getFileDownDirectory();
	}

	@Override
	public void saveFailue() {
	}

	@Override
	public void saveSuccess(String strPath) {
		// Copied into a final local so the anonymous dialog listener can capture the saved file
		// path.
		final String strLocationPath = strPath;
		new AlertDialog.Builder(getActivity())
		.setTitle(Application.getInstance().getAppString(R.string.dialog_title_tip))
		.setMessage(Application.getInstance().getAppString(R.string.tip_photo_success_upload))
		.setPositiveButton(Application.getInstance().getAppString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The location is read when the user confirms, not when the photo was saved. With
				// no fix yet, both coordinates are sent as the string "0".
				Location location = LocationFunction.getInstance().getLocation();
				String lon = "0";
				String lat = "0";
				if(location != null){
					lat = String.valueOf(location.getLatitude());
					lon = String.valueOf(location.getLongitude());
				}
				// Arguments go path, longitude, then latitude; keep this order if the call
				// changes.
				RemoteManager
				.getInstance()
				.uploadFile(strLocationPath,lon, lat,PhotoLocationAct.this, 1);
				
				dialog.dismiss();
			}
		})
		.setNegativeButton(Application.getInstance().getAppString(R.string.dialog_cancel), null)
		.create().show();
	}
	
	@Override
	public void onBack() {
		finish();
	}
	
	@Override
	public void onPhoto() {
		cameraSurface.takePicture();
	}
	
	@Override
	public void onGpsoInfo() {
		// Opens the system location-source settings screen as a new task. If no activity handles
		// that action, the same intent is retried with the general settings action. A failure of
		// that second attempt is caught and nothing further happens.
		Intent intent = new Intent();       
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
        	startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {     
             // fall back to the general settings screen
             intent.setAction(Settings.ACTION_SETTINGS);
             try
             {
             	startActivity(intent);
             }
             catch (Exception e)
             {
            	 
             }
        }
	}
	
	@Override
	public void gpsStateChange(boolean change) {
		// true maps to code 1 and false to code 2, the same codes initWidget uses for an enabled
		// or disabled provider.
		if(change){
			photoBar.setGpsInfo(1);
		}else {
			photoBar.setGpsInfo(2);
		}
	}
	
	@Override
	public void gpsInfo(Location location) {
		// A non-null fix shows code 3. A null location falls back to code 1, the plain enabled
		// state.
		if(location != null){
			photoBar.setGpsInfo(3);
		}else {
			photoBar.setGpsInfo(1);
		}
	}
}
