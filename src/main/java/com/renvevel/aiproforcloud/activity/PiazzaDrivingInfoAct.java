/*
 * Shows one shared driving record: it reads the share data and the comment state from the intent
 * extras, fetches the trip summary by id, then loads its GPS track onto a Baidu map and its
 * pictures into a grid. The collect, approve, focus, comment and share actions go to
 * ShareDetailPresenterImpl, and its callbacks update the buttons, the tag flags, mCommentState and
 * mShareData together. initMember must run before initWidget and initOther, because both use the
 * map manager, presenter and state it creates. On back, the updated ShareData is sent out as a
 * local broadcast.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.shareDetail.presenter.ShareDetailPresenterImpl;
import com.renvevel.aiproforcloud.activity.shareDetail.view.CommentState;
import com.renvevel.aiproforcloud.activity.shareDetail.view.IShareDetailView;
import com.renvevel.aiproforcloud.activity.userInfo.view.UserInfoActivity;
import com.renvevel.aiproforcloud.adapter.CommentAdapter;
import com.renvevel.aiproforcloud.adapter.GridviewPicAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.SnapShotInt;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSDataReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.MapManager;
import com.renvevel.aiproforcloud.manager.MapManagerForBaidu;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.widget.CustomRelativeLayout;
import com.renvevel.aiproforcloud.widget.ExpendGridView;
import com.renvevel.aiproforcloud.widget.ListViewForScrollView;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the top-bar callbacks through TopFunctionBarInterface and receives the presenter's
 * results through the IShareDetailView callbacks further down.
 */
public class PiazzaDrivingInfoAct extends BaseActivity implements TopFunctionBarInterface,IShareDetailView {
	

	
	@Override
	protected void initOther() {
		// The request is asynchronous, so the user name and description below are set before the
		// trip figures arrive.
		getDrivingById();
		tv_username.setText(getIntent().getStringExtra("userName"));
		tv_desc.setText(getIntent().getStringExtra("contentText"));
		shareId=getIntent().getStringExtra("shareId");

		// A missing extra gives 0, so the cache key becomes "head_image_0"; a userId of 42 looks
		// up "head_image_42".
		int userId = getIntent().getIntExtra("userId", 0);
		iv_user_photo.setImageBitmap(
				ThumbnailCache.getInstance().getThumbFromCache("head_image_" + userId));

		// Comments are loaded with the share id from the serialized ShareData, and the result
		// arrives in getCommentsCallback.
		mPresenter.getAllcomments(mShareData.getShareId());
	}

