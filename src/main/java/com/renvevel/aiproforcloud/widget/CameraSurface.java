package com.renvevel.aiproforcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvevel.aiproforcloud.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/*相机预览：触摸对焦，拍照后把 JPEG 存到 CameraResponse 给出的目录*/

public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	public interface CameraResponse {
		public Activity getActivity();

		public void notHaveCamera();

		public String getSaveDirectory();

		public void saveFailue();

		public void saveSuccess(String strPath);
	}

	public void Logd(String sb) {
		Application.Logd((getClass().getCanonicalName()), sb);
	}

	CameraResponse cameraResponse;
	Camera camera;
	int cameraId = 0;
	boolean isTaking = false;

	public CameraSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setActivityImplement(CameraResponse response) {
		this.cameraResponse = response;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (Camera.getNumberOfCameras() == 0) {
				throw new RuntimeException("no camera");
			}
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Logd("surfaceCreated -- camera failed: " + e);
			if (camera != null) {
				camera.release();
				camera = null;
			}
			if (cameraResponse != null) {
				cameraResponse.notHaveCamera();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
			camera.setDisplayOrientation(getDisplayOrientation());
			camera.startPreview();
		} catch (Exception e) {
			Logd("surfaceChanged -- " + e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Turns the preview to follow the screen rotation of the response's activity.
	 */
	int getDisplayOrientation() {
		return displayOrientation(cameraResponse != null ? cameraResponse.getActivity() : null, cameraId);
	}

	/**
	 * The preview rotation of a camera for the screen rotation of an activity (none without one).
	 */
	public static int displayOrientation(Activity activity, int cameraId) {
		int degrees = 0;
		if (activity != null) {
			switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * A touch down focuses the camera.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null && !isTaking) {
			try {
				camera.autoFocus(null);
			} catch (Exception e) {
				Logd("onTouch -- autoFocus " + e);
			}
		}
		return true;
	}

	public void takePicture() {
		if (camera == null) {
			if (cameraResponse != null) {
				cameraResponse.notHaveCamera();
			}
			return;
		}
		if (isTaking) {
			return;
		}
		isTaking = true;
		try {
			camera.takePicture(null, null, pictureCallback);
		} catch (Exception e) {
			isTaking = false;
			Logd("takePicture -- " + e);
			if (cameraResponse != null) {
				cameraResponse.saveFailue();
			}
		}
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			isTaking = false;
			String strPath = savePicture(data);
			// The preview stops after a picture; it starts again for the next one.
			try {
				if (camera != null) {
					camera.startPreview();
				}
			} catch (Exception e) {
				Logd("onPictureTaken -- startPreview " + e);
			}
			if (cameraResponse == null) {
				return;
			}
			if (strPath != null) {
				cameraResponse.saveSuccess(strPath);
			} else {
				cameraResponse.saveFailue();
			}
		}
	};

	/**
	 * Writes the JPEG as <directory>/yyyy-MM-dd-HH-mm-ss.jpg; returns its path, or null on failure.
	 */
	String savePicture(byte[] data) {
		if (data == null || cameraResponse == null) {
			return null;
		}
		File dir = new File(cameraResponse.getSaveDirectory());
		dir.mkdirs();
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logd("savePicture -- " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
