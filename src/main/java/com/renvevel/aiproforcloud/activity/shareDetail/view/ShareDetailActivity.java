/*
 * Shows one shared post in detail: the poster's name and avatar, the description, either one
 * picture or video or a grid of pictures, the collect, approve, comment and follow toggles with
 * their counters, and the comment list. The activity is the view side of a presenter pair. A click
 * reads the Boolean held in the button's tag and asks the presenter for the opposite action. The
 * presenter answers through the callback methods, which flip tag, icon, CommentState and counter
 * together and copy counts into mShareData. On back, that ShareData goes out in a local broadcast,
 * and follow changes travel between screens as EventBus FocusEvents.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.shareDetail.presenter.IShareDetailPresenter;
import com.renvevel.aiproforcloud.activity.shareDetail.presenter.ShareDetailPresenterImpl;
import com.renvevel.aiproforcloud.activity.userInfo.view.UserInfoActivity;
import com.renvevel.aiproforcloud.adapter.CommentAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.StateListener;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.factory.VideoPlayerFactory;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.widget.CustomRelativeLayout;
import com.renvevel.aiproforcloud.widget.ExpendGridView;
import com.renvevel.aiproforcloud.widget.ListViewForScrollView;
import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDetailActivity extends BaseActivity implements IShareDetailView, StateListener,
		TopFunctionBarInterface {

	/**
	 * Cache-file path for the thumbnail used when sharing, built once when the class loads; it is
	 * written from setWidgetInfo for a cached single image and from the grid for the first item.
	 */
	public static final String IMAGE_SHARE = FileSystemManager.getInstance().getFileCacheDirectory() + "share.jpg";

	/**
	 * Created in initMember; every network action goes through it, and its results return through
	 * this activity's callback methods.
	 */
	private IShareDetailPresenter mPresenter;

	private ShareData mShareData; // 分享数据
	private CommentState mCommentState; // 评论状态

	private ProgressBar mProgressBar;

	private ScrollView mRootSv;
	private RelativeLayoutListenerMeasure2 mVideoRlylm;

	private ImageView mUserPortraitIv; // 用户头像imageview
	private TextView mUsernameTv; // 用户名textview
	private ImageView mDescIv; // 介绍图片		视频
	private ImageView mVideoPlayIv; // 视频播放按钮
	private ImageButton mCollectBtn; // 收藏按钮
	private TextView mCollectionCountTv;  // 收藏次数
	private ImageButton mApproveBtn; // 赞赏按钮
	private TextView mApprovalCountTv; // 点赞次数
	private ImageButton mShareBtn; // 分享按钮
	private ImageButton mCommentBtn; // 评论按钮
	private TextView mCommentCountTv; // 评论次数
	private Button mFocusBtn; // 关注按钮

	private TextView mDescTv; // 描述textview
	private TextView mTipTv; // 评论提示textview
	
	private ExpendGridView mPictureEgv; // 图片
	private ListViewForScrollView mCommentLv; // 评论
	private CustomRelativeLayout mCommentRly; // 评论布局
	private EditText mCommentEt; // 评论编辑框
	private Button mSendCommentBtn; // 发送评论按钮

	private TopFunctionBar mTopFunctionBar; // 标题

	/**
	 * Maps each resource key to its file name; keys become ResourceInfo ids and values become file
	 * names, and mEntrySize chooses the layout (one entry shows iv_desc, more show the grid).
	 */
	private Map<String, String> mEntryMaps; // 数据集合
	private int mEntrySize; // 数据集合的长度
	private MoboplayerVideoPlayer mVideoPlayer; // 视频控件
	private CommentAdapter mCommentAdapter; // 评论适配器
	
	private PictureAdapterInn mPictureAdapter; // 图片

	/**
	 * Filled only for pictures, either the grid list or the one picture; in the single-video case
	 * it stays null.
	 */
	private ArrayList<ResourceInfo> mPictureInfoLists; // 图片源数据
	/**
	 * Stays null until getVideoUrlCallback runs after the presenter's loadVideoUrl.
	 */
	private String mVideoUrl; // 视频地址
	/**
	 * The key of the single entry, or in the grid case the last key the map iteration produced;
	 * the share button builds its thumbnail cache name from it.
	 */
	private String mKey; // 图片key

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_share_detail;
	}

	@Override
	protected void initMember() {
		super.initMember();
		// Both extras are read by fixed names, "ShareData" and "CommentState", so the launching
		// screen must put them under exactly these keys.
		Bundle data = getIntent().getExtras();
		mShareData = (ShareData) data.getSerializable("ShareData");
		// 检查分享数据
		judgeDataIsNull();
		mCommentState = (CommentState) data.getSerializable("CommentState");
		mPresenter = new ShareDetailPresenterImpl(this);
		// Needed for onEventMainThread(FocusEvent) to receive follow changes.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initImmerse() {
		super.initImmerse();
	}

	@Override
	protected void findWidget() {
		super.findWidget();
		// 描述
		mDescTv = (TextView) findViewById(R.id.tv_desc);
		// 用户名
		mUsernameTv = (TextView) findViewById(R.id.tv_username);
		// 评论提示
		mTipTv = (TextView) findViewById(R.id.tv_tip);
		// 评论输入框
		mCommentEt = (EditText) findViewById(R.id.et_comment);
		// 用户头像
		mUserPortraitIv = (ImageView) findViewById(R.id.iv_user_portrait);
		// 单一图片
		mDescIv = (ImageView) findViewById(R.id.iv_desc);
		// 视频播放按钮
		mVideoPlayIv = (ImageView) findViewById(R.id.iv_video_play);
		// 发送评论按钮
		mSendCommentBtn = (Button) findViewById(R.id.btn_send_comment);
		// 滚动scrollView
		mRootSv = (ScrollView) findViewById(R.id.sv_root);
		// 视频容器
		mVideoRlylm = (RelativeLayoutListenerMeasure2) findViewById(R.id.act_video_player_rlayout_player);
		// 标题
		mTopFunctionBar = (TopFunctionBar) findViewById(R.id.act_carRecord_topfunctionbar);
		// 评论列表
		mCommentLv = (ListViewForScrollView) findViewById(R.id.lv_comment);
		// 评论布局
		mCommentRly = (CustomRelativeLayout) findViewById(R.id.crly_comment_add);
		// 图片列表
		mPictureEgv = (ExpendGridView) findViewById(R.id.gv_pic);
		
		mCollectBtn = (ImageButton) findViewById(R.id.bt_collect);
		mCollectionCountTv = (TextView) findViewById(R.id.tv_collect);
		mApproveBtn = (ImageButton) findViewById(R.id.bt_approval);
		mApprovalCountTv = (TextView) findViewById(R.id.tv_approval);
		mShareBtn = (ImageButton) findViewById(R.id.bt_share);
		mCommentBtn = (ImageButton) findViewById(R.id.bt_comment);
		mCommentCountTv = (TextView) findViewById(R.id.tv_comment);
		mFocusBtn = (Button) findViewById(R.id.bt_focus);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// judgeDataIsNull has closed the screen: there is nothing to show.
		if (isFinishing()) {
			return;
		}
		// 界面初始相关
		setWidgetInfo();
		// 设置监听器
		setWidgetListener();
	}

	@Override
	protected void initOther() {
		// Same guard as initWidget, so no comment request is sent for a share with no usable data.
		if (isFinishing()) {
			return;
		}
		// 获取评论列表
		mPresenter.getAllcomments(mShareData.getShareId());
	}

	@Override
	public void onBackPressed() {
		// Playback is stopped before the screen leaves so the player does not keep running behind
		// it.
		if (mVideoPlayer != null) {
			mVideoPlayer.stop();
		}
		// 发送广播更新数据
		Intent intent = new Intent();
		// Receivers of the "ShareData" action get the ShareData with counts changed by the
		// callbacks, plus the "index" this screen was opened with (0 if absent), so they can
		// update the matching list item.
		intent.setAction("ShareData");
		Bundle bundle = new Bundle();
		int index = getIntent().getIntExtra("index", 0);
		bundle.putSerializable("ShareData", mShareData);
		intent.putExtra("index", index);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Also when the screen goes without the back key, as on a rotation.
		if (mVideoPlayer != null) {
			mVideoPlayer.stop();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 
	 * FocusEvent 关注，取关的用户id和点击关注或取关后更改Button的状态
	 */
	public void onEventMainThread(FocusEvent event) {
		// Events come from any registered screen, this one included, since focusCallback posts
		// too; only events about this share's poster apply, "+" follows and "-" unfollows, any
		// other message is ignored, and a repeat is harmless because addFocus and cancelFocus only
		// set fixed values.
		if (mShareData.getUserId() == event.getUserId()) {
			String msg = event.getMsg();
			if (msg.equals("+"))
				addFocus();
			else if (msg.equals("-"))
				cancelFocus();
		}
	}

	/**
	 * 
	 * judgeDataIsNull 检查分享数据，没有数据时提示并关闭界面
	 */
	private void judgeDataIsNull() {
		// The screen is closed for a null map, an empty map, or a single entry whose value is
		// null; with two or more entries the values are not checked. Example: {"k": null} gives
		// the toast and finish.
		mEntryMaps = mShareData.getFileEntry();
		if (mEntryMaps != null) {
			mEntrySize = mEntryMaps.size();
			if (mEntrySize == 0) { // 数据集合没有内容
				Application.showToast(R.string.common_tip_no_data);
				finish();
			} else if (mEntrySize == 1) { // 数据集合有一个内容
				// Size 1 guarantees exactly one entry, so next() cannot run past the end.
				Iterator<Entry<String, String>> iterator = mEntryMaps.entrySet().iterator();
				Entry<String, String> entry = iterator.next();
				if (entry.getValue() == null) { // 数据为空
					Application.showToast(R.string.common_tip_no_data);
					finish();
				}
			}
		} else { // 数据集合为空
			Application.showToast(R.string.common_tip_no_data);
			finish();
		}
	}

	/**
	 * 单击图片展示图片
	 * @param id 图片id
	 */
	private void jumpToPicturePlayer(String id) {
		// Passes the tapped id together with the whole picture list so the player can show it
		// among the others; the "ResourceInfo" extra is set to null.
		Intent intent = new Intent(ShareDetailActivity.this, CloudPicturePlayerAct.class);
		intent.putExtra("resourceID", id);
		intent.putExtra("type", 3);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", mPictureInfoLists);
		bundle.putSerializable("ResourceInfo", null);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 
	 * setWidgetInfo 初始化界面
	 */
	private void setWidgetInfo() {
		// 收藏
		if (mCommentState.ismIsCollected()) {
			mCollectBtn.setBackgroundResource(R.drawable.collect_sel);
			mCollectBtn.setTag(true);
		} else {
			mCollectBtn.setTag(false);
		}
		mCollectionCountTv.setText(mCommentState.getmCollectionCount() + "");
		// 赞赏
		if (mCommentState.ismIsApproved()) {
			mApproveBtn.setBackgroundResource(R.drawable.approval_sel);
			mApproveBtn.setTag(true);
		} else {
			mApproveBtn.setTag(false);
		}
		mApprovalCountTv.setText(mCommentState.getmApprovalCount() + "");
		// 评论
		if (mCommentState.ismIsCommented()) {
			mCommentBtn.setBackgroundResource(R.drawable.comment_sel);
			mCommentBtn.setTag(true);
		} else {
			mCommentBtn.setTag(false);
		}
		mCommentCountTv.setText(mCommentState.getmCommentCount() + "");
		// 关注
		if (mShareData.getUserId() == UserInfoRecord.getInstance().getLoginUserId()) {
			mFocusBtn.setVisibility(View.GONE);
		}
		if (mCommentState.ismIsFocused()) {
			mFocusBtn.setText(R.string.common_cancelFocus);
			mFocusBtn.setTag(true);
		} else {
			mFocusBtn.setText(R.string.common_addFocus);
			mFocusBtn.setTag(false);
		}
		// 名字
		mUsernameTv.setText(getIntent().getStringExtra("userName"));
		// 头像
		Bitmap headBtp = ThumbnailCache.getInstance().getThumbFromCache("head_image_"+mShareData.getUserId());
		if (headBtp != null) {
			mUserPortraitIv.setImageBitmap(headBtp);
		} else {
			downloadOtherUserPortrait(mUserPortraitIv, mShareData.getUserId());
		}
		// 描述
		mDescTv.setText(mShareData.getShareDescription());
		// 图片
		Iterator<Entry<String, String>> iterator = mEntryMaps.entrySet().iterator();
		// Here a size other than 1 means two or more, because an empty map has already closed the
		// screen. Each entry becomes a ResourceInfo, and mKey keeps the last one.
		if (mEntrySize != 1) {
			mPictureInfoLists = new ArrayList<ResourceInfo>();
			// 数据集合有多个内容
			while (iterator.hasNext()) { // 多张图片
				Entry<String, String> entry = iterator.next();
				ResourceInfo resourceInfo = new ResourceInfo();
				resourceInfo.setFileName(entry.getValue());
				resourceInfo.setId(entry.getKey());
				mKey = entry.getKey();
				mPictureInfoLists.add(resourceInfo);
			}
			mPictureAdapter = new PictureAdapterInn();
			mDescIv.setVisibility(View.GONE);
			mPictureEgv.setVisibility(View.VISIBLE);
			mPictureEgv.setAdapter(mPictureAdapter);
		} else { // 一个内容，图片、视频
			Entry<String, String> entry = iterator.next();
			mKey = entry.getKey();
			Bitmap bm = null;
			String str = entry.getValue();
			// Lowercased with Locale.US so the extension check does not depend on the device
			// language; the value is non-null because judgeDataIsNull closes the screen when the
			// single value is null.
			str = str.toLowerCase(Locale.US);
			if (UtilAssist.isVideo(str)) { // 视频
				// The "mp4" or "jpg" tag is read by the iv_desc click listener to choose between
				// playing inline and opening the picture player.
				mDescIv.setTag("mp4");
				mVideoPlayIv.setVisibility(View.VISIBLE);
				mPresenter.loadVideoUrl(entry.getKey(), entry.getValue());
				// Video thumbnails are cached under key+"thumb", while a single picture is looked
				// up under the bare key below.
				bm = ThumbnailCache.getInstance().getThumbFromCache(entry.getKey() + "thumb");
			} else { // 照片
				mPictureInfoLists = new ArrayList<ResourceInfo>();
				ResourceInfo resourceInfo = new ResourceInfo();
				resourceInfo.setFileName(entry.getValue());
				resourceInfo.setId(entry.getKey());
				mPictureInfoLists.add(resourceInfo);
				mDescIv.setTag("jpg");
				bm = ThumbnailCache.getInstance().getThumbFromCache(entry.getKey());
			}
			// Without a cached bitmap a loading placeholder shows first, and the presenter is
			// given mDescIv to fill in when the load finishes.
			if (bm == null) { // 没有缩略图
				mDescIv.setImageResource(R.drawable.thumb_loading);
				if (UtilAssist.isVideo(str)) {
					mPresenter.loadThumb(entry.getKey(), entry.getValue(), mDescIv, 1);
				} else {
					mPresenter.loadPicture(entry.getKey(), entry.getValue(), mDescIv);
				}
			} else {
				mDescIv.setImageBitmap(bm);
				// A cached bitmap is written to IMAGE_SHARE at once, so a share file exists
				// without waiting for a download.
				UtilAssist.bitmapToFile(bm, IMAGE_SHARE);
			}
		}
		// 评论列表
		JSONArray mJsonArray = new JSONArray();
		mCommentAdapter = new CommentAdapter(this, mJsonArray);
		mCommentLv.setAdapter(mCommentAdapter);
	}

	/**
	 * 
	 * setWidgetListener 设置各控件的监听器
	 */
	private void setWidgetListener() {
		// 收藏按钮
		mCollectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state flips only when the presenter's callback runs, not on click, so a
				// failed request leaves the button as it was.
				boolean isCollected = (Boolean) v.getTag();
				if (isCollected) { // 已收藏
					mPresenter.cancelCollection(mShareData.getShareId());
				} else {
					mPresenter.collect(mShareData.getShareId());
				}
			}
		});
		// 赞赏按钮
		mApproveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isApproved = (Boolean) v.getTag();
				if (isApproved) { // 已赞赏
					mPresenter.cancelApproval(mShareData.getShareId());
				} else {
					mPresenter.approve(mShareData.getShareId());
				}
			}
		});
		// 分享按钮
		mShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in-memory thumbnail, when present, is written to the cache file; the same
				// path is passed to share either way.
				Bitmap b = ThumbnailCache.getInstance().getThumbFromCache(mKey + "thumb");
				if (b != null) {
					UtilAssist.bitmapToFile(b, FileSystemManager.getInstance().getFileCacheDirectory() + mKey + "thumb");
				}
				String localUri = FileSystemManager.getInstance().getFileCacheDirectory() + mKey +"thumb";
				mPresenter.share(mShareData.getAddressId(), localUri, ShareDetailActivity.this);
			}
		});
		mFocusBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The own-share check keeps a user from sending follow requests about themselves.
				if (mShareData.getUserId() != UserInfoRecord.getInstance().getLoginUserId()) {
					boolean isFocused = (Boolean) v.getTag();
					if (isFocused) {
						mPresenter.cancelFocus(mShareData.getUserId() + "");
					} else {
						mPresenter.focus(mShareData.getUserId() + "");
					}
				}
			}
		});
		// 评论按钮
		mCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the comment input between GONE and VISIBLE; an INVISIBLE state is left
				// as it is.
				if (mCommentRly.getVisibility() == View.GONE) {
					mCommentRly.setVisibility(View.VISIBLE);
				} else if (mCommentRly.getVisibility() == View.VISIBLE) {
					mCommentRly.setVisibility(View.GONE);
				}
			}
		});
		// 发送评论按钮
		mSendCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = mCommentEt.getText().toString();
				if (!UtilAssist.isNullOrWhitespace(str)) {
					mPresenter.comment(str, mShareData.getShareId());
				} else {
					Application.showToast(R.string.common_tip_cannot_null);
				}
			}
		});
		
		mDescIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag was set in setWidgetInfo. For video, any existing player is stopped
				// before initVideo replaces it with a new one.
				String str = (String) mDescIv.getTag();
				if (str.contains("mp4")) {
					if (mVideoPlayer != null) {
						mVideoPlayer.stop();
					}
					initVideo(mVideoRlylm, mVideoUrl);
					mVideoRlylm.setVisibility(View.VISIBLE);
				} else {
					jumpToPicturePlayer(mPictureInfoLists.get(0).getId());
				}
			}
		});
		
		mVideoRlylm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no player yet, one is created. If one is playing, it is stopped and the
				// container hidden. If one exists but is not playing, the container is only made
				// visible.
				mVideoRlylm.setVisibility(View.VISIBLE);
				if (mVideoPlayer == null) {
					initVideo(mVideoRlylm, mVideoUrl);
				} else if (mVideoPlayer.isplay()) {
					mVideoPlayer.stop();
					mVideoRlylm.setVisibility(View.GONE);
				}
			}
		});
		// 头像
		mUserPortraitIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent userInfoIntent = new Intent(ShareDetailActivity.this, UserInfoActivity.class);
				Bundle shareData = new Bundle();
				shareData.putLong("userId", mShareData.getUserId());
				// The user screen gets isFocused as 1 when already following and 2 when not.
				boolean bFocused = ((Boolean) mFocusBtn.getTag()).booleanValue();
				if (bFocused) {
					shareData.putInt("isFocused", 1);
				} else {
					shareData.putInt("isFocused", 2);
				}
				userInfoIntent.putExtras(shareData);
				startActivity(userInfoIntent);
			}
		});
		// 标题
		mTopFunctionBar.setResponse(this);
	}

	/* (non-Javadoc)
	 * @see com.renvevel.aiproforcloud.activity.shareDetail.view.IShareDetailView#show()
	 */
	@Override
	public void show() {
		
	}
	
	/**
	 * 
	 * initVideo 初始化视频控件
	 * 
	 * @param rl_video
	 *            视频容器
	 * @param url
	 *            视频播放地址
	 */
	public void initVideo(RelativeLayoutListenerMeasure2 rl_video, String url) {
		// A new player is made on every call. The video area is a square as wide as the screen,
		// for example 1080 by 1080 pixels on a 1080-pixel-wide display, centred. A 100 by 100
		// pixel spinner shows until afterChanged hides it.
		mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
		mVideoPlayer.init(this);

		if (mVideoPlayer != null) {
			mVideoPlayer.isLive(true);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(dm.widthPixels,
				dm.widthPixels);
		// -1 is the value of RelativeLayout.TRUE, which turns the centring rule on.
		rl2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setIndeterminate(false);
		LayoutParams lp = new LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mProgressBar.setLayoutParams(lp);

		// Old views are cleared first so a previous player's view does not remain in the
		// container.
		rl_video.removeAllViews();
		mVideoPlayer.setUrl(url);
		mVideoPlayer.setView(rl_video, rl2, mProgressBar);
		// Routes afterChanged, playFailed and onPlayFinished from the player to this activity.
		mVideoPlayer.setStateListener(this);
	}

	/**
	 * 改变取消收藏按钮图标，更新收藏次数
	 */
	@Override
	public void cancelCollectionCallback() {
		mCollectBtn.setBackgroundResource(R.drawable.collect);
		// The count is kept in three places that must agree: CommentState, the label, and
		// mShareData, which is broadcast on back. Example: 5 collections become 4.
		int count = mCommentState.getmCollectionCount();
		mCommentState.setmCollectionCount(--count);
		mCommentState.setmIsCollected(false);
		mCollectBtn.setTag(false);
		mCollectionCountTv.setText(count + "");
		mShareData.setCollectionCount(count);
	}

	/**
	 * 改变收藏按钮图标，更新收藏次数
	 */
	@Override
	public void collectionCallback() {
		mCollectBtn.setBackgroundResource(R.drawable.collect_sel);
		mCollectBtn.setTag(true);
		mCommentState.setmIsCollected(true);
		// Mirror of cancelCollectionCallback; example: 4 collections become 5 and the tag becomes
		// true.
		int count = mCommentState.getmCollectionCount();
		mCommentState.setmCollectionCount(++count);
		mCollectionCountTv.setText(count + "");
		mShareData.setCollectionCount(count);
	}

	/**
	 * 改变取消点赞图标，更新点赞次数
	 */
	@Override
	public void cancelApprovalCallback() {
		mApproveBtn.setBackgroundResource(R.drawable.approval);
		mApproveBtn.setTag(false);
		mCommentState.setmIsApproved(false);
		// Same three-place update as for collections; example: 3 approvals become 2.
		int count = mCommentState.getmApprovalCount();
		mCommentState.setmApprovalCount(--count);
		mApprovalCountTv.setText(count + "");
		mShareData.setApprovalCount(count);
	}

	/**
	 * 改变点赞图标，更新点赞次数
	 */
	@Override
	public void approveCallback() {
		mApproveBtn.setBackgroundResource(R.drawable.approval_sel);
		mApproveBtn.setTag(true);
		mCommentState.setmIsApproved(true);
		int count = mCommentState.getmApprovalCount();
		mCommentState.setmApprovalCount(++count);
		mApprovalCountTv.setText(count + "");
		mShareData.setApprovalCount(count);
	}

	@Override
	public void cancelFocusCallback() {
		// The button is updated first and then the event is posted, so other screens showing this
		// user follow the change; this screen's own handler also receives it.
		cancelFocus();
		EventBus.getDefault().post(new FocusEvent("-", mShareData.getUserId()));
	}

	/**
	 * 
	 * cancelFocus 改变关注Button的状态
	 */
	private void cancelFocus() {
		mFocusBtn.setText(R.string.common_addFocus);
		mFocusBtn.setTag(false);
		mCommentState.setmIsFocused(false);
	}

	@Override
	public void focusCallback() {
		addFocus();
		EventBus.getDefault().post(new FocusEvent("+", mShareData.getUserId()));
	}

	/**
	 * 
	 * addFocus 改变关注Button的状态
	 */
	private void addFocus() {
		mFocusBtn.setText(R.string.common_cancelFocus);
		mFocusBtn.setTag(true);
		mCommentState.setmIsFocused(true);
	}

	@Override
	public void getCommentsCallback(JSONObject jsonObject) {
		// If "data" is missing or not an array, mJsonArray stays null, the adapter keeps its
		// previous rows and the counter is left unchanged.
		JSONArray mJsonArray = null;
		try {
			mJsonArray = jsonObject.getJSONArray("data");
			mCommentAdapter.setJsonArray(mJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCommentAdapter.notifyDataSetChanged();
		if (mJsonArray != null) {
			int size = mJsonArray.length();
			// The comment count is replaced by the real list length; the tip is hidden only when
			// the list is non-empty and is never shown again here.
			mCommentState.setmCommentCount(size);
			mCommentCountTv.setText(size + "");
			if (size != 0) { // 评论不为空
				mTipTv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void commentCallback() {
		mCommentEt.setText("");
		mCommentRly.setVisibility(View.GONE);
		mCommentBtn.setBackgroundResource(R.drawable.comment_sel);
		mCommentBtn.setTag(true);
		mCommentState.setmIsCommented(true);
		// The counter is raised at once for quick feedback, then the list is fetched again;
		// getCommentsCallback later overwrites the counter with the server's list length, while
		// mShareData keeps this incremented value.
		int count = mCommentState.getmCommentCount();
		mCommentState.setmCommentCount(++count);
		mCommentCountTv.setText(count + "");
		mPresenter.getAllcomments(mShareData.getShareId());
		mShareData.setCommentCount(count);
	}

	@Override
	public void getVideoUrlCallback(String url) {
		// The server returns only a path, so the fixed host is prefixed here.
		mVideoUrl = "http://www.cloud-service.example" + url;
	}

	@Override
	public void afterChanged(String arg0) {
		// A state change with a non-null argument starts playback; mProgressBar is never null here
		// because initVideo creates it together with every player.
		if (arg0 != null) {
			if (mVideoPlayer != null) {
				mVideoPlayer.play();
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeChange(String arg0) {
		
	}

	@Override
	public void playFailed(String arg0, int arg1) {
		Application.showToast(R.string.common_tip_video_load_failure);
	}

	@Override
	public void onPlayFinished(String arg0) {
		// Only the container is hidden; the player object is kept.
		mVideoRlylm.setVisibility(View.GONE);
	}

	@Override
	public void onClickBack() {
		// The title bar's back goes through onBackPressed, so playback is stopped and the update
		// broadcast is sent there as well.
		onBackPressed();
	}
	
	@Override
	public void onClickTextBtn() {
		
	}
	
	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}
	
	/**
	 * Downloads another user's avatar. After a session timeout, HandleSessionStatus re-runs this
	 * same request through callPreviousRequest. Otherwise the response's data is a path, and
	 * NetImage loads that address into the image under the avatar cache key. A failure is only
	 * logged, leaving the current avatar image in place.
	 */
	private void downloadOtherUserPortrait(final ImageView image, final int userid) {
		AiproInternet.downloadOtherHeadImage(userid, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus() {
						@Override
						public void callPreviousRequest() {
							downloadOtherUserPortrait(image,userid);
						}
					}.handleSessionTimeOut();
				} else {
					Log.d("ShareDetail", "downloadOtherHeadImage_onSuccess:" + responseString);
					// The data field of NormalReturn holds the image path relative to the server
					// host.
					NormalReturn mNormalReturn = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
					NetImage netImage = new NetImage();
					netImage.getImage("http://www.cloud-service.example"+mNormalReturn.getData(), ShareDetailActivity.this, "head_image_"+userid, image,false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("ShareDetail", "onFailure:" + responseString);
			}
		});
	}
	
	/**
	 * Grid adapter over mPictureInfoLists, set only when the share has two or more entries.
	 */
	class PictureAdapterInn extends BaseAdapter {

		@Override
		public int getCount() {
			return mPictureInfoLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mPictureInfoLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are inflated once and their ImageView kept in a ViewHolder tag, so recycled
			// views skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gridview_item_picture, null);

				viewHolder = new ViewHolder();
				viewHolder.pictureIv = (ImageView) convertView.findViewById(R.id.iv_commonGird_picture);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset to the placeholder first, because a recycled cell may still show another
			// item's picture.
			viewHolder.pictureIv.setImageResource(R.drawable.thumb_loading);
			
			final ResourceInfo info = (ResourceInfo) getItem(position);
			String key = info.getId()+"thumb";
			Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(key);
			if (bitmap != null) {
				viewHolder.pictureIv.setImageBitmap(bitmap); // 显示图片
				// Only the first item's cached thumbnail is saved as the share image.
				if (position == 0) {
					UtilAssist.bitmapToFile(bitmap, IMAGE_SHARE);
				}
			} else {
				// On a cache miss the presenter is given the cell's ImageView and position to load
				// that item's thumbnail.
				mPresenter.loadThumb(position, info.getId(), info.getFileName(), viewHolder.pictureIv, 0);
			}
			// The listener is attached again on every bind, so a recycled cell opens the item it
			// now shows.
			viewHolder.pictureIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToPicturePlayer(info.getId());
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView pictureIv;
		}
	}

}
