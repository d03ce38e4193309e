/*
 * Produces a video thumbnail at a given time and size and stores it at savePath. The constructor
 * creates the target directory and a suffix-free copy of the path. screenShotSynchronous has the
 * video view write the frame, reads it back from savePath and rescales and rewrites it if needed.
 * screenShotAsynchronous runs that same method in an AsyncTask and hands the result to a listener.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;

/**
 * @describe 用于截取视频缩略图
 *
 */
public class ScreenShotLib{
    protected String videoPath = null;
    protected MoboVideoView mMoboVideoView = null;
    protected String savePath = null;
    protected int screenShotTime;
    protected int width;
    protected int height;
    protected String savePathNoSuffix;
    private ScreenShotListener mScreenShotListener = null;
    
    public ScreenShotLib(Context con, String videoPath, String savePath
    		, int screenShotTime, int width, int height){
    	this.videoPath = videoPath;
    	this.savePath = savePath;
    	this.screenShotTime = screenShotTime;
    	this.mMoboVideoView = new MoboVideoView(con, null);
    	this.width = width;
    	this.height = height;

    	//创建多级目录
    	File file = new File(savePath.substring(0, savePath.lastIndexOf("/")));
    	file.mkdirs();
    	
    	if(savePath.contains(".")){
    		// For /sdcard/t/a.jpg this gives /sdcard/t/a; scanMediaFile gets this form, while the
    		// bitmap is read back from the full savePath.
    		savePathNoSuffix = savePath.substring(0, savePath.lastIndexOf("."));
    	}else{
    		savePathNoSuffix = savePath;
    	}
    }
    
    /**
     * @describe 截取视频缩略图方法，不是异步的，子线程与主线程是同步的，要注意不要在主线程中使用，即在后台线程中使用才有效
     * @return 返回截取的Bitmap
     */
    public Bitmap screenShotSynchronous(){
    	mMoboVideoView.scanMediaFile(videoPath, savePathNoSuffix, screenShotTime, width, height, 1);
    	Bitmap tempBitmap = BitmapUtil.getOriginBitmap(savePath);
    	// A null bitmap is returned unchanged, and a frame already at width by height is returned
    	// without rewriting the file.
    	if(tempBitmap!= null && (width != tempBitmap.getWidth() || height != tempBitmap.getHeight())){
    		Bitmap tmpBitmap = BitmapUtil.getScaledBitmap(savePath, tempBitmap, width, height);
    		tempBitmap = tmpBitmap;
    		BitmapUtil.saveMyBitmap(savePath, tempBitmap);
    	}
    	return tempBitmap;
    }
    
    
    /**
     * @describe 截取视频缩略图方法，异步的，子线程与主线程是异步的，可以用在主线程中
     * @param sl 装有回调方法的ScreenShotListener的子类对象
     */
    public void screenShotAsynchronous(ScreenShotListener sl){
    	// Held in a field, so a second call before the first task finishes makes both tasks report
    	// to the newer listener.
    	mScreenShotListener = sl;
    	
    	new ScreenShotAsynchronous().execute(new Void[]{null});
    	
    }
    
    /**
     * @describe 截取图片的异步任务类
     *
     */
    private class ScreenShotAsynchronous extends AsyncTask<Void, Void, Bitmap>{
		@Override
		protected void onPreExecute() {}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			return screenShotSynchronous();
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if(mScreenShotListener != null){
				// Runs on the main thread and passes on whatever screenShotSynchronous returned,
				// null included.
				mScreenShotListener.onFinished(videoPath, savePath, result);
			}
		}
    }
    
    /**
     * @describe 截取图片任务完成时候的回调接口
     *
     */
    public interface ScreenShotListener{
    	/**
    	 * @param videoPath 视频的路径
    	 * @param saveThumbnailPath 保存的缩略图路径
    	 * @param bm 缩略图Bitmap
    	 */
    	public void onFinished(String videoPath, String saveThumbnailPath, Bitmap bm);
    }
}
