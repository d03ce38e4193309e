/*
 * Full-screen swipe viewer for local pictures that can delete or share the picture on screen.
 * initMember builds the list from the intent's deviceName and finds the start index of
 * pictureName. The list is one device's pictures, or every Picture-type device's when the name
 * contains "全部". The pager adapter builds one PhotoView per page from ThumbnailCache or a
 * screen-sized decode. mCurIndex, kept in step by the page listener, picks the target of delete
 * and share. Touches that move no more than 20 pixels re-show the auto-hiding control and title
 * bars.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.function.AutoHideTool;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class LocalPicturePlayerActivity extends BaseActivity
{
	/**
	 * Shared by the adapter, the page listener and the delete and share buttons; delete removes
	 * entries from it.
	 */
	private List<LocalResourceInfo> mPictureLists;
	/**
	 * Index of the page on screen; set at start from pictureName and then by onPageSelected.
	 */
	private int mCurIndex = 0;
	private PictureViewPagerAdapterInn mPictureAdapter;
	/**
	 * Screen size, used as the bound when a picture is decoded.
	 */
	private DisplayMetrics mDisplay;
	
	private RelativeLayout mOperationContainerRly;
	private RelativeLayout mTopNavigationRly;
	private ImageButton mBackImgBtn;
	private ImageButton mShareImgBtn;
	private ImageButton mDeleteImgBtn;
	private HackyViewPager mPicturePlayerHvp;
	private TextView mPictureNameTv;
	
	private AutoHideTool mAutoControl;
	private AutoHideTool mAutoTitle;
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.local_picture_player_activity;
	}


	@Override
	protected void initMember() {
		//获取intent中的信息，如，照片的名字，所属的设备的ID等
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras with deviceName and pictureName; a null bundle or
		// deviceName would throw here.
		String deviceName = bundle.getString("deviceName");
		
		if(!deviceName.contains("全部")){
			mPictureLists = (List<LocalResourceInfo>)LocalResourceLibrary.getInstance().getPictureItemsByDeviceId(deviceName);
		}else{
			mPictureLists = new ArrayList<LocalResourceInfo>();
			// The pictures of each Picture-type product id are appended in the order the ids are
			// returned.
			List<String> deviceLists = ResourceDatabase.getInstance().getListProudectIdsByType("Picture");
			for(String name : deviceLists){
				List<LocalResourceInfo> tempLists = (List<LocalResourceInfo>)LocalResourceLibrary.getInstance().getPictureItemsByDeviceId(name);
				mPictureLists.addAll(tempLists);
			}
		}
		
		String pictureName = bundle.getString("pictureName");
		// Linear search by file name. If the third item matches, index is 2; with no match index
		// reaches the list size and the viewer starts at 0.
		int index = 0;
		for(LocalResourceInfo resourceInfo : mPictureLists){
			if(resourceInfo.getFileName().equals(pictureName)){
				break;
			}
			index++;
		}
		if(index == mPictureLists.size()){
			mCurIndex = 0;
		}else{
			mCurIndex = index;
		}
		
		mPictureAdapter = new PictureViewPagerAdapterInn();
		mDisplay = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
	}

	@Override
	protected void findWidget() {
		mOperationContainerRly = (RelativeLayout)this.findViewById(R.id.rly_localPicturePlayerActivity_operation_container);
		mTopNavigationRly = (RelativeLayout)this.findViewById(R.id.rly_localPicturePlayerActivity_topNavigation);
		mDeleteImgBtn = (ImageButton)this.findViewById(R.id.imgBtn_localPicturePlayerActivity_operation_delete);
		mShareImgBtn = (ImageButton)this.findViewById(R.id.imgBtn_localPicturePlayerActivity_operation_share);
		mBackImgBtn = (ImageButton)this.findViewById(R.id.imgBtn_localPicturePlayerActivity_back);
		mPicturePlayerHvp = (HackyViewPager)this.findViewById(R.id.hvp_localPicturePlayerActivity_picturePager);
		mPictureNameTv = (TextView)this.findViewById(R.id.tv_localPicturePlayerActivity_pictureName);
		
		mAutoControl = new AutoHideTool(mOperationContainerRly);
		mAutoTitle = new AutoHideTool(mTopNavigationRly);
		
	}

	@Override
	protected void initWidget() {
		this.mDeleteImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the file on disk, rescans its path and removes its database row and
				// library entry before the list itself is updated.
				LocalResourceInfo tempInfo = mPictureLists.get(mCurIndex);
				File file = new File(tempInfo.getFilePath());
				file.delete();
				Application.getInstance().scanFileAsync2(tempInfo.getFilePath());
				ResourceDatabase.getInstance().deleteItemByFileName(tempInfo.getFileName());
				LocalResourceLibrary.getInstance().getAllResourceInfos().remove(tempInfo);
				String fileName;
				// The title becomes a neighbour's name: the next picture's, or the previous one's
				// when the last picture is deleted. With three pictures, deleting index 2 shows
				// the name at index 1.
				if(LocalPicturePlayerActivity.this.mPictureLists.size() > 1){
					if(mCurIndex == LocalPicturePlayerActivity.this.mPictureLists.size() - 1){
						fileName = LocalPicturePlayerActivity.this.mPictureLists.get(mCurIndex - 1).getFileName();
					}else{
						fileName = LocalPicturePlayerActivity.this.mPictureLists.get(mCurIndex + 1).getFileName();
					}
					LocalPicturePlayerActivity.this.mPictureLists.remove(tempInfo);
					mPictureAdapter.notifyDataSetChanged();
					LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
					LocalPicturePlayerActivity.this.mPictureNameTv.setText(fileName);
				}else{
					// The only picture was deleted, so the library is reloaded and the viewer
					// closes.
					LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
					LocalPicturePlayerActivity.this.finish();
				}
			}
		});
		
		// The share strings are read once and captured by the listener.
		final String title = LocalPicturePlayerActivity.this.getResources().getString(R.string.common_share_title);
		final String text = LocalPicturePlayerActivity.this.getResources().getString(R.string.common_share_text);
		this.mShareImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Initialises the SDK on each tap and shares the current picture's local file
				// path.
				ShareSDK.initSDK(LocalPicturePlayerActivity.this);
				OnekeyShare oks = new OnekeyShare();
				oks.getCallback();
				// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间等使用
				oks.setTitle(title);
				// text是分享文本，所有平台都需要这个字段
				oks.setText(text);
				// titleUrl是标题的网络链接，QQ和QQ空间等使用
				oks.setTitleUrl("http://www.cloudshare.example");
				//imagePath是本地的图片路径
				oks.setImagePath(mPictureLists.get(mCurIndex).getFilePath());
				// 分享软件的快捷分享菜单
				oks.show(getApplicationContext());
			}
		});
		
		this.mBackImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalPicturePlayerActivity.this.finish();
			}
		});
		
		// Keeps up to three pages on each side of the current one alive before destroyItem
		// removes them.
		this.mPicturePlayerHvp.setOffscreenPageLimit(3);
		this.mPicturePlayerHvp.setAdapter(mPictureAdapter);
		this.mPicturePlayerHvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This keeps mCurIndex in step with the pager, so delete and share act on the
				// visible picture.
				mCurIndex = position;
				String pictureName = mPictureLists.get(position).getFileName();
				mPictureNameTv.setText(pictureName);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		this.mPicturePlayerHvp.setCurrentItem(mCurIndex);
		// Starting at index 0 does not change the pager's item, so the first name is set directly.
		if(mCurIndex == 0){
			this.mPictureNameTv.setText(mPictureLists.get(0).getFileName());
		}
		this.mAutoControl.viewToShow();
		this.mAutoTitle.viewToShow();
	}
	
	private float mActionDownX;
	private float mActionDownY;
	private boolean mIsMoved = false;
	/**
	 * Sees every touch before the pager does. A tap is a press whose moves stay within 20 pixels
	 * of the down point: a move from (100,100) to (112,116) is exactly 20 and still a tap, while
	 * (113,116) is about 20.6 and is not. The event is always passed on, so swipes and zooms still
	 * reach the pager.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mActionDownX = ev.getX();
			mActionDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			double sqrt = Math.sqrt(Math.pow(moveY - mActionDownY, 2) 
					+ Math.pow(moveX - mActionDownX, 2));
			if(sqrt > 20){
				mIsMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!mIsMoved){
				mAutoControl.viewToShow();
				mAutoTitle.viewToShow();
			}
			// Cleared on every release so the next gesture starts as a tap.
			mIsMoved = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
    /**
	 * 对大图预览的适配器
	 */
	private class PictureViewPagerAdapterInn extends PagerAdapter {
		/**
		 * 得到图片的数量，这个主要看传入时图片的数量是多少
		 */
		@Override
		public int getCount() {
			// Reads the live list, so a deletion shows once notifyDataSetChanged runs.
			return LocalPicturePlayerActivity.this.mPictureLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the PhotoView itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				
				PhotoView temp = (PhotoView) object;
				container.removeView(temp);
				// The page's bitmap is not recycled here: ThumbnailCache still holds it under the
				// file path and hands it to the next page of that picture; the cache frees it.
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return initPicture(container, position);
		}

		/**
		 * Tries the cache first. On a miss it decodes the file bounded by the screen size and
		 * caches the result. On OutOfMemoryError only the stack trace is printed, bitmap stays
		 * null, and the page is still added.
		 */
		private Object initPicture(ViewGroup container, int position) {
			PhotoView image = new PhotoView(LocalPicturePlayerActivity.this);
			String filePath = mPictureLists.get(position).getFilePath();
			Logd(filePath);
			Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(filePath);
			if (bitmap == null) {
				// cache中没有缩略图
				try {
					bitmap = UtilAssist.getLoacalBitmap(filePath,LocalPicturePlayerActivity.this.mDisplay.widthPixels, LocalPicturePlayerActivity.this.mDisplay.heightPixels);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				ThumbnailCache.getInstance().addThumbToCache(filePath, bitmap);
				image.setImageBitmap(bitmap);
			}else{
				image.setImageBitmap(bitmap);
			}
			container.addView(image);
			return image;
		}

		@Override
		public int getItemPosition(Object object) {
			//返回POSITION_NONE，数据变化时重建所有页面
			return POSITION_NONE;
		}
	}
}
