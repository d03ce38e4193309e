/*
 * Shows the logged-in user's cloud videos in a pull-to-refresh list, grouped into sections by
 * upload day with the newest day first. A page request goes to the UserInfoRecord singleton, and
 * the result arrives as a broadcast. On success the receiver collects the current page's ids, asks
 * AiproInternet for their download URLs, then regroups the whole stored video list into one
 * VideoAdapter per date inside mCategoryLevel2Aadpter. A loading dialog is shown before each
 * request and hidden when the success or failure path runs. The handler then ends the refresh
 * animation. Thumbnails are looked up in a memory LruCache, then in the disk cache, and are
 * downloaded only when both miss.
 */
package com.renvevel.aiproforcloud.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.adapter.CategoryAdapter;
import com.renvevel.aiproforcloud.adapter.VideoAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.fragment.PBDialogFragment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.DiskCacheSingle;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.struct.ShareStruct;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CloudMicroVideoActivity extends BaseActivity implements TopFunctionBarInterface {
    /**
     * Each of these two strings is both the fragment tag and the selector that showDialogFragment
     * switches on.
     */
    public static final String LOADING = "loading";
    public static final String DOWNLOAD = "download";

    private ImageButton mImgbtnBack;

    private ProgressBar mProgressBar;

    private PopupWindow popupWindow;

    /**
     * Holds thumbnails keyed by resource id plus "thumb". Its capacity is counted in kilobytes,
     * not in entries.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * While ss.isAllowShare is true, the back key and the delete callbacks leave that mode instead
     * of acting normally.
     */
    ShareStruct ss = new ShareStruct();

    private Button mBtnSelectDevice;

    private TextView mTvDeviceName;

    private PopupWindow mPopupWindowDevice;
    PullToRefreshListView List_Picture;
    BroadcastReceiverForResourceFileFragment broadcastReceiverForResourceFileFragment;

    /** 存储日期和数据对应map */
    HashMap<String, ArrayList<ResourceInfo>> mDataMap = new HashMap<String, ArrayList<ResourceInfo>>();
    private PBDialogFragment mDownloadPbDialogFragment;
    private PBDialogFragment mLoadPbDialogFragment;

    /**
     * Maps resource id to file name for the current page only. downloadEntityDeal refills it
     * before each URL request.
     */
    Map<String, String> resourcesDownLoad;
    /**
     * One-based page number. Pull-down resets it to 1, pull-up increments it before requesting,
     * and a failure steps it back without going below 1.
     */
    int pageCount = 1;
    /**
     * Message code that tells the handler to stop the list's refresh animation.
     */
    int loadCompleteArg = 0x008;

    private int count;
    private int start_index;
    private int end_index;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread. That lets the network callbacks end the refresh on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==loadCompleteArg){
                List_Picture.onRefreshComplete();
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected int getContentViewId() {
        return R.layout.cloud_micro_video_activity;
    }

    @Override
    public void findWidget() {
        mBtnSelectDevice = (Button) findViewById(R.id.btn_cloudMicroVideoActivity_navigation_selectDevice);
        mImgbtnBack = (ImageButton) findViewById(R.id.imgBtn_cloudMicroVideoActivity_navigation_back);
        mTvDeviceName = (TextView) findViewById(R.id.tv_cloudMicroVideoActivity_device);
        mTvDeviceName.setVisibility(View.GONE);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_cloudMicroVideoActivity_download);

        // The device popup is built here, so mPopupWindowDevice exists before any click or back
        // key calls hideOrShowPopupWindow.
        initPopupWindow();

        List_Picture = (PullToRefreshListView) findViewById(R.id.pull_refresh_picture_list1);
    }

    @Override
    public void initWidget() {
        // Covers the first page load. The receiver hides this dialog once the result or failure
        // broadcast arrives.
        this.showDialogFragment(LOADING);

        mBtnSelectDevice.setVisibility(View.GONE);

        mBtnSelectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOrShowPopupWindow();
            }
        });
        mImgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // BOTH enables both gestures: pull-down reloads from page 1, and pull-up fetches the next
        // page.
        List_Picture.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is set once. Later loads only replace its categories and notify it.
        List_Picture.setAdapter(mCategoryLevel2Aadpter);
        List_Picture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes downloadEntityDeal take list indices 0 to 9 again.
                pageCount=1;
                UserInfoRecord.getInstance().getVideoResource(1);
                CloudMicroVideoActivity.this.showDialogFragment(LOADING);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadMoreData();
                CloudMicroVideoActivity.this.showDialogFragment(LOADING);
            }
        });

    }

    /**
     * The new page arrives later through the broadcast receiver, so the notify here only redraws
     * the data already shown. For example, pageCount goes 1 to 2 and page 2 is requested; a
     * failure broadcast then steps it back to 1, so the next pull-up asks for page 2 again.
     */
    private void loadMoreData() {

        pageCount++;
        UserInfoRecord.getInstance().getVideoResource(pageCount);
        mCategoryLevel2Aadpter.notifyDataSetChanged();

    }
    @Override
    public void initOther() {

        // Requests the first page. The result comes back through the receiver registered in
        // initMember.
        UserInfoRecord.getInstance().getVideoResource(1);

    }

    @SuppressLint("NewApi") @Override
    public void initMember() {
        // Must exist before the first success broadcast, because downloadEntityDeal clears and
        // fills this map.
        resourcesDownLoad = new HashMap<String, String>();

        Logd("150326 -- initMember -- size = " + UserInfoRecord.getInstance().getResourceVideoList().size() + ","
                + "mDataMap.size:" + mDataMap.size());

        broadcastReceiverForResourceFileFragment = new BroadcastReceiverForResourceFileFragment();
        // Listens for the success and failure outcomes of the resource fetch. onDestroy
        // unregisters the same receiver instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aiproforcloud_get_resource_record");
        intentFilter.addAction("aiproforcloud_get_resource_record_failure");
        registerReceiver(broadcastReceiverForResourceFileFragment, intentFilter);

        // 初始化缓存
        // Max available VM memory, stored in kilobytes as LruCache takes an int size.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/20th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 20;
        Logd("cachesize:" + cacheSize);
        // LruCache evicts the least recently used entries once the summed sizeOf values pass
        // cacheSize. For example, a 64 MB heap gives 65536 KB, so the cache holds 3276 KB of
        // bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dismissing commits a fragment transaction, which throws IllegalStateException once state
        // has been saved, so both dialogs are closed first. Their fields are also nulled, so later
        // hide calls do nothing.
        hideDownloadDialogFragment();
        hideLoadDialogFragment();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initMember.
        unregisterReceiver(broadcastReceiverForResourceFileFragment);
        super.onDestroy();
    }

    public class BroadcastReceiverForResourceFileFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            Logd("150323 -- BroadcastReceiverForResourceFileFragment -- onReceive -- arg1.action = "
                    + arg1.getAction() + " itemAdapter.size = ");
            // On success, fills resourcesDownLoad with this page's ids, requests their download
            // URLs, and only then rebuilds the date sections.
            if (arg1.getAction().equals("aiproforcloud_get_resource_record")) {

                downloadEntityDeal();
                AiproInternet.getResoureDownloadUrlByList(resourcesDownLoad, true, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String arg2) {
                        // The timeout handler's callPreviousRequest is empty, so this URL request
                        // is not repeated after the session is renewed.
                        if (HandleSessionStatus.isSessionTimeOut(arg2)) {
                            new HandleSessionStatus() {
                                @Override
                                public void callPreviousRequest() {

                                }
                            }.handleSessionTimeOut();
                        } else {
                            Logd("批量下载成功：" + arg2);
                            // Regroups the full list held by UserInfoRecord, not just the current
                            // page, so every page loaded so far stays visible.
                            DataDealWithDate();
                            mCategoryLevel2Aadpter.notifyDataSetChanged();
                            // count is the number of date sections after regrouping.
                            count = mDataMap.size();
                            hideLoadDialogFragment();
                            handler.sendEmptyMessage(loadCompleteArg);
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        hideLoadDialogFragment();
                        Logd("批量下载失败：" + arg2);
                        Application.showToast(R.string.common_tip_internet_exception);
                        handler.sendEmptyMessage(loadCompleteArg);
                        // Undoes the increment from loadMoreData so the next pull-up asks for the
                        // same page again. Page 1 is never decremented.
                        if(pageCount>1){
                            pageCount--;
                        }
                    }
                });
            } else if (arg1.getAction().equals("aiproforcloud_get_resource_record_failure")) {
                // Failure broadcast: the refresh ends and the dialog closes with no list change.
                handler.sendEmptyMessage(loadCompleteArg);
                hideLoadDialogFragment();
                if(pageCount>1){
                    pageCount--;
                }
            }
        }
    }

    /**
     * Keeps list indices from (pageCount-1)*10 up to pageCount*10 - 1. For pageCount 3 that is
     * indices 20 through 29. A shorter list yields fewer entries, and a repeated id keeps only its
     * last file name.
     */
    public void downloadEntityDeal() {

        resourcesDownLoad.clear();
        ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourceVideoList();
        Logd("------------downloadEntityDeal-------resources." + "size:" + resources.size());
        int i = 0;
        for (ResourceInfo info : resources) {
            if((i<(pageCount*10))&&(i>=((pageCount-1)*10))){
                resourcesDownLoad.put(info.getId(), info.getFileName());
            }
            i++;
        }
    }

    /**
     * Groups the resources by upload date: mDataMap={date,ArrayList<ResourceInfo>}
     */
    public void DataDealWithDate() {

        Logd("------------DataDealWithDate-------");
        // Clearing first stops a repeated call from appending the same resources twice.
        mDataMap.clear();
        ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourceVideoList();
        ArrayList<String> dateLists = new ArrayList<String>();
        for (ResourceInfo info : resources) {

            // Zero-padded yyyy-MM-dd strings sort lexically in the same order as by day, which the
            // comparator below depends on.
            String date = TimeTag.dateFomart(info.getUploadTime(), "yyyy-MM-dd");
            // dateLists records the days already seen, so each day's list is created only once.
            if (!dateLists.contains(date)) {
                mDataMap.put(date, new ArrayList<ResourceInfo>());
                dateLists.add(date);
            }

            // Within a day, resources keep the order they have in the source list.
            mDataMap.get(date).add(info);

        }
        // Removes the old sections before this rebuild adds them back.
        mCategoryLevel2Aadpter.clearCategory();

        // 按时间排序
        List<Map.Entry<String, ArrayList<ResourceInfo>>> list = new ArrayList<Map.Entry<String, ArrayList<ResourceInfo>>>(mDataMap.entrySet());

        // Flips String.compareTo. A later day's string compares greater, gets -1, and sorts ahead,
        // so the newest day appears first.
        Collections.sort(list, new Comparator<Map.Entry<String, ArrayList<ResourceInfo>>>() {

            @Override
            public int compare(Map.Entry<String, ArrayList<ResourceInfo>> lhs, Map.Entry<String, ArrayList<ResourceInfo>> rhs) {
                int result = lhs.getKey().compareTo(rhs.getKey());
                if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                }
                return result;
            }
        });

        for (Map.Entry<String, ArrayList<ResourceInfo>> entry : list) {
            // Each day gets its own VideoAdapter over that day's list. Every one shares
            // mOperationListener, so download and delete callbacks reach this activity.
            VideoAdapter<ResourceInfo> videoAdapter = new VideoAdapter<ResourceInfo>(this, entry.getValue(),true,null,null);
            videoAdapter.registerOperationListener(mOperationListener);
            mCategoryLevel2Aadpter.addCategory(entry.getKey(), videoAdapter);
        }

    }

    /**
     * Reuses a dialog fragment already added under the same tag, otherwise creates one, then shows
     * it under that tag. Any tag other than DOWNLOAD or LOADING does nothing.
     */
    private void showDialogFragment(String str) {
        FragmentManager fm = getFragmentManager();
        if (str.equals(DOWNLOAD)) {
            mDownloadPbDialogFragment = (PBDialogFragment) fm.findFragmentByTag(str);
            if (mDownloadPbDialogFragment == null) {
                mDownloadPbDialogFragment = PBDialogFragment.newInstance(R.string.common_dialog_title_load,
                        R.string.common_dialog_message_loading);
            }
            mDownloadPbDialogFragment.show(fm, str);
        } else if (str.equals(LOADING)) {
            mLoadPbDialogFragment = (PBDialogFragment) fm.findFragmentByTag(str);
            if (mLoadPbDialogFragment == null) {
                mLoadPbDialogFragment = PBDialogFragment
                        .newInstance("", R.string.common_dialog_message_loading);
            }
            mLoadPbDialogFragment.show(fm, str);
        }
    }

    /**
     * Nulling the field after dismissing makes a second call a no-op.
     */
    private void hideLoadDialogFragment() {
        if (null != mLoadPbDialogFragment) {
            mLoadPbDialogFragment.dismiss();
            mLoadPbDialogFragment = null;
        }
    }

    private void hideDownloadDialogFragment() {
        if (null != mDownloadPbDialogFragment) {
            mDownloadPbDialogFragment.dismiss();
            mDownloadPbDialogFragment = null;
        }
    }

    /**
     * Builds section headers showing the day key as caption. It inflates a new TextView on every
     * call and ignores convertView.
     */
    private CategoryAdapter mCategoryLevel2Aadpter = new CategoryAdapter() {
        @Override
        protected View getTitleView(String caption, int index, View convertView, ViewGroup parent) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.common_list_item_device_name, null);
            tv.setText(caption);
            return tv;
        }
    };

    private CategoryAdapter mCategoryLeve1Adapter = new CategoryAdapter() {
        @Override
        protected View getTitleView(String caption, int index, View convertView, ViewGroup parent) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.common_list_item_device_name, null);
            tv.setText(caption);
            return tv;
        }
    };

    /**
     * A download click shows the DOWNLOAD dialog until the adapter reports success or failure. A
     * successful delete only redraws the sections.
     */
    private VideoAdapter.OperationListener mOperationListener = new VideoAdapter.OperationListener() {

        @Override
        public void downloadClick() {
            CloudMicroVideoActivity.this.showDialogFragment(DOWNLOAD);
        }

        @Override
        public void downloadOnSuccess() {
            CloudMicroVideoActivity.this.hideDownloadDialogFragment();
        }

        @Override
        public void downloadOnFailure() {
            CloudMicroVideoActivity.this.hideDownloadDialogFragment();
        }

        @Override
        public void deleteOnSuccess() {
            mCategoryLevel2Aadpter.notifyDataSetChanged();
        }
    };

    @Override
    public Object getClassInstance() {
        return this;
    }


    /**
     * The thumbnail URL is built from the login user id and the holder's displayed name with an
     * "ldpi-" prefix. The cache key comes from id, so holders with equal ids share one cached
     * bitmap.
     */
    public void LoadNetImage(String url, final String id, final ViewHolder viewHolder) {

        String picUrl = "http://www.cloud.example/download/" + UserInfoRecord.getInstance().getLoginUserId()+
        		"/ldpi-"+viewHolder.tv_resouce_name.getText();
        final String key = id + "thumb";

        Bitmap thumBitmap = getBitmapFromMemCache(key);
        if (thumBitmap != null) {
            viewHolder.iv_resource_picture.setImageBitmap(thumBitmap);
        } else {
            // Bitmap caches from SDCard
            thumBitmap = DiskCacheSingle.getInstance().readForCache(key);
            if (thumBitmap != null) {
                viewHolder.iv_resource_picture.setImageBitmap(thumBitmap);
            } else {

                AsyncHttpClient client = new AsyncHttpClient();
                AiproInternet.addHeader(client);
                Log.d("yzy","picUrl="+picUrl);
                // Sets a 120-second timeout on this client, in milliseconds.
                client.setTimeout(120*1000);
                client.get(picUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only status 200 is decoded. Any other success status leaves the image
                        // view as it was.
                        if (statusCode == 200) {
                            try {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                                opts.inScaled = true;
                                // RGB_565 takes 2 bytes per pixel instead of 4, which halves the
                                // cache cost. For example, a 100x100 thumbnail is 20000 bytes, so
                                // sizeOf counts 19 KB. The bitmap is also scaled to the screen's
                                // density.
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length,
                                        opts);

                                viewHolder.iv_resource_picture.setImageBitmap(bmp);
                                // Set Cache
                                String key = id + "thumb";
                                // Stored in both tiers, so the next call for this id is served
                                // without a network request.
                                CloudMicroVideoActivity.this.addBitmapToMemoryCache(key, bmp);
                                DiskCacheSingle.getInstance().writeToCache(key, bmp);
                            } catch (Exception e) {
                                Logd(e.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    	e.printStackTrace();
                        // On network failure the view shows the default picture icon, and nothing
                        // is cached.
                        viewHolder.iv_resource_picture.setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.picture_default_icon));
                        Logd("failure:" + picUrl);

                    }
                });

            }
        }

    }

    /**
     * 添加Bitmap至缓存
     * @param key
     * @param bitmap
     */
    @SuppressLint("NewApi") public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Puts only when the key is absent, so the first bitmap cached for a key stays until it is
        // evicted.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 从缓存中取Bitmap
     * @param key
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean retValue = false;
        // While the flag is set, the back key leaves that mode: it clears shareEntity, toggles the
        // popup and redraws. Returning true consumes the event, so the activity does not go back.
        if ((event.getKeyCode() == event.KEYCODE_BACK) && (ss.isAllowShare)) {
            ss.isAllowShare = false;
            shareEntity.clear();
            hideOrShowPopupWindow();
            mCategoryLevel2Aadpter.notifyDataSetChanged();
            retValue = true;
        } else {
            retValue = super.dispatchKeyEvent(event);
        }
        return retValue;
    }


    /**
     * LoadNetImage reads tv_resouce_name to build the thumbnail URL and draws into
     * iv_resource_picture.
     */
    class ViewHolder {

        public TextView tv_resouce_name;

        public String id = "";

        private ImageView iv_resource_picture;

        private ImageView imageview_GPS;

    }

    /**
     * Ids keyed to values for the selection mode. It is emptied whenever the mode ends.
     */
    Map<String, String> shareEntity = new HashMap<String, String>();

    /**
     * Holds the ids sent for deletion, so the success path can drop exactly those entries from the
     * shared video list.
     */
    class deleteResponseHandler extends TextHttpResponseHandler {
        ArrayList<String> listdel;

        public deleteResponseHandler(ArrayList<String> listdel) {
            this.listdel = listdel;
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            if (HandleSessionStatus.isSessionTimeOut(arg2)) {
                new HandleSessionStatus() {
                    @Override
                    public void callPreviousRequest() {

                    }
                }.handleSessionTimeOut();
            } else {
                Logd("onSuccess:" + arg2);
                shareEntity.clear();
                ss.isAllowShare = false;
                hideOrShowPopupWindow();
                int i = 0;
                ArrayList<ResourceInfo> delInfos = new ArrayList<ResourceInfo>();
                // Collects every stored resource whose id matches one in listdel. An id listed
                // twice adds the same resource twice, which removeAll tolerates.
                for (ResourceInfo info : UserInfoRecord.getInstance().getResourceVideoList()) {
                    for (String delId : listdel) {
                        if (info.getId().equals(delId)) {
                            delInfos.add(info);
                        }
                    }
                    i++;

                }
                // removeAll matches by equals on the collected objects. flag is true only if the
                // list changed.
                boolean flag = UserInfoRecord.getInstance().getResourceVideoList().removeAll(delInfos);
                Logd("flag:" + flag);
                // Regrouping rebuilds the sections, so deleted videos disappear from every day.
                DataDealWithDate();
                mCategoryLevel2Aadpter.notifyDataSetChanged();

            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            // On failure the list is left unchanged, but the selection mode still ends and the
            // popup is toggled.
            Logd("onFailure:" + arg2);
            shareEntity.clear();
            ss.isAllowShare = false;
            hideOrShowPopupWindow();
        }
    }

    /**
     * The popup is sized to its content. Outside touches dismiss it, and being focusable lets it
     * take key events such as back while open.
     */
    public void initPopupWindow() {
        // Popupwindow设置
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popview = layoutInflater.inflate(R.layout.list_item_popupwindow_devices, null);
        mPopupWindowDevice = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView poplist = (ListView) popview.findViewById(R.id.poplist);

        mPopupWindowDevice.setBackgroundDrawable(UtilAssist.getDrawable());
        mPopupWindowDevice.setOutsideTouchable(true);
        mPopupWindowDevice.setFocusable(true);

    }

    /**
     * Copies the given list and appends a placeholder entry, so the last row is always the "全部"
     * (all) choice. getItem and getItemId return fixed null and 0.
     */
    public class DevicesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<ProductInfoReturn> mdataList;

        public DevicesAdapter(Context context, List<ProductInfoReturn> list) {

            mInflater = LayoutInflater.from(context);
            mdataList = new ArrayList<ProductInfoReturn>();
            mdataList.addAll(list);
            mdataList.add(new ProductInfoReturn(-1, -1, "", "", "", ""));

        }

        @Override
        public int getCount() {

            return mdataList.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView.
            View view = mInflater.inflate(R.layout.popupwindow_device_item, null);
            Button viewBtn = (Button) view.findViewById(R.id.popupwindows_btn_device);
            // The last position is the appended placeholder. Every other row is a real device.
            if (position != mdataList.size() - 1) {
                viewBtn.setText(mdataList.get(position).getNumber());

                viewBtn.setTag(mdataList.get(position).getId());
                viewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was set from getId and is unboxed back to an int. It selects
                        // which device's resources getDrivingResourceByID requests.
                        int id = (Integer) v.getTag();
                        mTvDeviceName.setText("所选设备为:" + ((Button) v).getText());

                        UserInfoRecord.getInstance().getDrivingResourceByID(id, null);

                        mPopupWindowDevice.dismiss();
                    }
                });
            } else {
                // The "全部" row dismisses the popup and requests the resources of all devices.
                viewBtn.setText("全部");
                viewBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindowDevice.dismiss();
                        UserInfoRecord.getInstance().getDrivingResource();
                        mTvDeviceName.setText("所选设备为:" + "全部");
                    }

                });

            }
            return view;
        }
    }

    /**
     * Toggles the popup: it closes if it is showing, otherwise it opens anchored below the device
     * button.
     */
    public void hideOrShowPopupWindow() {

        if (mPopupWindowDevice.isShowing()) {
            mPopupWindowDevice.dismiss();
        } else {
            mPopupWindowDevice.showAsDropDown(mBtnSelectDevice);
        }

    }

    /**
     * The top bar's back callback closes the activity. The other three callbacks do nothing.
     */
    @Override
    public void onClickBack() {
        finish();

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickTextBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {
    }

}
