/*
 * Shows a swipeable full-screen gallery of cloud pictures. The intent's "type" extra picks the
 * list (1, 2 or 3) and the pager opens at the item whose id matches "resourceID". The base
 * activity's hooks run in this order: initMember picks the list and the start index, findWidget
 * binds views, and initWidget wires the pager and buttons. mCurPicItem is the shared cursor: the
 * pager listener sets it, and share, download, delete and the progress-bar events all read it.
 * Share and download read the picture from a disk-cache snapshot keyed by resource id and do
 * nothing but toast if it is not cached.
 */
package com.renvevel.aiproforcloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.shareDetail.view.ShareDetailActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.event.PBHideEvent;
import com.renvevel.aiproforcloud.event.PBShowEvent;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.AutoHideTool;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.SharePiazaResponseHandler;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.renvevel.aiproforcloud.widget.HackyViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

/*******************************************************************************************************
 * 透传过来：
 * int	type	     1-资源列表，2-驾驶图片列表，3-intent中传入的list
 * String	 resourceID	 当前显示的item
 *  */
public class CloudPicturePlayerAct extends BaseActivity {
    HackyViewPager                picturePage;
    CloudPictureViewPageAdapter   cloudPictureViewPageAdapter;
    Button                        btn_shared     , btn_downloadn;
    Button                        mDeleteBtn;
    private SQLiteDatabase        db;
    private String                fileName;
    TextView                      tv_filename;


    /**
     * Index into data of the page on screen; set from the resourceID match in initMember and from
     * onPageSelected afterwards.
     */
    public int                    mCurPicItem    = 0;
    ProgressBar                   PB_loading;
    Button					      bt_collect;

    ResourceInfo                  mResourceInfo;

    ArrayList<ResourceInfo>       data;

    ShareSdkUtils                 ShareUtils;

    AsyncHttpClient               HttpClient;
    Map<String, String>           ShareEntity;

    ArrayList<Integer>            failtureList;
    
    /**
     * Defaults to 1 when the extra is absent; besides choosing the list source, it decides whether
     * the delete button is offered and whether a deletion is written back to UserInfoRecord.
     */
    int type = 1;

    private RelativeLayout mTopNavigationRly;       //顶部导航控件
    private ImageButton mBackImgBtn;                //返回按钮，位于mTopNavigationRly中

    private AutoHideTool mAutoHideTool;
    /**
     * Becomes true once a gesture travels more than 20 pixels from its ACTION_DOWN point; reset on
     * every ACTION_UP.
     */
    private boolean mIsMoved;
    private float mActionDownX;
    private float mActionDownY;

    /**
     * Id of the picture to open first, compared against each item's getId() in initMember.
     */
    String Resource = "";
    @Override
    @SuppressLint("HandlerLeak")
    public Object getClassInstance(){
        return this;
    }
    @Override
    protected int getContentViewId(){
        return R.layout.act_cloud_picture_player;
    }
    @Override
    protected void initOther(){
        
    }
    @Override

