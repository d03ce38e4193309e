/*
 * Binds a JSON array of shared posts to rows of a pull-to-refresh list. Each row shows the poster,
 * a description, a time tip, a thumbnail or picture grid, and optionally a bar with approval,
 * collection and comment counts plus follow and delete buttons. Names, avatars and thumbnails are
 * looked up in ThumbnailCache first and otherwise fetched asynchronously through AiproInternet,
 * with the results written back into the row's views. Tapping a single video starts inline
 * playback through one shared player, and this adapter, as the player's StateListener, shows and
 * hides the video area. Tapping a row opens a detail screen through jump1.
 */
package com.renvevel.aiproforcloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.PiazzaDrivingInfoAct;
import com.renvevel.aiproforcloud.activity.shareDetail.view.CommentState;
import com.renvevel.aiproforcloud.activity.shareDetail.view.ShareDetailActivity;
import com.renvevel.aiproforcloud.activity.userInfo.view.UserInfoActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.appinterface.StateListener;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.factory.VideoPlayerFactory;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.function.AComment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.renvevel.aiproforcloud.object.SerializableMap;
import com.renvevel.aiproforcloud.widget.ExpendGridView;
import com.renvevel.aiproforcloud.widget.PiazzaFunctionBar;
import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one video player at a time: mVideoPlayer and curVideoLayout are shared by every
 * row's click handler and by the StateListener callbacks.
 */
public class piazaAdapter extends BaseAdapter implements StateListener {
    private LayoutInflater minflater;
    /**
     * Each element is a share object read by key in getView. The adapter keeps the caller's array
     * as is, so changes the caller makes show up on the next getView or notifyDataSetChanged.
     */
    private JSONArray dataList;

    /**
     * Used by ClickEvent to find the on-screen row for an adapter position through its inner
     * ListView.
     */
    PullToRefreshListView listview;


    public Activity mcontext;

    /**
     * Click handler for one row's thumbnail and video area. It captures the row position, file
     * name and resource id at bind time, so it acts on the share that was bound when it was
     * created.
     */
    public class ClickEvent implements View.OnClickListener {

        String shareId;
        int pos;
        String fileName;
        String resid;

        public ClickEvent(String shareId, int pos, String fileName, String resid) {
            this.shareId = shareId;
            this.pos = pos;
            this.fileName = fileName;
            this.resid = resid;
        }


