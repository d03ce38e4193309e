/*
 * Compound widget built on CustomGroupWidget that shows a single thumbnail bitmap. getViewsId
 * names the thumbnail_display layout and findWidget binds iv_Thubnail from it. setThumbnail needs
 * findWidget to have run first.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.R;

/**
* @ClassName ThumbnailDisplay
* @Description 缩略图显示组件
**/

public class ThumbnailDisplay extends CustomGroupWidget 
{

	public ImageView iv_Thubnail;

	

	@Override
	public Object getClassInstance() {
		return this;
	}
	
	public ThumbnailDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailDisplay(Context context) {
		super(context);

	}


	@Override
	protected int getViewsId() {
		return R.layout.thumbnail_display;
	}

	@Override
	protected void findWidget() {
		iv_Thubnail=(ImageView)findViewById(R.id.thumbnail_display_imageview_thumbnail);
		
	}

	
	public void setThumbnail(Bitmap bmp)
	{
		 // Throws if iv_Thubnail is still null because findWidget has not run.
		 iv_Thubnail.setImageBitmap(bmp);
	}
	
	
}