    protected void initMember(){
        // Subscribes the PBShowEvent/PBHideEvent handlers below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("aiproforcloud_remote_live_map_pic");
        failtureList = new ArrayList<Integer>();
        ShareUtils = new ShareSdkUtils(CloudPicturePlayerAct.this);
        Intent intent = getIntent();
        Resource = intent.getStringExtra("resourceID");
        type = intent.getIntExtra("type", 1);
        mResourceInfo = (ResourceInfo) intent.getSerializableExtra("ResourceInfo");
        // Type 2 copies the driving-picture list into a new ArrayList, while type 1 uses the very
        // list object held by UserInfoRecord, so later removals change the record's list too. Only
        // types 1, 2 and 3 assign data.
        if(type==2){
        	data = new ArrayList<ResourceInfo>();
        	data.addAll(UserInfoRecord.getInstance().getOneDrivingPictureLists());
        }
        else if(type==1){
        	data = UserInfoRecord.getInstance().getResourceInfoList();
        }else if(type==3){
        	data = (ArrayList<ResourceInfo>) intent.getSerializableExtra("list");
        }
        int size = data.size();
        Logd("data.size:" + size);
        HttpClient = new AsyncHttpClient();
        ShareEntity = new HashMap<String, String>();
        
        
        cloudPictureViewPageAdapter = new CloudPictureViewPageAdapter(this);
		// Linear search for the requested id; with no match, mCurPicItem stays 0 and mResourceInfo
		// keeps the value read from the "ResourceInfo" extra.
		for (int i = 0; i < size; i++) {
			if (data.get(i).getId().equals(Resource)) {
				mCurPicItem = i;
                mResourceInfo = data.get(i);
				break;
			}
		}
        fileName = mResourceInfo.getFileName();
        super.initMember();
    }
    @Override
    protected void findWidget(){
        picturePage = (HackyViewPager) findViewById(R.id.act_cloud_picture_player_picturepage);
        // Keeps one page on each side of the current one attached, so at most three PhotoViews
        // exist at a time.
        picturePage.setOffscreenPageLimit(1);
        btn_shared = (Button) findViewById(R.id.act_cloud_picture_player_btn_shared);
        btn_downloadn = (Button) findViewById(R.id.act_cloud_picture_player_btn_down);
        mDeleteBtn = (Button) findViewById(R.id.btn_cloudPicturePlayerAct_delete);
        PB_loading = (ProgressBar) findViewById(R.id.PB_loading);
        tv_filename = (TextView)findViewById(R.id.tv_filename);
        bt_collect = (Button)findViewById(R.id.bt_collect);
        
        // Relies on fileName having been set in initMember before this hook runs.
        tv_filename.setText(fileName);

        mTopNavigationRly = (RelativeLayout) findViewById(R.id.rly_cloudPicturePlayerAct_topNavigation);
        mBackImgBtn = (ImageButton) findViewById(R.id.imgBtn_cloudPicturePlayerAct_back);
        // The top navigation bar is shown at start-up and shown again on each tap detected in
        // dispatchTouchEvent.
        mAutoHideTool = new AutoHideTool(mTopNavigationRly);
        mAutoHideTool.viewToShow();
        super.findWidget();
    }
    @Override