        @Override
        public void onClick(View v) {

            ListView listview_real = listview.getRefreshableView();
            // Converts an adapter position to a child index of the inner ListView, assuming one
            // extra child comes before the data rows. Example: pos 5 with first visible position 3
            // gives child 5 + 1 - 3 = 3.
            LinearLayout layout = (LinearLayout) listview_real
                    .getChildAt(pos + 1 - listview_real.getFirstVisiblePosition());


            // Only the video area and the thumbnail act on a click; any other view id does
            // nothing.
            switch (v.getId()) {
                case R.id.act_video_player_rlayout_player:
                    final RelativeLayoutListenerMeasure2 rl_video2 = (RelativeLayoutListenerMeasure2) layout
                            .findViewById(R.id.act_video_player_rlayout_player);

                    // Recorded so that playFailed and onPlayFinished hide the layout this playback
                    // was started in.
                    curVideoLayout = rl_video2;

                    rl_video2.setVisibility(View.VISIBLE);
                    // Calls removeMap on the fragment tagged "3", if one is attached, before
                    // playback starts.
                    Remote2Fragment fragment = (Remote2Fragment) mcontext.getFragmentManager().findFragmentByTag("3");
                    if (fragment != null) {
                        fragment.removeMap();
                    }
                    // Toggles playback: with no player it builds one here. A playing player is
                    // stopped and its area hidden. A player that exists but is not playing is left
                    // alone.
                    if (mVideoPlayer == null) {
                        initVideo(rl_video2, fileName);
                    } else if (mVideoPlayer.isplay()) {
                        mVideoPlayer.stop();
                        curVideoLayout.setVisibility(View.GONE);
                    }

                    break;
                case R.id.iv_desc:

                    // A video starts inline in this row. Any other file opens the cloud picture
                    // viewer.
                    if (UtilAssist.isVideo(fileName)) {
                        final RelativeLayoutListenerMeasure2 rl_video = (RelativeLayoutListenerMeasure2) layout
                                .findViewById(R.id.act_video_player_rlayout_player);

                        curVideoLayout = rl_video;

                        // Stops the previous playback before initVideo replaces mVideoPlayer with
                        // a fresh player.
                        if (mVideoPlayer != null) {
                            mVideoPlayer.stop();
                        }

                        fragment = (Remote2Fragment) mcontext.getFragmentManager().findFragmentByTag("3");
                        if (fragment != null) {
                            fragment.removeMap();
                        }

                        initVideo(rl_video, fileName);
                        rl_video.setVisibility(View.VISIBLE);

                    } else {
                        // Starts the viewer with a one-item list holding just this resource, plus
                        // type 3 and a null ResourceInfo extra.
                        Intent intent = new Intent(mcontext, CloudPicturePlayerAct.class);
                        intent.putExtra("resourceID", resid);
                        intent.putExtra("type", 3);

                        ResourceInfo resourceInfo = new ResourceInfo();
                        resourceInfo.setFileName(fileName);
                        resourceInfo.setId(resid);

                        ArrayList<ResourceInfo> list = new ArrayList<ResourceInfo>();
                        list.add(resourceInfo);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", list);
                        bundle.putSerializable("ResourceInfo", null);
                        intent.putExtras(bundle);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Caches the row's child views and the data of the share last bound to it. Because rows are
     * recycled, async callbacks compare userId and button tags to tell whether the row still shows
     * the share they were started for.
     */
    class ViewHolder {
        public TextView tv_desc;
        public TextView tv_username;
        public ImageView iv_desc;
        public RelativeLayoutListenerMeasure2 rl_video;
        public ImageView imageIcon;
        public TextView tv_time;
        public ImageView iv_video_play;
        public PiazzaFunctionBar PFB;
        public ExpendGridView gv_pic;
        /**
         * Resource id to file name of the ResourceType entries bound to this row, handed to the
         * detail screen by jump1.
         */
        public SerializableMap map;
        public String shareID;
        public Button focusBtn;
        public Button deleteBtn;
        /**
         * Poster of the bound share. downloadOtherUserPortrait checks it to drop an avatar that
         * arrives after the row has been reused.
         */
        public int  userId;

    }

    /**
     * Together with HEIGHT it sets the aspect ratio of the inline video (width / WIDTH * HEIGHT).
     * With both at 1 the player is square.
     */
    static final int WIDTH = 1;

    static final int HEIGHT = 1;

    /**
     * A type of 0 shows the function bar with counts, follow and delete; any other value hides
     * that bar.
     */
    public piazaAdapter(Activity context, JSONArray strList,
                        PullToRefreshListView listview, int type) {
        minflater = LayoutInflater.from(context);
        dataList = strList;
        this.listview = listview;
        mcontext = context;
        this.type = type;
        // Starts a fresh preview list for this adapter; getView and downloadPic then add the
        // JPG/PNG resources they bind.
        UserInfoRecord.getInstance().getPreViewResource().clear();
    }

    /**
     * Null until the first video tap. stopVideo sets it back to null so that the next tap builds a
     * new player.
     */
    MoboplayerVideoPlayer mVideoPlayer;

    RelativeLayoutListenerMeasure2 curVideoLayout;

    ClickEvent ClickEvent;
    /**
     * Built once when the adapter is created, so it carries the login user id current at that
     * time. initVideo appends the file name to it.
     */
    String urlBase = "http://cloud-host.example/download/flv/" + UserInfoRecord.getInstance().getLoginUserId() + "/";

    /**
     * Copied from the constructor argument and read in getView to choose between the full function
     * bar and a hidden one.
     */
    int type;

    ProgressBar pb;

    /**
     * Ends playback and removes the player's view along with every sibling in its parent, so the
     * video area is empty until initVideo fills it again.
     */
    public void stopVideo() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            ViewGroup view = (ViewGroup) mVideoPlayer.getView().getParent();
            if (view != null) {
                view.removeAllViews();
            }
            // Cleared so that ClickEvent and the StateListener callbacks treat playback as not
            // started.
            mVideoPlayer = null;
        }
    }

    @Override
    public int getCount() {
        return dataList.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw JSON element. If the index can't be read, it returns Integer 0 instead
        // of throwing.
        Object tempJson;
        try {
            tempJson = dataList.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            tempJson = 0;
        }
        return tempJson;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't be used to tell rows apart.
        return 0;
    }

    /**
     * Binds one share row. It resets every per-row view first, because convertView may still hold
     * the state of another share. It then fills in the fields and inspects contentIdMap to choose
     * between a driving-record thumbnail, one picture or video, a picture grid, or a "deleted"
     * image. Last, it wires the function bar, follow, delete, avatar and row click handlers.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Final copy of the position for the click handlers created below.
        final int index = position;
        Log.d("yzy", "position:" + position);
        // Inflates a new row and caches its child views only when no recycled view is supplied;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.lv_item_piaza, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            viewHolder.iv_desc = (ImageView) convertView
                    .findViewById(R.id.iv_desc);
            viewHolder.rl_video = (RelativeLayoutListenerMeasure2) convertView
                    .findViewById(R.id.act_video_player_rlayout_player);
            viewHolder.imageIcon = (ImageView) convertView
                    .findViewById(R.id.iv_user_photo);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.PFB = (PiazzaFunctionBar) convertView
                    .findViewById(R.id.function_bar);
            viewHolder.iv_video_play = (ImageView) convertView
                    .findViewById(R.id.iv_video_play);
            viewHolder.gv_pic = (ExpendGridView) convertView
                    .findViewById(R.id.gv_pic);
            viewHolder.focusBtn = (Button) convertView.findViewById(R.id.btn_focus);
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.btn_piazza_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Default is visible; it is hidden again below when the share belongs to the logged-in
        // user.
        viewHolder.focusBtn.setVisibility(View.VISIBLE);

        final ViewHolder holder = viewHolder;
        // 渲染
        String temp = null;
        JSONObject contentIds = null;
        JSONObject Jo1 = null;
        String shareUrls = null;
        // Becomes the type passed to jump1: 0 opens the driving-record screen, any other value
        // opens the share detail screen. Each contentIdMap key overwrites it, so the last key
        // decides.
        int Infotype = 0; // 展示 行车记录信息的时候，值为0
        // Ends up as the last key read from contentIdMap and is sent to the detail screen as "id".
        String resId = "";
        // Clears anything a recycled row kept from its previous share, so no old play icon,
        // listener, grid or delete button carries over.
        viewHolder.iv_video_play.setVisibility(View.GONE);
        viewHolder.rl_video.setOnClickListener(null);

        viewHolder.iv_desc.setOnClickListener(null);
        viewHolder.iv_desc.setVisibility(View.VISIBLE);


        viewHolder.iv_desc.setImageResource(R.drawable.thumb_loading);

        // A new map for each bind, so the detail screen never gets the file list of another share.
        viewHolder.map = new SerializableMap();

        viewHolder.gv_pic.setVisibility(View.GONE);

        viewHolder.deleteBtn.setVisibility(View.GONE);

        try {
            // Collects resource id to file name for ResourceType entries. It is used for the grid
            // and stored in the holder.
            Map<String, String> map = new HashMap<String, String>();// 用于存储图片资源信息
            final NetImage image = new NetImage();

            viewHolder.shareID = dataList.getJSONObject(position).getString(
                    "shareId");
            String userId = String.valueOf(dataList.getJSONObject(position).getInt(
                    "userId"));
            boolean isNull = true;

            // A cached name is shown at once. Otherwise getUserinfo fetches it asynchronously and
            // caches it under the same id.
            if (ThumbnailCache.getInstance().getStringFromCache(userId) == null) {
                getUserinfo(userId, viewHolder.tv_username);
            } else {
                viewHolder.tv_username.setText(ThumbnailCache.getInstance()
                        .getStringFromCache(userId));
            }
            temp = dataList.getJSONObject(position).getString(
                    "shareDescription");

            // A blank or whitespace-only description hides the text view, so it takes no space.
            isNull = UtilAssist.isNullOrWhitespace(temp);
            if (!isNull) {
                viewHolder.tv_desc.setVisibility(View.VISIBLE);
                viewHolder.tv_desc.setText(temp);
            } else {
                viewHolder.tv_desc.setVisibility(View.GONE);
            }
            viewHolder.tv_time
                    .setText(TimeTag.getTimeTip(dataList.getJSONObject(position)
                            .getLong("shareTime")));
            int userid = dataList.getJSONObject(position).getInt("userId");
            viewHolder.userId = userid;
            // On the poster's own share, follow is replaced with delete.
            if (UserInfoRecord.getInstance().getLoginUserId() == userid) {
                viewHolder.focusBtn.setVisibility(View.GONE);
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            }
            getUserImage(viewHolder, image, userid);

            // Maps each resource id to its content type; the loop below reads these types.
            contentIds = dataList.getJSONObject(position).getJSONObject("contentIdMap");
            Jo1 = null;
            String shareUrl = null;
            // addressId is optional; when it is absent the value stays null and is passed on to
            // the function bar as null.
            try {
                shareUrl = dataList.getJSONObject(position).getString("addressId");
            } catch (Exception e1) {

            }
            // fileEntry maps resource ids to file names. When it is absent, Jo1 stays null, and
            // any ResourceType entry then leads to the "deleted" image.
            try {
                Jo1 = dataList.getJSONObject(position).getJSONObject(
                        "fileEntry");
            } catch (Exception e1) {
                viewHolder.iv_desc.setImageBitmap(null);
            }
            shareUrls = shareUrl;

            // Counts the displayable entries in i. Driving records and ResourceType entries that
            // have a file name are counted; ResourceType entries without a name are skipped.
            Iterator iter = contentIds.keys();
            int i = 0;
            String LastresID = "";
            while (iter.hasNext()) {
                final String resID = iter.next().toString();
                resId = resID;
                System.out.print("keys:" + resID + " ");
                String resType = contentIds.getString(resID);

                // A driving record shows its thumbnail, cached under resID + "thumb". A tap opens
                // jump1 with type 0.
                if (resType.equals("DrivingRecordType")) {
                    Infotype = 0;
                    final String thumbId = dataList.getJSONObject(position)
                            .getString("thumbnailIndexID");
                    // The server sends the literal text "null" when there is no thumbnail, and the
                    // row then shows the "deleted" image.
                    if (!thumbId.equals("null")) {
                        if (ThumbnailCache
                                .getInstance()
                                .getThumbFromCache(resID + "thumb") != null) {
                            viewHolder.iv_desc.setImageBitmap(ThumbnailCache
                                    .getInstance().getThumbFromCache(
                                            resID + "thumb"));
                        } else {
                            viewHolder.iv_desc.setImageResource(R.drawable.thumb_loading);
                            downloadCarRecordThumb(viewHolder, image, resID, thumbId);
                        }

                    } else {
                        Log.d("yzy", "thumbnailIndexID  is  null");
                        viewHolder.iv_desc.setImageResource(R.drawable.hasdelete);

                    }

                    final ViewHolder holder1 = viewHolder;

                    // This listener can be replaced later in this bind by a ClickEvent if a single
                    // ResourceType entry is also found.
                    viewHolder.iv_desc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tempString = null;
                            try {
                                tempString = dataList.getString(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jump1(index, holder1, resID, tempString, 0);

                        }
                    });
                    // Counted in i, but not added to map, so a driving record never shows up in
                    // the picture grid.
                    i++;


                } else if (resType.equals("ResourceType")) {
                    // Only ResourceType entries with a file name go into map and update LastresID.
                    Infotype = 1;
                    if (Jo1 != null) {

                        try {

                            String ResName = Jo1.getString(resID);

                            map.put(resID, ResName);
                            LastresID = resID;
                            i++;
                        } catch (Exception e1) {

                            // The id is not in fileEntry, so the entry is not counted and the loop
                            // goes on.
                            Log.d("yzy", "该图片可能已经被删除，找不到文件名");
                        }
                    } else {
                        // Without fileEntry, no resource can be named, so the loop stops at the
                        // first ResourceType entry and shows the "deleted" image.
                        viewHolder.iv_desc.setImageResource(R.drawable.hasdelete);
                        viewHolder.iv_desc.setVisibility(View.VISIBLE);
                        break;
                    }

                    continue;
                }

            }
            // With more than one counted entry the single thumbnail is hidden and a grid of every
            // map entry is shown. Map order follows HashMap iteration, not the order in
            // contentIdMap.
            if (i > 1) {
                viewHolder.iv_desc.setVisibility(View.GONE);
                viewHolder.gv_pic.setVisibility(View.VISIBLE);
                ArrayList<ResourceInfo> listdata = new ArrayList<ResourceInfo>();
                for (String key : map.keySet()) {
                    ResourceInfo info = new ResourceInfo();
                    info.setFileName(map.get(key));
                    info.setId(key);
                    listdata.add(info);
                    // Case-insensitive substring test on the name. Example: "a.JPG" and "b.png"
                    // are added to the preview list, but "c.mp4" is not.
                    if (map.get(key).toUpperCase().contains(".JPG")
                            || map.get(key).toUpperCase().contains(".PNG")) {
                        UserInfoRecord.getInstance().addPreViewResource(info);
                    }
                }
                viewHolder.gv_pic.setAdapter(new GridviewPicAdapter(mcontext,
                        listdata, false, null, null));

            } else if (i == 1 && !LastresID.equals("")) {
                // Exactly one counted resource that is a named ResourceType entry. If the single
                // counted entry was a driving record, LastresID is still "" and its thumbnail and
                // listener stay in place.
                final String fileName = Jo1.getString(LastresID);
                Jo1.getString(LastresID);
                // The same handler serves the thumbnail and the video area. It captures this row's
                // position, file name and resource id.
                ClickEvent = new ClickEvent(viewHolder.shareID, position,
                        fileName, LastresID);
                viewHolder.iv_desc.setOnClickListener(ClickEvent);
                viewHolder.rl_video.setOnClickListener(ClickEvent);
                if (UtilAssist.isVideo(fileName)) {
                    viewHolder.iv_video_play.setVisibility(View.VISIBLE);
                    // Sets Infotype to 2 at once. The URL request only logs its response.
                    Infotype = getVideoUrl(LastresID, fileName);
                    Bitmap bitmapVideoThumb = ThumbnailCache.getInstance()
                            .getThumbFromCache(LastresID + "thumb");
                    if (bitmapVideoThumb != null) {
                        viewHolder.iv_desc.setImageBitmap(bitmapVideoThumb);
                    } else {
                        downloadPic(viewHolder, image, LastresID, fileName, true);
                    }


                } else {
                    Bitmap bitmapPicture = ThumbnailCache.getInstance()
                            .getThumbFromCache(LastresID + "thumb");

                    if (bitmapPicture != null) {
                        viewHolder.iv_desc.setImageBitmap(bitmapPicture);
                    } else {
                        downloadPic(viewHolder, image, LastresID, fileName, true);
                    }
                }

            } else if (i == 0) {
                // Nothing displayable was found, so the row shows the "deleted" image.
                viewHolder.iv_desc.setImageResource(R.drawable.hasdelete);
                viewHolder.iv_desc.setVisibility(View.VISIBLE);
            }
            // Stored for jump1, which passes this map to the detail screen.
            viewHolder.map.setMapStr(map);
        } catch (Exception e1) {
            // Any missing or malformed key ends binding here, and the rest of the try block is
            // skipped for this row.
            e1.printStackTrace();
        }

        ClickEvent = new ClickEvent(viewHolder.shareID, position, "", "");
        // Hidden on every bind, so a recycled row never shows the video area of another share.
        viewHolder.rl_video.setVisibility(View.GONE);

        // 获取点赞，收藏等三项
        final int tempType = Infotype;
        // Final copies for the closures below. They keep the resource id and type that were
        // current when the row was bound.
        final String tempResId = resId;
        try {
            // The function bar, follow and delete exist only in adapters built with type 0.
            if (type == 0) {
                viewHolder.PFB.setApprovalText(String.valueOf(dataList
                        .getJSONObject(position).getInt("approvalCount")));
                viewHolder.PFB.setCollectText(String.valueOf(dataList
                        .getJSONObject(position).getInt("collectionCount")));
                viewHolder.PFB.setCommentTvCount(String.valueOf(dataList
                        .getJSONObject(position).getInt("commentCount")));
                // Hands the function bar a callback that opens the same detail screen as a row
                // tap.
                AComment localComment = new AComment() {
                    @Override
                    public void jump() {
                        String tempString = null;
                        try {
                            tempString = dataList.getString(index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jump1(index, holder, tempResId, tempString, tempType);
                    }


                };
                // Wires the bar's approval, collection and comment actions to this share. It
                // passes contentIds, which stays null if binding ended before contentIdMap was
                // read.
                viewHolder.PFB.initClickEvent(localComment, viewHolder.shareID,
                        position, "", "", contentIds,
                        shareUrls, String.valueOf(viewHolder.userId));
                viewHolder.PFB.setIComment(mIcomment);

                // The keyed tag records which user this button now belongs to, so isFocus can drop
                // a response that comes after the row was reused. The plain tag holds the Boolean
                // follow state.
                viewHolder.focusBtn.setTag(R.id.btn_focus, String.valueOf(viewHolder.userId));
                isFocus(String.valueOf(viewHolder.userId), viewHolder.focusBtn);

                // Passes the share id and row index to HttpRequestHandle.deleteShare.
                viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpRequestHandle.deleteShare(
                                holder.shareID, index);
                    }
                });

                viewHolder.focusBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tag of TRUE means the poster is followed, so the tap unfollows; false
                        // or no tag yet means the tap follows. Failures leave the button as it
                        // was.
                        boolean isFocus = Boolean.TRUE.equals(v.getTag());
                        if (isFocus) {
                            AiproInternet.cancelFocus(String.valueOf(holder.userId), new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    BaseApplication.Logd("yzy", "onSuccess:" + responseString);
                                    ((Button) v).setText(R.string.common_addFocus);
                                    ((Button) v).setTag(false);
                                    // "-" or "+" with the user id tells other EventBus subscribers
                                    // the follow count changed.
                                    EventBus.getDefault().post(new FocusEvent("-", holder.userId));
                                }
                            });
                        } else {
                            AiproInternet.addFocus(String.valueOf(holder.userId), new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    BaseApplication.Logd("yzy", "onSuccess:" + responseString);
                                    ((Button) v).setText(R.string.common_cancelFocus);
                                    ((Button) v).setTag(true);
                                    EventBus.getDefault().post(new FocusEvent("+", holder.userId));
                                }
                            });
                        }
                    }
                });
            } else {
                // Types other than 0 hide the bar; follow and delete keep the visibility set above
                // but get no click handlers here.
                viewHolder.PFB.hide();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        /**
         * 此处代表如果发布内容是改用户，则不会实现跳转
         */
        viewHolder.imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a profile does nothing when the hosting activity was started with entry
                // "UserInfoActivity", or when the avatar is the logged-in user's.
                String entry = mcontext.getIntent().getStringExtra("entry");
                if (entry == null || !entry.equals("UserInfoActivity")) {
                    if (holder.userId != UserInfoRecord.getInstance().getLoginUserId()) {
                        Intent intent = new Intent(mcontext, UserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("userId", holder.userId);
                        // Sends 1 if the button's Boolean tag says followed, otherwise 2,
                        // including when no follow state has been loaded yet.
                        boolean isFocus = Boolean.TRUE.equals(holder.focusBtn.getTag());
                        if (isFocus) {
                            bundle.putInt("isFocused", 1);
                        } else {
                            bundle.putInt("isFocused", 2);
                        }
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                }
            }
        });

