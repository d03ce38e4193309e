/*
 * Detail screen for one shared post: author name and avatar, text, media, and a comment list with
 * an input bar. Intent extras supply a SerializableMap of resource id to file name, the ShareData
 * counts, and the author's id, name and share id. initMember turns the map into ResourceInfo
 * items, initWidget wires listeners, and initOther fills the views from widgets found in
 * findWidget. A post with several resources shows a picture grid; a single resource shows a
 * thumbnail, which for a video opens a player built by initVideo. Tapping comment (addComment)
 * shows the input bar and records its screen position, and onSizeChanged hides the bar once it has
 * moved well below that position.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.adapter.CommentAdapter;
import com.renvevel.aiproforcloud.adapter.GridviewPicAdapter;
import com.renvevel.aiproforcloud.adapter.piazaAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.appinterface.StateListener;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.factory.VideoPlayerFactory;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.object.SerializableMap;
import com.renvevel.aiproforcloud.widget.CustomRelativeLayout;
import com.renvevel.aiproforcloud.widget.ExpendGridView;
import com.renvevel.aiproforcloud.widget.ListViewForScrollView;
import com.renvevel.aiproforcloud.widget.PiazzaFunctionBar;
import com.renvevel.aiproforcloud.widget.RelativeLayoutListenerMeasure2;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PiazzaMediaInfoAct extends BaseActivity implements TopFunctionBarInterface, StateListener,piazaAdapter.IComment, CustomRelativeLayout.OnSizeChangedListener 
{

	TopFunctionBar	act_carRecord_topfunctionbar;

	private PiazzaFunctionBar PFB;
	ListViewForScrollView lv_comment;
	CustomRelativeLayout ll_comment_add;
	EditText et_comment;
	private Button bt_send_comment;
	private ShareData shareData;
	String id;
	Map<String, String> map_resIds;
	ArrayList<ResourceInfo> drivingResourceInfoList;

	TextView tv_tip;

	ImageView iv_desc,iv_video_play;
	MoboplayerVideoPlayer mVideoPlayer;
	RelativeLayoutListenerMeasure2 rl_video;
	ProgressBar pb;
	TextView tv_desc, tv_username;
	ImageView iv_user_photo;
	ScrollView sv_root;
	ExpendGridView gv_pic;
	String shareId;
	/**
	 * Screen position of the comment bar, recorded 200 ms after it is shown. onSizeChanged
	 * compares the bar's later position against it.
	 */
	int comment_show_location[] = new int[2];
	
	final int WIDTH = 1;
	final int HEIGHT = 1;
	/**
	 * Starts from the login user id and is rebuilt in initOther from the sharer's user id; initVideo
	 * appends the file name to this.
	 */
	String urlBase = "http://www.video-host.example/download/flv/" + UserInfoRecord.getInstance().getLoginUserId() + "/";
	String CurFileName = "";
	/**
	 * Only the first file decides the type, in initOther; initVideo is used only when this is 2.
	 */
	int type = 1;//1为图片，2为视频
	
	@Override
	protected void initMember() {
		drivingResourceInfoList = new ArrayList<ResourceInfo>();
		id = getIntent().getStringExtra("id");
		Bundle bundle = getIntent().getExtras();
		// Assumes the intent carries extras with both "map" and "ShareData"; there is no null
		// check before use.
		SerializableMap serializableMap = (SerializableMap) bundle.get("map");
		shareData = (ShareData) bundle.getSerializable("ShareData");
		map_resIds = serializableMap.getMapStr();
		// One ResourceInfo per map entry, keyed by resource id and named by file name, in the
		// map's own iteration order. The grid adapter in initOther shows the items in that order.
		for (String s : map_resIds.keySet()) {
			ResourceInfo resourceInfo = new ResourceInfo();
			resourceInfo.setFileName(map_resIds.get(s));
			resourceInfo.setId(s);
			drivingResourceInfoList.add(resourceInfo);
		}
	}

	protected void initOther() {
		// Null when the map is empty or every value is null; the screen then shows an error toast
		// and closes without filling any view.
		CurFileName = getFirstValueOrNull(map_resIds);
		if(CurFileName == null){
			Application.showToast(R.string.activity_piazza_media_info_data_error);
			finish();
		}else {
			if(UtilAssist.isVideo(CurFileName)){
				type = 2;
			}
			tv_username.setText(getIntent().getStringExtra("userName"));
			tv_desc.setText(getIntent().getStringExtra("contentText"));
			shareId = getIntent().getStringExtra("shareId");
			// Defaults to 0 when the extra is missing. The id is used both in the download URL and
			// in the avatar cache key "head_image_<id>".
			int userId = getIntent().getIntExtra("userId", 0);
			urlBase = "http://www.video-host.example/download/flv/" + userId + "/";
			iv_user_photo.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + userId));
			getAllComment();
			// Several resources go to the grid and hide the single image. With exactly one, the
			// thumbnail is looked up by the resource id (the map key), and a play overlay is shown
			// for video.
			if (map_resIds.size() > 1) {
				iv_desc.setVisibility(View.GONE);
				gv_pic.setVisibility(View.VISIBLE);
				GridviewPicAdapter gridviewPicAdapter = new GridviewPicAdapter(this, drivingResourceInfoList,false, null, null);
				gv_pic.setAdapter(gridviewPicAdapter);
			} else {
				if(type == 2){
					iv_video_play.setVisibility(View.VISIBLE);
				}
				iv_desc.setImageBitmap(ThumbnailCache
						.getInstance().getThumbFromCache(
								getFirstKeyOrNull(map_resIds)));
			}

		}
	}

	@Override
	protected void initWidget() {
		// Each entry of the content id map is copied into a JSON object. A JSONException on one
		// entry is printed and the loop continues with the next.
		JSONObject jsonObject = new JSONObject();
		Iterator<Map.Entry<String, String>> iterator = shareData
				.getContentIdMap().entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();

			try {
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		JSONObject jsonObject1 = new JSONObject();
		// The share URL map may be null; the second object then stays empty.
		if (shareData.getShareUrl() != null) {

			Iterator<Map.Entry<String, String>> iterator1 = shareData
					.getShareUrl().entrySet().iterator();

			while (iterator1.hasNext()) {
				Map.Entry<String, String> entry = iterator1.next();

				try {
					jsonObject1.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		// The function bar is hidden, but its approval, collection and comment counts are still
		// filled from ShareData.
		PFB.setVisibility(View.GONE);
		PFB.setApprovalText(shareData.getApprovalCount() + "");
		PFB.setCollectText(shareData.getCollectionCount() + "");
		PFB.setCommentTvCount(shareData.getCommentCount() + "");
		ll_comment_add.setOnSizeChangedListener(this);
		act_carRecord_topfunctionbar.setResponse(this);
		
		
		lv_comment.setEmptyView(tv_tip);
		iv_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Taps act only for video posts. Any running player is stopped first, because
				// initVideo replaces mVideoPlayer with a new instance.
				if (type == 2) 
				{
					if (mVideoPlayer != null) {
						mVideoPlayer.stop();
					}
					initVideo(rl_video, CurFileName);
					rl_video.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_video.setVisibility(View.VISIBLE);
				// The first tap creates the player. A later tap while it is playing stops it and
				// hides the area. Otherwise the area just stays visible.
				if (mVideoPlayer == null) {
					initVideo(rl_video, CurFileName);
				} else if (mVideoPlayer.isplay()) {
					mVideoPlayer.stop();
					rl_video.setVisibility(View.GONE);
				}
			}
		});
		
		bt_send_comment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				sendComment();
			}
		});

	}

	public void initVideo(RelativeLayoutListenerMeasure2 rl_video,String url) {
		// A new player from the factory each time; the previous one is not reused.
		mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
		mVideoPlayer.init(this);
		if (mVideoPlayer != null) mVideoPlayer.isLive(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Square area: both width and height equal the screen width in pixels.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 1
				* 1);
		// -1 is RelativeLayout.TRUE, so the player is centered in the container.
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// Final address is urlBase, built from the sharer's id in initOther, followed by the file
		// name.
		mVideoPlayer.setUrl(urlBase + url);
		// A 100x100 progress spinner centered in the area. It is handed to the player and hidden
		// again in afterChanged once playback starts.
		pb = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		pb.setIndeterminate(false);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(100, 100);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pb.setLayoutParams(lp1);
		// Clears views left by an earlier player before the new one attaches its view.
		rl_video.removeAllViews();
		mVideoPlayer.setView(rl_video, layoutparams, pb);
		// Player state now arrives in afterChanged, playFailed and onPlayFinished.
		mVideoPlayer.setStateListener(this);
	}

	@Override
	protected void findWidget() {
		PFB = (PiazzaFunctionBar) findViewById(R.id.function_bar);
		ll_comment_add = (CustomRelativeLayout) findViewById(R.id.ll_comment_add);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_send_comment = (Button) findViewById(R.id.bt_send_comment);

		tv_tip = (TextView) findViewById(R.id.tv_tip);

		rl_video = (RelativeLayoutListenerMeasure2) findViewById(R.id.act_video_player_rlayout_player);
		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		iv_desc = (ImageView) findViewById(R.id.iv_desc);
		sv_root = (ScrollView) findViewById(R.id.sv_root);
		iv_user_photo = (ImageView)findViewById(R.id.iv_user_photo);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_username = (TextView) findViewById(R.id.tv_username);
		gv_pic = (ExpendGridView) findViewById(R.id.gv_pic);

		lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);

		act_carRecord_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_carRecord_topfunctionbar);
	}

	public void sendComment()
	{
		// Empty text does nothing. Otherwise the request is sent, and the bar is hidden and the
		// keyboard dismissed at once, without waiting for the server reply.
		if(!et_comment.getText().toString().equals("")){
		// Posts under the current shareId, which addComment may have replaced with the id of the
		// item being commented on.
		AiproInternet.addComment(et_comment.getText().toString(),shareId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				BaseApplication.Logd("yzy" ,"onSuccess:"+arg2);
				Application.showToast(R.string.activity_piazza_media_info_comment_success);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				
				BaseApplication.Logd("yzy" ,"onFailure:"+arg2);
				Application.showToast(R.string.common_tip_internet_exception);
			}

		});
		
		ll_comment_add.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		// Removes the listener installed by addComment, so Enter and Back are no longer
		// intercepted until the bar is opened again.
		et_comment.setOnKeyListener(null);
		}
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.piazza_info;
	}

	@Override
	public void onClickBack() {

		finish();

	}

	@Override
	protected void onDestroy() {
		// Stops any active player so playback does not outlive the screen.
		if (mVideoPlayer != null) {
			mVideoPlayer.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClickFunctionBtn()
	{

	}

	public <K, V> K getFirstKeyOrNull(Map<K, V> map) {
		// Returns the first non-null key in iteration order; returns null for an empty map or when
		// every key is null.
		K key = null;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			key = entry.getKey();
			if (key != null) {
				break;
			}
		}
		return key;
	}

	public static <K, V> V getFirstValueOrNull(Map<K, V> map) {
		// Same scan as getFirstKeyOrNull but over values: an empty map or all-null values give
		// null, which initOther treats as bad data.
		V value = null;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			value = entry.getValue();
			if (value != null) {
				break;
			}
		}
		return value;
	}

	@Override
	public void afterChanged(String arg0) {
		// Once the player reports a state change with a non-null argument, playback starts and the
		// spinner is hidden. pb always exists here, because the player and pb are created together
		// in initVideo.
		if(arg0!=null&&mVideoPlayer != null){
			mVideoPlayer.play();
			pb.setVisibility(View.GONE);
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
		// Hides the video area when playback ends; the thumbnail stays underneath, so tapping it
		// builds a fresh player.
		rl_video.setVisibility(View.GONE);
	}

	@Override
	public void onClickTextBtn() {
		

	}

	public void getAllComment(){
		AiproInternet.getAllComment(shareId,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("-- onSuccess -- arg2 = "+arg2);
				JSONObject jsonObject;
				try {
					// The reply must be a JSON object with a "data" array. A parse failure is
					// printed and the list keeps showing tv_tip, its empty view.
					jsonObject = new JSONObject(arg2);
					lv_comment.setAdapter(new CommentAdapter(PiazzaMediaInfoAct.this, jsonObject.getJSONArray("data")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("-- onFailure -- arg2 = "+arg2);
			}
		});
	}
	
	@Override
	public void onClickMore(boolean bState) {
		

	}

	public void addComment(String id) 
	{
		Logd("is in addComment "+id);
		
		// Shows the bar with cleared text and forces focus into the field, so the keyboard shown
		// below attaches to it.
		ll_comment_add.setVisibility(View.VISIBLE);

		et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		
		et_comment.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				boolean isSend = false;
				BaseApplication.Logd("yzy" , "onKey press");
				// Back hides the bar and keyboard but returns false, so the key still reaches
				// normal handling. Enter sends the comment and consumes the key.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					ll_comment_add.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				}
				if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					sendComment();
					isSend = true;
				}
				return isSend;
			}
		});
	
		// Replaces the share id, so the next sendComment targets the item this call was made for.
		shareId = id;
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
		//计算评论框所在的位置，后面onSizeChanged监听到位置变化用于隐藏评论框
		Timer timer = new Timer();
		// After 200 ms, on the timer thread, the bar's on-screen position is stored in
		// comment_show_location for onSizeChanged to compare against.
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				//也可以使用getTop
				ll_comment_add.getLocationOnScreen(comment_show_location);  
				
				Logd("show:ll.getX()+ll.getY():"+comment_show_location[0]+"  ,"+comment_show_location[1]);
			}
		}, 200);  
	}
	
	@Override
	public void onSizeChanged(final LinearLayout ll, int w, int h, int oldw, int oldh) 
	{
		Logd("fragment onSizeChanged");
		Timer timer = new Timer();
		// The position is re-read after 200 ms. A downward move of more than 150 px counts as the
		// keyboard closing: for example, shown at y=900 and now at y=1300 gives 400 > 150, so the
		// bar is hidden. Hiding goes through runOnUiThread because the timer runs on its own
		// thread.
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				int location[] = new int[2];
				ll.getLocationOnScreen(location);   
				Logd("ll.getX()+ll.getY():"+location[0]+"  ,"+location[1]);
				
				//否则认为用户取消了输入
				if(location[1]-comment_show_location[1]>150){
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							ll_comment_add.setVisibility(View.GONE);
						}});
				}
			} 
		}, 200);  
		
	}

}
