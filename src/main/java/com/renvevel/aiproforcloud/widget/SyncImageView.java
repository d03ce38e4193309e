/*
 * Shows a loading placeholder for a cloud resource until its download finishes, then shows the
 * local bitmap. The finished download is reported by a message with what == 1, sent to
 * mReflushHandler with the resource id and file path. The handler sets isLoading, and paints the
 * bitmap only if the id matches this view's resourceID. Only the three-argument constructor
 * creates the handler and sets the id and path.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.function.UtilAssist;

public class SyncImageView extends ImageView {
    final static String TAG = "Aipro-RemoteImageView";
    void  Logd(String info)
    {
      Application.Logd(TAG, info);
    }
    
	String resourceID;// 云端资源id
	
	/**
	 * Turns true when a download message arrives; after that, loadImage decodes mFilePath instead
	 * of showing the placeholder.
	 */
	boolean isLoading;

	String mFilePath;

	public SyncImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SyncImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SyncImageView(Context context, String strFilePath, String resourceID)
	{
		super(context);
		initMember();
		this.mFilePath = strFilePath;
		this.resourceID = resourceID;
		this.isLoading = false;
	}
	
	void initMember()
	{
      mReflushHandler = new FileDownCompletelyHandler();
	    
	}
	/**
	 * Null unless the three-argument constructor ran.
	 */
	public FileDownCompletelyHandler mReflushHandler;
	
	/**
	 * Returns true only when it set the bitmap from mFilePath.
	 */
	public boolean loadImage()
	{
	    if(isLoading){
	      this.setImageBitmap(UtilAssist.getLoacalBitmap(mFilePath));
	      return true;
	    }
	    else
	    {
	      this.setImageResource(R.drawable.remote_player_loading);
	    }
	  
	  return false;
	}

	/**
	 * @ClassName FileDownCompletelyHandler
	 * @Description 事件处理类，文件下载完成后，调用通知该处理类，UI线程更新图像
	 **/
	class FileDownCompletelyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				isLoading = true;
				String resourceId = msg.getData()
						.getString("keyname_resource_id");
				String filePath = msg.getData().getString(
						"keyname_filepath");
				// A message for another id still sets isLoading, but leaves the image unchanged.
				if (resourceID.equals(resourceId))
				{
				    try {
				        setImageBitmap(UtilAssist.getLoacalBitmap(filePath));
                    } catch (OutOfMemoryError e) {
                      e.printStackTrace();
                    }
					invalidate();
				}
			}
			super.handleMessage(msg);
		}
	}
}