        // A tap anywhere else on the row opens the detail screen picked by tempType.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tempString = null;
                try {
                    tempString = dataList.getString(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jump1(index, holder, tempResId, tempString, tempType);
            }
        });

        return convertView;
    }

    /**
     * Asks the server for the driving-record thumbnail path, then loads the image into the row's
     * thumbnail and caches it under resID + "thumb".
     */
    private void downloadCarRecordThumb(final ViewHolder viewHolder, final NetImage image,
                                        final String resID, final String thumbId) {
        AiproInternet.downloadCarRecordThumb(thumbId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // On an expired session HandleSessionStatus handles the timeout and can call
                // callPreviousRequest, which repeats this download with the same arguments.
                if (HandleSessionStatus.isSessionTimeOut(s)) {
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            downloadCarRecordThumb(viewHolder, image, resID, thumbId);
                        }
                    }.handleSessionTimeOut();
                } else {

                    NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s,
                            NormalReturn.class);

                    // The data field is a server path that is appended to the host to form the
                    // image URL. An unsuccessful reply leaves the loading image in place.
                    if (normalReturn.isSuccess()) {
                        // 下载成功后
                        image.getImage("http://cloud-host.example" + normalReturn.getData(),
                                mcontext, resID + "thumb", viewHolder.iv_desc, false);

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Always returns 2, the type that leads jump1 to the share detail screen. The request it fires
     * only logs its reply.
     */
    private int getVideoUrl(String resID, String fileName) {
        final int Infotype = 2;
        AiproInternet.getVideoUrl(resID, fileName, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d("yzy", "get video url onSuccess:" + i);

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
        return Infotype;
    }

    /**
     * Requests a download URL, but the reply is only logged. The thumbnail URL is built from the
     * login user id and file name instead.
     */
    private void downloadPic(final ViewHolder viewHolder, final NetImage image, final String resID, final String fileName,
                             boolean isThumb) {
        AiproInternet.getResoureDownloadUrl(fileName, resID, isThumb, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d("yzy", "onSuccess:" + s);
                String picUrl;
                // Example: user 42 and "a.png" give ".../download/42/ldpi-a.png", and video
                // "v.mp4" gives ".../download/42/ldpi-v.mp4.jpg". Other file types load nothing.
                if (UtilAssist.isImage(fileName)) {
                    picUrl = "http://cloud-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId()
                            + "/ldpi-" + fileName;
                    image.getImage(picUrl, mcontext, resID + "thumb",
                            viewHolder.iv_desc, false);
                } else if (UtilAssist.isVideo(fileName)) {
                    picUrl = "http://cloud-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId()
                            + "/ldpi-" + fileName + ".jpg";
                    image.getImage(picUrl, mcontext, resID + "thumb",
                            viewHolder.iv_desc, false);
                }

                // Once the thumbnail request has succeeded, the image is added to the preview
                // list.
                if (UtilAssist.isImage(fileName)) {
                    ResourceInfo info = new ResourceInfo();
                    info.setFileName(fileName);
                    info.setId(resID);
                    UserInfoRecord.getInstance().addPreViewResource(info);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d("yzy", "onFailure:" + s);
                // Shows a broken-picture image when the URL request fails.
                viewHolder.iv_desc.setImageResource(R.drawable.pic_broken);
            }
        });
    }

    /**
     * Avatars are cached under "head_image_" + userid; the avatar is downloaded only on a cache
     * miss.
     */
    private void getUserImage(final ViewHolder viewHolder, final NetImage image,
                              final int userid) {
        if (ThumbnailCache.getInstance().getThumbFromCache(
                "head_image_" + userid) != null) {
            viewHolder.imageIcon.setImageBitmap(ThumbnailCache.getInstance()
                    .getThumbFromCache("head_image_" + userid));
        } else {
            downloadOtherUserPortrait(viewHolder, image, userid);
        }
    }

    /**
     * Asks for the avatar path of another user and loads it into the row's user photo, with the
     * same session-timeout retry as the thumbnail download.
     */
    private void downloadOtherUserPortrait(final ViewHolder viewHolder, final NetImage image,
                                           final int userid) {
        AiproInternet.downloadOtherHeadImage(userid, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                if (HandleSessionStatus.isSessionTimeOut(s)) {
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            downloadOtherUserPortrait(viewHolder, image, userid);
                        }
                    }.handleSessionTimeOut();
                } else {
                    Log.d("yzy", "downloadOtherHeadImage_onSuccess:" + s);
                    // The row was rebound to another poster while the request was running, so the
                    // stale avatar is dropped.
                    if (viewHolder.userId != userid) {
                        return;
                    }
                    NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s,
                            NormalReturn.class);
                    // 下载成功后
                    image.getImage("http://cloud-host.example" + normalReturn.getData(),
                            mcontext, "head_image_" + userid,
                            viewHolder.imageIcon, false);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d("yzy", "onFailure:" + s);
            }

        });

    }

    /**
     * Fetches a user by id and shows the name, or the account when the name is null or empty. The
     * shown text is cached under the id so later binds skip the request. The id must parse as a
     * long.
     */
    public void getUserinfo(final String id, final TextView tv_user) {

        AiproInternet.getUserInfoById(Long.parseLong(id), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                try {
                    JSONObject responseJson = new JSONObject(s);
                    if (responseJson.getBoolean("success")) {

                        AccountInfoReturn loginReturnObject = GsonDeal
                                .jsonObjectFromString(s, AccountInfoReturn.class);

                        if (loginReturnObject.getData().getName() != null
                                && !loginReturnObject.getData().getName().isEmpty()) {
                            tv_user.setText(loginReturnObject.getData().getName());
                        } else {
                            tv_user.setText(loginReturnObject.getData().getUserAccount());
                        }

                        // Caches the text just shown on the view, whichever of the two fields it
                        // came from.
                        ThumbnailCache.getInstance().addStringFromCache(
                                id, tv_user.getText().toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * On a successful reply it only marks the button's tag as true; nothing changes when the reply
     * is unsuccessful.
     */
    public void isApproval(String shareId, final Button button) {
        AiproInternet.getIsApproval(shareId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s,
                        NormalReturn.class);

                if (normalReturn.isSuccess()) {
                    button.setTag(true);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * On success it shows the collected background and sets the tag to true; otherwise it only
     * logs.
     */
    public void isCollection(String shareId, final Button button) {
        AiproInternet.getIsCollection(shareId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s,
                        NormalReturn.class);

                if (normalReturn.isSuccess()) {
                    Log.d("yzy", "获取是否已收藏成功");
                    button.setBackgroundResource(R.drawable.collect_sel);
                    button.setTag(true);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d("yzy", "获取是否已收藏失败");

            }
        });

    }

    /**
     * Makes a new player and places it in rl_video, which is emptied first. Playback begins only
     * when afterChanged is called, which then hides the progress bar.
     */
    public void initVideo(RelativeLayoutListenerMeasure2 rl_video, String fileName) {
        mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
        mVideoPlayer.init(mcontext);
        if (mVideoPlayer != null) {
            mVideoPlayer.isLive(true);
        }
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        // Full screen width for both sides. Example: 1080 px wide gives 1080 / 1 * 1 = 1080 px
        // tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                dm.widthPixels, dm.widthPixels / WIDTH * HEIGHT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // 居中显示
        // The URL uses the login user id captured in urlBase, not the poster's id.
        mVideoPlayer.setUrl(urlBase + fileName);

        // A 100 x 100 spinner centered in the video area, shown until afterChanged hides it.
        pb = new ProgressBar(mcontext, null, android.R.attr.progressBarStyleSmall);
        pb.setIndeterminate(false);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(100, 100);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pb.setLayoutParams(lp1);
        rl_video.removeAllViews();
        mVideoPlayer.setView(rl_video, layoutParams, pb);
        // Sends load, failure and finish callbacks to this adapter.
        mVideoPlayer.setStateListener(this);

    }

    @Override
    public void beforeChange(String url) {

    }

    /**
     * A null url is ignored. Otherwise playback starts and the spinner from initVideo is hidden.
     */
    @Override
    public void afterChanged(String url) {
        if (url == null) {
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.play();
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast and collapses the video area recorded by the last click.
     */
    @Override
    public void playFailed(String url, int errorCode) {
        Application.showToast(R.string.common_tip_video_load_failure);
        curVideoLayout.setVisibility(View.GONE);
    }

    /**
     * Collapses the video area recorded by the last click once playback ends.
     */
    @Override
    public void onPlayFinished(String url) {
        curVideoLayout.setVisibility(View.GONE);
    }

    /**
     * Set through setIComment and handed to each row's function bar on bind. Rows bound before it
     * is set keep the old value.
     */
    IComment mIcomment;

    /**
     * Callback the function bar gets, through setIComment, for adding a comment of a given type.
     */
    public interface IComment {
        public void addComment(String type);
    }

    public void setIComment(IComment iComment) {
        mIcomment = iComment;
    }

    /**
     * Loads whether focusId is followed and sets the button's text and Boolean tag. Failures leave
     * the button unchanged.
     */
    public void isFocus(final String focusId, final Button focusBtn) {
        AiproInternet.getIsFocus(focusId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The keyed tag names the user this button now serves. If it changed while the
                // request was running, the reply belongs to a recycled row and is ignored.
                Object owner = focusBtn.getTag(R.id.btn_focus);
                if (owner != null && !owner.equals(focusId)) {
                    return;
                }
                NormalReturn normalReturn = GsonDeal
                        .jsonObjectFromString(s, NormalReturn.class);

                // A successful reply means followed, so the button offers to unfollow. Any other
                // reply offers to follow.
                if (normalReturn.isSuccess()) {
                    focusBtn.setText(R.string.common_cancelFocus);
                    focusBtn.setTag(true);
                } else {
                    focusBtn.setText(R.string.common_addFocus);
                    focusBtn.setTag(false);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * Opens the detail screen for one share, passing the parsed ShareData, the row's file map and
     * texts, and a snapshot of its counts and states. A type of 0 opens the driving-record screen
     * without checking files.
     */
    private void jump1(int index, ViewHolder viewHolder, String tempResId, String tempString, int type) {
        ShareData shareData = GsonDeal.jsonObjectFromString(tempString, ShareData.class);

        Intent intent;
        // For resource shares, a share with no usable file shows a "no data" toast instead of
        // opening the screen.
        if (type != 0) {
            Map<String, String> entryMaps = shareData.getFileEntry();

            if (entryMaps == null) {
                Application.showToast(R.string.common_tip_no_data);
                return;
            }
            // Only a single-entry map has its value checked. Example: {"r1": null} is rejected,
            // but {"r1": "a.jpg", "r2": null} goes through.
            int entrySize = entryMaps.size();
            if (entrySize == 0) {
                Application.showToast(R.string.common_tip_no_data);
                return;
            } else if (entrySize == 1) {
                Set<Map.Entry<String, String>> entrySet = entryMaps.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getValue() == null) {
                    Application.showToast(R.string.common_tip_no_data);
                    return;
                }
            }


            intent = new Intent(mcontext, ShareDetailActivity.class);
        } else {
            // Driving-record shares open this screen no matter what fileEntry contains.
            intent = new Intent(mcontext, PiazzaDrivingInfoAct.class);
        }

        intent.putExtra("id", tempResId);
        intent.putExtra("userId", viewHolder.userId);
        intent.putExtra("contentText", viewHolder.tv_desc
                .getText().toString());
        intent.putExtra("userName", viewHolder.tv_username
                .getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", viewHolder.map);
        bundle.putSerializable("ShareData", shareData);
        // Copies the bar's counts and flags, so the detail screen starts with the same numbers the
        // row shows.
        CommentState commentState = new CommentState();
        commentState.setmCollectionCount(viewHolder.PFB.getCollectionCount());
        commentState.setmIsCollected(viewHolder.PFB.isCollected());
        commentState.setmApprovalCount(viewHolder.PFB.getApprovalCount());
        commentState.setmIsApproved(viewHolder.PFB.isApproved());
        commentState.setmCommentCount(viewHolder.PFB.getCommentCount());
        commentState.setmIsCommented(viewHolder.PFB.isCommented());
        // The follow flag is the Boolean tag set by isFocus or by a follow tap.
        commentState.setmIsFocused((Boolean) viewHolder.focusBtn.getTag());
        bundle.putSerializable("CommentState", commentState);
        intent.putExtras(bundle);
        intent.putExtra("index", index);
        intent.putExtra("shareId", viewHolder.shareID);
        mcontext.startActivity(intent);
    }

}