    protected void initWidget(){
        super.initWidget();
        // Deleting is offered only for the type 1 list, the only one that clickDel writes back to
        // UserInfoRecord.
        if(type != 1){
            LinearLayout lly_cloudPicturePlayerAct_deleteContainer = (LinearLayout) findViewById(R.id.lly_cloudPicturePlayerAct_deleteContainer);
            lly_cloudPicturePlayerAct_deleteContainer.setVisibility(View.GONE);
        }
        picturePage.setAdapter(cloudPictureViewPageAdapter);


		mBackImgBtn.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v){
		        finish();
		    }
		});
        btn_shared.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v){

                // The cache lookup uses mCurPicItem, while the id and name below use
                // picturePage.getCurrentItem(); both agree once onPageSelected has run for the
                // visible page.
                DiskLruCache.Snapshot item = UtilAssist.getDiskCacheSnapshot(data.get(mCurPicItem)
                        .getId());
                
                // The picture has not finished loading into the disk cache yet, so only a toast is
                // shown and nothing is shared.
                if(item == null){
                    Application.getInstance();
                    Application.showToast(R.string.tip_picture_not_onload);
                }else{

                    // ShareEntity keeps growing across shares in this activity: one entry per
                    // shared resource id, all with the same value "ResourceType".
                    ShareEntity.put(data.get(picturePage.getCurrentItem()).getId(), "ResourceType");
                    
                    // Writes the cached bytes to the shared image path, which is then passed by
                    // path to toShareImage.
                    UtilAssist.streamToFile(item.getInputStream(0), ShareDetailActivity.IMAGE_SHARE);

 					// The share link is built from the logged-in user's id and the current
 					// picture's file name.
 					String titleUrl = "http://www.cloud-share.example/download/"
						    + UserInfoRecord.getInstance().getLoginUserId() + "/"
						    + data.get(picturePage.getCurrentItem()).getFileName();
                	
                    ShareUtils.toShareImage(titleUrl, ShareDetailActivity.IMAGE_SHARE, true,
                                            ShareEntity, new SharePiazaResponseHandler(
                                            ShareDetailActivity.IMAGE_SHARE), true);
                }
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v){
                clickDel();
            }
        });

        
        btn_downloadn.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v){
                copyFileFromCache(true);
            }
        });
        picturePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override


            public void onPageSelected(int position){
                Logd("--------------onPageSelected--------" + position);
                mCurPicItem = position;
                // The spinner is shown only while the picture is missing from the disk cache; a
                // later PBHideEvent for this index hides it.
                if(UtilAssist.getDiskCacheSnapshot(data.get(mCurPicItem).getId()) != null){
                    PB_loading.setVisibility(View.GONE);
                }else{
                    PB_loading.setVisibility(View.VISIBLE);
                }
                mResourceInfo = data.get(position);
                fileName = data.get(position).getFileName();
                tv_filename.setText(fileName);
				// The collect button is reset to its default background on every page change.
				bt_collect.setBackgroundResource(R.drawable.collect);
            }
            @Override

            public void onPageScrolled(int arg0, float arg1, int arg2){
            }
            @Override

            public void onPageScrollStateChanged(int position){
            }
        });
        // When the start index is, say, 3, this fires onPageSelected(3), which fills the title; at
        // index 0 the pager is already on that page, so no selection event fires and the block
        // below fills the title and collect button instead.
        picturePage.setCurrentItem(mCurPicItem);
        if(mCurPicItem == 0){
            mResourceInfo = data.get(0);
            fileName = data.get(0).getFileName();
            tv_filename.setText(fileName);
			bt_collect.setBackgroundResource(R.drawable.collect);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events carry a page index. Only an event for the visible page changes the spinner, so image
     * loads on neighbouring off-screen pages do not toggle it.
     */
    public void onEventMainThread(PBShowEvent event) {
        if(event.getmIndexInt() == mCurPicItem){
            PB_loading.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(PBHideEvent event) {
        if(event.getmIndexInt() == mCurPicItem){
            PB_loading.setVisibility(View.GONE);
        }
        
    }

    /**
     * Copies the cached bytes of the current picture into the download directory under its file
     * name, skips the copy if that file already exists, and on success records the file in the
     * local resource database.
     */
    private void copyFileFromCache(boolean showTip) {
            DiskLruCache.Snapshot item = UtilAssist.getDiskCacheSnapshot(data.get(mCurPicItem)
                    .getId());
            if(item == null){
                Application.showToast(R.string.tip_picture_not_download);
            }else{
				String fileName = mResourceInfo.getFileName();
				// The directory and the name are joined without adding a separator, so
				// getFileDownDirectory() must return a path ending in one.
				String toFile = FileSystemManager.getInstance().getFileDownDirectory() + fileName;
                try{
                	if(new File(toFile).exists()){
        				Application.showToast(R.string.common_tip_file_exist);
                	}else{
                    if(UtilAssist.streamToFile(item.getInputStream(0), toFile)){
                        Application.showToast(R.string.common_tip_download_success);
						Logd(Uri.parse("file://" + toFile).toString());
						// Hands the new file to scanFileAsync.
						Application.getInstance().scanFileAsync(toFile);

						//保存至本地库
						String strDevice = null;
						// The device label is the number of the product whose id equals the
						// resource's device id; if no product matches, the fixed label "mobile
						// phone" is used.
						for (ProductInfoReturn productInfo : UserInfoRecord.getInstance().getProductInfoList()){
						    if (mResourceInfo.getDeviceId().longValue() == productInfo.getId()) {
						        strDevice = productInfo.getNumber();
						        break;
						    }
						}
						if (strDevice == null) {
						    strDevice = "mobile phone";
						}
						try {
                            // The stored record also holds the file's full contents, read back
                            // from the newly written file by fileToByte.
                            LocalResourceInfo lri = new LocalResourceInfo(fileName,
                                                                          toFile,
                                                                          mResourceInfo.getFileSize(),
                                                                          String.valueOf(mResourceInfo.getUploadTime()),
                                                                          mResourceInfo.getType(),
                                                                          mResourceInfo.getLatitude(),
                                                                          mResourceInfo.getLongitude(),
                                                                          mResourceInfo.getGpsInfoId(),
                                                                          mResourceInfo.getId(),
                                                                          strDevice,
                                                                          LocalResourceLibrary.getInstance().fileToByte(new File(toFile)));
                            // After the insert, the local library reloads its items, passing true,
                            // so it includes the new row.
                            ResourceDatabase.getInstance().insertItem(lri);
                            LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Application.showToast(R.string.common_tip_download_failure);
                    }
                	}
                }catch(IOException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        
    }

    /**
     * Captures the index when the click happens, so a page change while the request is in flight
     * does not change which entry is removed on success.
     */
    public void clickDel(){
        final int delIndex = mCurPicItem;
        String resId = data.get(delIndex).getId();
        AiproInternet.deleteResId(resId,new TextHttpResponseHandler(){
            @Override

            public void onSuccess(int statusCode, Header[] headers, String responseString){
                // On a session time-out, HandleSessionStatus calls callPreviousRequest, which
                // calls clickDel again; that retry reads mCurPicItem anew.
                if(HandleSessionStatus.isSessionTimeOut(responseString)){
                    new HandleSessionStatus(){
                        @Override

                        public void callPreviousRequest(){
                            clickDel();
                        }
                    }.handleSessionTimeOut();
                }else{
                    Application.showToast(R.string.tip_delete_signal_picture_success);
                    finish();
                    // For type 1, data is the record's own list, so this removal already changes
                    // it; setResouceInfoList stores that same list back.
                    data.remove(delIndex);
                    if(type == 1){
                    	UserInfoRecord.getInstance().setResouceInfoList(data);
                    }
                }
            }
            @Override

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){}
        });
    }

    /**
     * Creates a new PhotoView for each page as the pager asks for it and removes it again in
     * destroyItem; views are not recycled.
     */
    public class CloudPictureViewPageAdapter extends PagerAdapter{
        Context mcontext;
        public CloudPictureViewPageAdapter(Context context){
            mcontext = context;
        }
        private ArrayList<Handler> downLoadHandlerList = new ArrayList<Handler>();

        @Override

        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);
        }
        @Override

        public Object instantiateItem(ViewGroup container, int position){
            Logd("150402 -- instantiateItem -- position = " + position);
            return initData(container, position);
        }

        private Object initData(ViewGroup container, int position){
            ResourceInfo resourceInfo = data.get(position);
            PhotoView photo = new PhotoView(getApplicationContext());
            new ProgressBar(CloudPicturePlayerAct.this);
            // The image for this page is requested by resource id and file name, together with the
            // target PhotoView and the page position.
            HttpRequestHandle.loadImage(
                    resourceInfo.getId(),
                    resourceInfo.getFileName(),
                    photo,
                    position);
            container.addView(photo);
            return photo;
        }
        @Override

        public int getCount(){
            return data.size();
        }
        @Override

        public boolean isViewFromObject(View view, Object object){
            // Each page object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }

    /**
     * Wraps a stream so that skip(n) keeps going until n bytes are skipped or end of stream is
     * reached.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream){
            super(inputStream);
        }
        @Override

        public long skip(long n) throws IOException{
            long totalBytesSkipped = 0L;
            while(totalBytesSkipped < n){
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the wrapped skip makes no progress, one byte is read to move forward. For
                // example, with n=10, if in.skip returns 4 and then 0, read() takes one byte for a
                // total of 5, and the loop continues toward 10. A read() of -1 ends it early.
                if(bytesSkipped == 0L){
                    int b = read();
                    if(b < 0){
                        break; // we reached EOF
                    }else{
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            {
                mActionDownX = ev.getX();
                mActionDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Straight-line distance from the down point, for example (0,0) to (12,16) is
                // exactly 20 and still counts as a tap, because only more than 20 marks it as
                // moved.
                if(Math.sqrt(Math.pow((moveY - mActionDownY), 2) + Math.pow(moveX - mActionDownX, 2)) > 20){
                    mIsMoved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if(!mIsMoved){
                    mAutoHideTool.viewToShow();
                }
                mIsMoved = false;
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