	@Override
	protected void initMember() {
		// The map must be initialised here, before initWidget attaches the MapView and before any
		// GPS points are added.
		mapManager = new MapManagerForBaidu();
		mapManager.initMap();

		id = getIntent().getStringExtra("id");
		drivingResourceInfoList = new ArrayList<ResourceInfo>();

		Bundle bundle = getIntent().getExtras();
		// Both ShareData and CommentState must be in the extras, because nearly every handler and
		// callback dereferences them without a null check.
		mShareData = (ShareData) bundle.getSerializable("ShareData");
		mCommentState = (CommentState) bundle.getSerializable("CommentState");

		mPresenter = new ShareDetailPresenterImpl(this);
		// Registration lets onEventMainThread receive FocusEvents; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void initWidget() {
		// This must run before the listeners are used, because each listener casts getTag() to
		// Boolean, and a tag that was never set would fail on unboxing.
		setWidgetInfo();

		mCollectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current collected state, set by setWidgetInfo and flipped by
				// the collect callbacks, so a click sends the opposite action.
				if ((Boolean) v.getTag()) {
					// 取消收藏
					mPresenter.cancelCollection(mShareData.getShareId());
				} else {
					// 收藏
					mPresenter.collect(mShareData.getShareId());
				}
			}
		});

		mApproveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag()) {
					// 取消点赞
					mPresenter.cancelApproval(mShareData.getShareId());
				} else {
					// 点赞
					mPresenter.approve(mShareData.getShareId());
				}
			}
		});

		// 分享
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blocking wait dialog covers the snapshot, and both snapshot outcomes hide it
				// again.
				final UtilAssist.ObstructControlHandler h = UtilAssist.obstructTipDialog(PiazzaDrivingInfoAct.this,R.string.dialog_tip_save_picture,R.string.dialog_tip_wait);
				// The current time in milliseconds in the name gives each snapshot its own file in
				// the map snapshot directory.
				mapManager.snapshot(
						FileSystemManager.getInstance().getMapSnapshotDirectory() + "Snapshot"
								+ System.currentTimeMillis() + ".jpg",
								new SnapShotInt(){
									@Override
									public void SnapShotSuccess(String filePath) {
										h.ObstructDialogHide();
										// The local resource items are reloaded before the new
										// file path is handed to the presenter for sharing.
										LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);
										mPresenter.share(mShareData.getAddressId(), filePath,PiazzaDrivingInfoAct.this);
									}
									@Override
									public void SnapShotFailue() {
										h.ObstructDialogHide();
										Application.showToast(R.string.aipro_codescan);
									}
				});
			}
		});

		// 判断主人是否是自己，不是自己的先当中才显示关注
		if (mShareData.getUserId() == UserInfoRecord.getInstance().getLoginUserId()) {
			// The owner of the share cannot follow themselves, so the button is hidden; the click
			// handler checks this again.
			mFocusBtn.setVisibility(View.GONE);
		}

		// 关注
		mFocusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareData.getUserId() != UserInfoRecord.getInstance().getLoginUserId()) {
					if ((Boolean) v.getTag()) {
						// 取消关注
						mPresenter.cancelFocus(mShareData.getUserId() + "");

					} else {
						// 关注
						mPresenter.focus(mShareData.getUserId() + "");
					}
				}
			}
		});

		mCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the comment input area; a view left INVISIBLE matches neither branch and
				// is not changed.
				if (mCommentRly.getVisibility() == View.GONE) {
					mCommentRly.setVisibility(View.VISIBLE);
				} else if (mCommentRly.getVisibility() == View.VISIBLE) {
					mCommentRly.setVisibility(View.GONE);
				}
			}
		});

		mSendCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发表评论
				String eString = mCommentEt.getText().toString();
				// Null, empty or whitespace-only input never reaches the presenter; a toast is
				// shown instead.
				if (!isNullOrWhitespace(eString)) {
					mPresenter.comment(eString, mShareData.getShareId());
				} else {
					Application.showToast(R.string.common_tip_cannot_null);
				}
			}
		});

		// 评论区
		mCommentLv.setEmptyView(tv_tip);
		
		mapManager.setView(mapView);
		act_carRecord_topfunctionbar.setResponse(this);

		// The listener only logs when the view reaches the top or bottom; returning false leaves
		// scrolling to the ScrollView itself.
		sv_root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// 滑动到底部 view.getScrollY() 即当前ScrollView滚动的距离
					// scrollView.getHeight() 获得ScrollView的高度(match_parent为父容器的高度)
					// scrollView.getChildAt(0).getMeasuredHeight()
					// 获得ScrollView 子控件的高度
					int scrollY = view.getScrollY();
					int height = view.getHeight();
					int scrollViewMeasuredHeight = sv_root.getChildAt(0).getMeasuredHeight();
					if (scrollY == 0) {
						System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
					}
					// The bottom is reached when the scroll offset plus the visible height equals
					// the child's measured height, e.g. 1200 + 800 == 2000.
					if ((scrollY + height) == scrollViewMeasuredHeight) {
						System.out.println("滑动到了底部 scrollY=" + scrollY);
						System.out.println("滑动到了底部 height=" + height);
						System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
					}
					break;
				}
				return false;
			}
		});

		iv_user_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开用户详细信息
				Intent intent = new Intent(PiazzaDrivingInfoAct.this, UserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("userId", mShareData.getUserId());
				// The focus button's tag is passed on as 1 when followed and 2 when not.
				boolean isFocus = (Boolean) mFocusBtn.getTag();
				if (isFocus) {
					bundle.putInt("isFocused",1);
				} else {
					bundle.putInt("isFocused", 2);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}


	@Override
	protected void findWidget() {
		tv_tip =(TextView) findViewById(R.id.tv_tip);
		sv_root = (ScrollView) findViewById(R.id.sv_root);

		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_username = (TextView) findViewById(R.id.tv_username);

		gv_pic = (ExpendGridView) findViewById(R.id.gv_pic);
		mCommentLv = (ListViewForScrollView) findViewById(R.id.lv_comment);
		mapView = (MapView) findViewById(R.id.fragment_drivingrecorddisplay_mapview);
		act_carRecord_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_carRecord_topfunctionbar);

		mCommentEt = (EditText) findViewById(R.id.et_comment);
		mSendCommentBtn = (Button) findViewById(R.id.btn_send_comment);
		mCommentRly = (CustomRelativeLayout) findViewById(R.id.crly_comment_add);

		mCollectBtn = (ImageButton) findViewById(R.id.bt_collect);
		mCollectionCountTv = (TextView) findViewById(R.id.tv_collect);
		mApproveBtn = (ImageButton) findViewById(R.id.bt_approval);
		mApprovalCountTv = (TextView) findViewById(R.id.tv_approval);
		mShareBtn = (ImageButton) findViewById(R.id.bt_share);
		mCommentBtn = (ImageButton) findViewById(R.id.bt_comment);
		mCommentCountTv = (TextView) findViewById(R.id.tv_comment);
		mFocusBtn = (Button) findViewById(R.id.bt_focus);
	}

	/** The id. */
	String id, shareId;
	/**
	 * This copy of the share is changed by every callback and broadcast from onBackPressed, so the
	 * opening screen can take the new counts.
	 */
	private ShareData mShareData;
	/**
	 * Local source of the collected, approved, commented and focused flags and their counts; the
	 * callbacks read and write it.
	 */
	private CommentState mCommentState;
	
	/** The gv_pic. */
	ExpendGridView gv_pic;

	/** The tv_speed. */
	TextView tv_speed;

	/** The tv_distance. */
	TextView tv_distance;

	/** The tv_time. */
	TextView tv_time;

	/** The tv_desc. */
	TextView tv_desc;

	/** The tv_username. */
	TextView tv_username;

	/** The iv_user_photo. */
	ImageView iv_user_photo;

	/**
	 * Top bar whose back button reaches onClickBack through setResponse(this).
	 */
	TopFunctionBar act_carRecord_topfunctionbar;

	/** The map manager. */
	MapManager mapManager;

	/** The sv_root. */
	ScrollView sv_root;

	/** The drivingResourceInfoList. */
	ArrayList<ResourceInfo> drivingResourceInfoList;

	/** The map view. */
	MapView mapView;

	/** The tv_tip. */
	TextView tv_tip;

	/** The m comment lv. */
	ListViewForScrollView mCommentLv;

	/**
	 * Container for the comment input, toggled by the comment button and hidden after a comment is
	 * posted.
	 */
	private CustomRelativeLayout mCommentRly;

	private ImageButton mCollectBtn;
	private TextView mCollectionCountTv;
	private ImageButton mApproveBtn;
	private TextView mApprovalCountTv;
	private ImageButton mShareBtn;
	private ImageButton mCommentBtn;
	private TextView mCommentCountTv;
	private Button mFocusBtn;

	/**
	 * Sends all social actions and reports back through the IShareDetailView callbacks of this
	 * activity.
	 */
	private ShareDetailPresenterImpl mPresenter;
	private EditText mCommentEt;
	private Button mSendCommentBtn;
	/**
	 * Created empty in setWidgetInfo and filled by getCommentsCallback.
	 */
	private CommentAdapter mCommentAdapter;

	@Override
	protected int getContentViewId() {
		return R.layout.piazza_info_driving;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initMember, so the bus drops this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void onBackPressed() {
		// Any local receiver registered for action "ShareData" gets the updated ShareData and the
		// index this screen was opened with (0 if absent).
		Intent intent = new Intent();
		intent.setAction("ShareData");
		Bundle bundle=new Bundle();
		int index = getIntent().getIntExtra("index", 0);
		bundle.putSerializable("ShareData", mShareData);
		intent.putExtra("index", index);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		super.onBackPressed();
	}

	/**
	 * Only events for this share's owner count; "+" marks followed, "-" unfollowed, and any other
	 * message is ignored. It also receives the events this activity posts itself, which only
	 * repeat the same state.
	 */
	public void onEventMainThread(FocusEvent event) {
		if (event.getUserId() == this.mShareData.getUserId()) {
			String msg = event.getMsg();
			if (msg.equals("+")) {
				addFocus();
			} else if (msg.equals("-")) {
				cancelFocus();
			}
		}
	}
	
	/**
	 * 判断输入是否有空
	 * @param input
	 * @return
	 */
	private boolean isNullOrWhitespace(String input) {
		// Returns true for null, "", or a string made only of whitespace, such as "  \t"; " a "
		// gives false, because the anchored pattern needs every character to be whitespace.
		if (input == null || input.equals("")) {
			return true;
		} else {
			String regExp = "^[\\s]+$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(input);
			return m.find();
		}
	}
	/**
	 * Only the selected states change a background drawable; unselected buttons keep whatever the
	 * layout gives them. Every tag is set here in both branches.
	 */
	public void setWidgetInfo() {
		if (mCommentState.ismIsCollected()) {
			mCollectBtn.setBackgroundResource(R.drawable.collect_sel);
			mCollectBtn.setTag(true);
		} else {
			mCollectBtn.setTag(false);
		}
		mCollectionCountTv.setText(mCommentState.getmCollectionCount() + "");

		if (mCommentState.ismIsApproved()) {
			mApproveBtn.setBackgroundResource(R.drawable.approval_sel);
			mApproveBtn.setTag(true);
		} else {
			mApproveBtn.setTag(false);
		}

		mApprovalCountTv.setText(mCommentState.getmApprovalCount() + "");

		if (mCommentState.ismIsCommented()) {
			mCommentBtn.setBackgroundResource(R.drawable.comment_sel);
			mCommentBtn.setTag(true);
		} else {
			mCommentBtn.setTag(false);
		}

		mCommentCountTv.setText(mCommentState.getmCommentCount() + "");

		if (mCommentState.ismIsFocused()) {
			mFocusBtn.setText(R.string.common_cancelFocus);
			mFocusBtn.setTag(true);
		} else {
			mFocusBtn.setText(R.string.common_addFocus);
			mFocusBtn.setTag(false);
		}
		// The adapter starts on an empty array, so the list is empty until the comments response
		// replaces the data.
		JSONArray tempArray=new JSONArray();
		mCommentAdapter = new CommentAdapter(PiazzaDrivingInfoAct.this, tempArray);
		mCommentLv.setAdapter(mCommentAdapter);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	// 获取行车信息
	public void getDrivingById() {

		// A response without "success" set to true is ignored; its "data" object is parsed into
		// DrivingRecordInfo.
		AiproInternet.getDrivingById(id, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("onSuccess:" + arg2);
				try {
					JSONObject jsonObj = null;
					jsonObj=new JSONObject(arg2);

					if(jsonObj.getBoolean("success"))
					{
					DrivingRecordInfo  drivingRecordReturn = GsonDeal.jsonObjectFromString(jsonObj.getJSONObject("data").toString(), DrivingRecordInfo.class);
					tv_speed.setText(UtilAssist.DoubleFormat(drivingRecordReturn.getDeviceDrivingRecord().getAverageSpeed()) + "km/h");
					// The mileage is divided by 1000 before formatting, so 12345 is shown as about
					// 12.35 km, depending on UtilAssist.DoubleFormat.
					tv_distance.setText(UtilAssist.DoubleFormat(drivingRecordReturn.getDeviceDrivingRecord().getMileage() / 1000.0) + "km");
					// The duration is end time minus start time, passed to TimeTag.timeFormat.
					tv_time.setText(TimeTag.timeFormat((Long)(drivingRecordReturn.getDeviceDrivingRecord().getEndTime()-drivingRecordReturn.getDeviceDrivingRecord().getStartTime())));
					// The GPS request is chained here because the record id and point count come
					// from this response.
					initGpsData(drivingRecordReturn.getDeviceDrivingRecord().getRecordId(),drivingRecordReturn.getDeviceDrivingRecord().getGpsDataCount());
					if (drivingRecordReturn.getResourceCount() > 0) {
							// Resources are fetched only when the summary reports at least one.
							initResource(drivingRecordReturn.getResourceCount());
					}
				
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("onFailure:" + arg2);
			}
		});
	}
	
	private void initGpsData(String drivingId,long gpsCount){
		
		// Each request uses its own AsyncHttpClient.
		AsyncHttpClient client = new AsyncHttpClient();
		AiproInternet.getGpsInfoFromDriving(client, drivingId, gpsCount, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					long t_Start = System.currentTimeMillis();
					Logd("appdev-- DrvingRecordDisplay -- onSuccess -- arg2 = "+responseString);
					
					DeviceGPSDataReturn mdeviceGPSDataReturn = GsonDeal.jsonObjectFromString(responseString, DeviceGPSDataReturn.class);

					if (null != mdeviceGPSDataReturn) {
						// init mapview
						int jump = 1;
						int datalength  = mdeviceGPSDataReturn.getData().length;
						Log.d("adv","datalength:"+String.valueOf(datalength));
						if (datalength != 0){

							// 点数越多，抽样步长越大
							if(datalength > 500)
								jump = 2;
							
							if(datalength > 900)
								jump = 3;
						
							if(datalength > 1400)
								jump = 4;
							
							for (int i = 0 ; i < datalength ;i+=jump){
							    DeviceGPSData  deviceGpsData = mdeviceGPSDataReturn.getData()[i];
								// 设备GPS点为WGS-84坐标，转换为百度地图的BD-09坐标；无定位的点跳过
								MapCoordinate bd09 = CoordinateConvert.WGS84_To_BD09(deviceGpsData.getLatitude(), deviceGpsData.getLongitude());
								// Points the converter returns as null are skipped; if index 0 is
								// one of them, no start point is set.
								if (bd09 == null) {
									continue;
								}
								// Index 0 is the start point. The window [datalength−jump,
								// datalength−1] holds exactly one sampled index, which becomes the
								// end point: with 1000 points and step 3, i = 999 ≥ 997. With a
								// single point only the start is set and updatePointView is not
								// called.
								if (i == 0) {
										mapManager.setStartPoint(bd09.getLatitude(),bd09.getLongitude(), deviceGpsData.getCourse());
								}else if(i >= (datalength-jump)){	
									mapManager.setEndPoint(bd09.getLatitude(),bd09.getLongitude(), deviceGpsData.getCourse());
									mapManager.updatePointView();									
								}else{
									mapManager.addPoint(bd09.getLatitude(),bd09.getLongitude(), deviceGpsData.getCourse(), false);
								}
							}
							
						}
						long t_End =  System.currentTimeMillis();
						// This runs even when the track is empty, after all points are added.
						mapManager.OverlayManagerStartAndEnd();
						System.out.println(String.valueOf(t_End-t_Start)+"millions");
						
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("--------------onFailure," + arg0 + ", " + arg2 + ",throw:" + arg3);
			    // Status 0 is what this HTTP library reports when no response was received, so
			    // only then is the network-error toast shown.
			    if(arg0 == 0){
					Application.showToast(R.string.common_tip_internet_exception);
			    }
			}
		});
	}
	
	
	/** 获取行车资源. */
	public void initResource(long ResourceCount) {
		
       AsyncHttpClient client = new AsyncHttpClient();    
       // Resources are requested with the share's driving id, not the record id from the summary.
       AiproInternet.getResourceDrivingResource(client, id, ResourceCount, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					Logd("appdev-- ResourceDriving -- onSuccess -- arg2 = "+responseString);
					DrivingResourceReturn mDrivingResourceReturn = GsonDeal.jsonObjectFromString(responseString, DrivingResourceReturn.class);

					// A null parsed response throws here and is caught below, so nothing is shown.
					if (mDrivingResourceReturn.getData() != null ) {
						for (ResourceInfo dRInfo : mDrivingResourceReturn.getData()) {
							// Items are appended and the list is never cleared, so each successful
							// call adds to what is already in the grid.
							drivingResourceInfoList.add(dRInfo);
						}
						gv_pic.setVisibility(View.VISIBLE);
						gv_pic.setAdapter(new GridviewPicAdapter(PiazzaDrivingInfoAct.this, drivingResourceInfoList, false,null,null));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			    if(arg0 == 0){
					Application.showToast(R.string.common_tip_internet_exception);
			    }
			}
		});
	}

	@Override
	public void onClickBack() {
		// Goes through onBackPressed so the ShareData broadcast is also sent when the top-bar back
		// button is used.
		PiazzaDrivingInfoAct.this.onBackPressed();
	}

	/**
	 * No function, text or more button actions are handled on this screen.
	 */
	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickTextBtn() {
	}


	@Override
	public void onClickMore(boolean bState) {
	}

	@Override
	public void show() {
	}

	/**
	 * cancelFocus and addFocus only change the button and the state; the presenter callbacks below
	 * also post the FocusEvent.
	 */
	private void cancelFocus() {
		mFocusBtn.setText(R.string.common_addFocus);
		mFocusBtn.setTag(false);
		mCommentState.setmIsFocused(false);
	}

	private void addFocus() {
		mFocusBtn.setText(R.string.common_cancelFocus);
		mFocusBtn.setTag(true);
		mCommentState.setmIsFocused(true);
	}

	@Override
	public void cancelCollectionCallback() {
		// The count is lowered without a floor, e.g. 1 becomes 0, and is kept in mCommentState,
		// the label and mShareData alike.
		mCollectBtn.setBackgroundResource(R.drawable.collect);
		int count = this.mCommentState.getmCollectionCount();
		count--;
		this.mCommentState.setmCollectionCount(count);
		this.mCommentState.setmIsCollected(false);
		mCollectBtn.setTag(false);
		mCollectionCountTv.setText(count + "");
		mShareData.setCollectionCount(count);

	}

	@Override
	public void collectionCallback() {
		// Raises the count by one, e.g. 4 becomes 5, and keeps the flag, tag, label and mShareData
		// in step.
		mCollectBtn.setBackgroundResource(R.drawable.collect_sel);
		mCollectBtn.setTag(true);
		mCommentState.setmIsCollected(true);

		int count = this.mCommentState.getmCollectionCount();
		count++;
		this.mCommentState.setmCollectionCount(count);

		mCollectionCountTv.setText(count + "");
		mShareData.setCollectionCount(count);
	}

	@Override
	public void cancelApprovalCallback() {
		// Lowers the approval count by one and resets the button to its unselected drawable and a
		// false tag.
		mApproveBtn.setBackgroundResource(R.drawable.approval);
		mApproveBtn.setTag(false);
		mCommentState.setmIsApproved(false);

		int count = this.mCommentState.getmApprovalCount();
		count--;
		mCommentState.setmApprovalCount(count);

		mApprovalCountTv.setText(count + "");
		mShareData.setApprovalCount(count);
	}

	@Override
	public void approveCallback() {
		// Raises the approval count by one and marks the button as approved for the next click.
		mApproveBtn.setBackgroundResource(R.drawable.approval_sel);
		mApproveBtn.setTag(true);
		mCommentState.setmIsApproved(true);

		int count = this.mCommentState.getmApprovalCount();
		count++;
		mCommentState.setmApprovalCount(count);

		mApprovalCountTv.setText(count + "");
		mShareData.setApprovalCount(count);
	}

	@Override
	public void cancelFocusCallback() {
		cancelFocus();
		// The event lets other subscribers showing the same user update their follow state.
		EventBus.getDefault().post(new FocusEvent("-", this.mShareData.getUserId()));
	}

	@Override
	public void focusCallback() {
		addFocus();
		EventBus.getDefault().post(new FocusEvent("+", this.mShareData.getUserId()));
	}

	@Override
	public void getCommentsCallback(JSONObject jsonObject) {
		JSONArray array = null;
		try {
			// If "data" is missing, the exception leaves array null, so the adapter keeps its old
			// data and the count is not changed.
			array = jsonObject.getJSONArray("data");
			mCommentAdapter.setJsonArray(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCommentAdapter.notifyDataSetChanged();
        if(array !=null) {
 		int count = array.length();
		mCommentState.setmCommentCount(count);
		mCommentCountTv.setText(count + "");
		// The tip is hidden once comments exist; nothing here shows it again.
		if(count!=0) {
			tv_tip.setVisibility(View.GONE);
		}}
	}

	@Override
	public void commentCallback() {
		// The count is raised locally at once, then getAllcomments reloads the list, and its
		// callback overwrites the count with the server's array length.
		mCommentEt.setText("");
		mCommentRly.setVisibility(View.GONE);
		mCommentBtn.setBackgroundResource(R.drawable.comment_sel);
		mCommentBtn.setTag(true);
		mCommentState.setmIsCommented(true);

		int count = this.mCommentState.getmCommentCount();
		count++;
		mCommentState.setmCommentCount(count);
		mCommentCountTv.setText(count + "");
		mPresenter.getAllcomments(mShareData.getShareId());

		mShareData.setCommentCount(count);
	}

	@Override
	public void getVideoUrlCallback(String url) {
		
	}
	
}
