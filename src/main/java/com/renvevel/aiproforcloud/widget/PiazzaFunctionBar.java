/*
 * Action bar for one piazza item, with share, comment, collect and approval buttons plus their
 * counters. initClickEvent binds an item: it stores the link part and content ids, asks the server
 * for the collect and approval state through isCollection and isApproval, and installs one
 * ClickEvent on all four buttons. Each toggle button keeps its on/off state as a Boolean view tag.
 * Each count lives only as the text of its TextView and moves by one after the server confirms a
 * change. Callers fill the counts through the text setters, and the getters parse them back.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.adapter.piazaAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.function.AComment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 填充数据
 *   ---------- setApprovalText
 *   ---------- setCollectText
 *
 * 点击事件
 *  ---------- initClickEvent
 */

public class PiazzaFunctionBar extends CustomGroupWidget{

	public ImageButton bt_share;
	public ImageButton bt_comment,bt_collcet, bt_approval ;
	public TextView tv_collect, tv_approval;
	private TextView mCommentTv;
	private AComment mComment;

	public ImageView imageIcon ;
	public ImageView iv_desc ;
	public RelativeLayoutListenerMeasure2 rl_video ;

	/**
	 * Alias of the bar itself, so the inner listener's response callbacks can look up the count
	 * views through it.
	 */
	View layout = this;
	/**
	 * Item whose status was queried last; status replies for any other id are dropped.
	 */
	public String shareID ;
	/**
	 * Appended to the share link path when the share button builds its URL.
	 */
	String shareUrls ;
	/**
	 * Its keys, each followed by "thumb", name thumbnails in ThumbnailCache that can serve as the
	 * shared local image.
	 */
	JSONObject contentIds;
	/**
	 * When set, comment clicks go to it instead of mComment.
	 */
	piazaAdapter.IComment mIcomment;
	/**
	 * Listener built by the latest initClickEvent; rebinding replaces it on all four buttons.
	 */
	ClickEvent ClickEvent_2;
	LinearLayout ll_root;

	public PiazzaFunctionBar(Context context) {
		super(context);
	}

	public PiazzaFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initAttributeSet(Context mContext, AttributeSet attrs) {

	}

	@Override
	protected void initWidget() {
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.piazza_funtion_bar;
	}

	@Override
	protected void findWidget() {
		mCommentTv = (TextView) findViewById(R.id.tv_comment);
		
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		bt_approval = (ImageButton) findViewById(R.id.bt_approval);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		bt_collcet = (ImageButton) findViewById(R.id.bt_collect);
		
		bt_share = (ImageButton) findViewById(R.id.bt_share);
		bt_comment = (ImageButton) findViewById(R.id.bt_comment);
		
		
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		
	}

	/**
	 * Hides only the inner root layout; the bar view itself keeps its own visibility.
	 */
	public void hide(){
		ll_root.setVisibility(GONE);
	}
	
	@Override
	protected void initMember() {
		super.initMember();
	}

	@Override
	protected void setBtnOnListener() {
	}

	/**
	 * Counts are kept only as text, so pass a decimal integer string; the getters and the toggle
	 * callbacks parse it back with Integer.valueOf.
	 */
	public void setApprovalText(String str)
	{
		tv_approval.setText(str);
	}
	public void setCollectText(String str)
	{
		tv_collect.setText(str);
	}
	
	public void setCommentTvCount(String commentCount) {
		mCommentTv.setText(commentCount);
	}

	 
	/**
	 * Resets the approval icon, then asks the server; the tag becomes true or false only
	 * when a reply arrives. Until then, and on failure, the tag stays false.
	 */
	public void isApproval(final String shareID)
	{
		
		
		// Recorded before the request so the reply can tell whether the bar has since been rebound
		// to another item.
		this.shareID = shareID;
		bt_approval.setImageResource(R.drawable.approval);
		bt_approval.setTag(false);
		AiproInternet.getIsApproval(shareID, new TextHttpResponseHandler() {
			
			// A failed query leaves the reset icon and the false tag, so the item shows as not
			// approved.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable e) {
				
				
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
			
				NormalReturn normalReturn = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				   
				// A recycled bar may be rebound while the request is in flight; a reply for the
				// old item must not touch the buttons.
				if (!TextUtils.equals(shareID, PiazzaFunctionBar.this.shareID)) {
					return;
				}
				if(normalReturn.isSuccess())
				{
					bt_approval.setImageResource(R.drawable.approval_sel);
					bt_approval.setTag(true);

				}
				else
				{
					bt_approval.setTag(false);
				}

			}
		});
	}
	
	/**
	 * Same pattern as isApproval, except a network failure shows a toast. Until a reply sets it,
	 * the collect button's tag stays false.
	 */
	public void isCollection(final String shareID)
	{
		this.shareID = shareID;
		bt_collcet.setImageResource(R.drawable.collect);
		bt_collcet.setTag(false);
		AiproInternet.getIsCollection(shareID, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Application.showToast(R.string.common_tip_internet_exception);
				
				
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
			
				
				NormalReturn normalReturn = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				   
				// Same stale-reply check as in isApproval, made after parsing and before any view
				// is changed.
				if (!TextUtils.equals(shareID, PiazzaFunctionBar.this.shareID)) {
					return;
				}
				if(normalReturn.isSuccess())
				{
					Log.d("yzy", "获取是否已收藏成功");
					bt_collcet.setImageResource(R.drawable.collect_sel);
					bt_collcet.setTag(true);
				}
				else
				{
					bt_collcet.setTag(false);
				}

			}
		});
	}
	
	 
	/**
	 * Binds this bar to one item. The icons are reset here and again inside the two status
	 * queries, so the previous item's selected state never shows.
	 */
	public void initClickEvent(AComment comment, String shareID,
			int mposition, String title, String resID, JSONObject contentIds,String shareUrls,String focusID) {
		Logd("-----------initClickEvent-----");
		
		this.shareUrls = shareUrls;
		this.contentIds = contentIds;
		bt_collcet.setImageResource(R.drawable.collect);
		bt_approval.setImageResource(R.drawable.approval);
		
		setAComment(comment);
		// Both queries are sent without waiting, and their replies may come in either order; each
		// sets only its own button's icon and tag.
		isCollection(shareID);
		isApproval(shareID);
		// One listener instance serves all four buttons and carries this item's ids. The shareID
		// field of the bar itself is set by the two status queries above.
		ClickEvent_2 = new ClickEvent(shareID,mposition ,title, resID,focusID);

		bt_share.setOnClickListener(ClickEvent_2);
		bt_comment.setOnClickListener(ClickEvent_2);
		bt_collcet.setOnClickListener(ClickEvent_2);
		bt_approval.setOnClickListener(ClickEvent_2);
		
		// Re-enables comment in case the previous item's jump() left it disabled.
		bt_comment.setEnabled(true);
	}


	public void setAComment(AComment comment) {
		mComment = comment;
	}

	public void setIComment(piazaAdapter.IComment iComment) {
		mIcomment = iComment;
	}

	public int getCommentCount() {
		String countStr = mCommentTv.getText().toString();
		// Integer.valueOf throws NumberFormatException for empty or non-numeric text such as
		// "1.2k".
		int count = Integer.valueOf(countStr);
		return count;
	}
	 
	public int getApprovalCount() {
		String countStr = tv_approval.getText().toString();
		int count = Integer.valueOf(countStr);
		return count;
	}

	public int getCollectionCount() {
		String countStr = tv_collect.getText().toString();
		int count = Integer.valueOf(countStr);
		return count;
	}
	 
	/**
	 * Reads false until the status query has answered.
	 */
	public boolean isCollected()
	{
		// Unboxing throws NullPointerException if neither isCollection nor initClickEvent has set
		// the tag yet.
		return (boolean) bt_collcet.getTag();
	}
	 
	public boolean isApproved()
	{
		// Needs isApproval to have run first, for the same unboxing reason as isCollected.
		return (boolean) bt_approval.getTag();
	}
	 
	public boolean isCommented()
	{
		return false;
	}
	
	/**
	 * Click handler carrying one item's ids; the requests it sends use its own shareID, not the
	 * bar's field.
	 */
	public class ClickEvent implements View.OnClickListener
	{
		String shareID;
		int pos;
		String title;
		String resID;
		String focusID;
		public ClickEvent(String shareID, int pos, String title, String resID,String focusID) {
			Logd("-----------new ClickEvent-----");
			this.shareID = shareID;
			this.pos = pos;
			this.title = title;
			this.resID = resID;
			this.focusID = focusID;
		}

		public void onClick(View v) {

			Logd("-----------onClick-----");
			
			// Not signed in: show a toast and return before the button is disabled, so it stays
			// clickable.
			if (UserInfoRecord.getInstance().getLoginUserId() <= 0) {
				Application.showToast(R.string.activity_main_login_not_signed);
				return;
			}
			// Blocks repeated taps while work is pending; the share path and every network
			// callback re-enable the clicked button.
			v.setEnabled(false);
			
			// Final locals so the anonymous response handlers can update and re-enable the clicked
			// button.
			final ImageButton bt_collcet;
			final ImageButton bt_approval;
			switch (v.getId()) 
			{
			case R.id.bt_share:
				// Stays empty unless a cached thumbnail is found.
				String filePath2 = "";
				ShareSdkUtils  shareSdkUtils = new ShareSdkUtils(context);
				Bitmap bitmap = null;
				
				String finalfilePath2 = null;
				try {
					// 取缓存中的缩略图写成文件，作为分享的本地图片
					Iterator iter = contentIds.keys();  
		            // Every key with a cached thumbnail is written to the cache directory, and the
		            // last one found in iteration order becomes the shared image; for example, if
		            // keys a and b are both cached, the file for bthumb is used.
		            while (iter.hasNext()) {  
		                String key = iter.next().toString(); 
		                
		                System.out.print("keys:" + key + " ");
		                bitmap = ThumbnailCache.getInstance().getThumbFromCache(key + "thumb");
		                if(bitmap != null)
		                {
		                	UtilAssist.bitmapToFile(bitmap, FileSystemManager.getInstance().getFileCacheDirectory() + key + "thumb");
		                	String filePath = FileSystemManager.getInstance().getFileCacheDirectory() + key+ "thumb";
		                    filePath2 = filePath;
		                }
		            }
		            
		            // The link joins a fixed path with shareUrls and a .koala suffix; for
		            // shareUrls x1 it ends with x1.koala.
		            finalfilePath2 = "http://www.share-host.example/cloud-ws/user/share/piazza/"+ shareUrls + ".koala";
				} catch (Exception e) {
					e.printStackTrace();
					finalfilePath2 = "";
				}
				shareSdkUtils.toShareImage(finalfilePath2, filePath2 , false , null , null,false ) ;
				
				// Re-enabled directly after toShareImage returns.
				v.setEnabled(true);
				
				break;
			case R.id.bt_comment:
				
				// The list's comment box (IComment) takes the comment when one is set. A null comment
				// handler re-enables the button at once. Otherwise the button stays disabled after
				// jump(), so something else must re-enable it.
				if (mIcomment != null) {
					mIcomment.addComment(shareID);
					v.setEnabled(true);
				} else if (mComment != null) {
					mComment.jump();
				} else {
					v.setEnabled(true);
				}
				
				break;
			case R.id.bt_collect:
				
				// v is the collect button itself, since the switch matched its id.
				bt_collcet = (ImageButton) v;
				// A missing tag counts as not collected, so the click adds a collection.
				if (bt_collcet.getTag() != null && (boolean) bt_collcet.getTag()) {
					// 是否已经收藏
					AiproInternet.cancelCollect(shareID,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2,
										Throwable arg3) {
									// On failure only the button is re-enabled; icon, tag and
									// count stay as they were.
									bt_collcet.setEnabled(true);
								}

								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									BaseApplication.Logd("yzy", "onSuccess:" + arg2);
									TextView tv_collect = (TextView) layout
											.findViewById(R.id.tv_collect);
									// The new count comes from the displayed text, so "12" becomes
									// "11"; text that is not an integer throws here.
									int collection = Integer.valueOf(tv_collect
											.getText().toString());
									collection -= 1;
									Log.d("yzy", String.valueOf(collection));
									tv_collect.setText(String
											.valueOf(collection));
									bt_collcet
											.setImageResource(R.drawable.collect);
									// The tag flips to false, so the next click adds the
									// collection again.
									bt_collcet.setTag(false);
									bt_collcet.setEnabled(true);
								}
							});
				} else {
					AiproInternet.addCollect(shareID,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2,
										Throwable arg3) {
									BaseApplication.Logd("yzy", "onFailure:" + arg2);
									bt_collcet.setEnabled(true);
								}

								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									BaseApplication.Logd("yzy", "onSuccess:" + arg2);
									TextView tv_collect = (TextView) layout
											.findViewById(R.id.tv_collect);
									int collection = Integer.valueOf(tv_collect
											.getText().toString());
									// For example, "12" becomes "13"; the server's reply is only
									// logged, never read back as a count.
									++collection;
									Log.d("yzy", String.valueOf(collection));
									tv_collect.setText(String
											.valueOf(collection));
									bt_collcet
											.setImageResource(R.drawable.collect_sel);
									bt_collcet.setTag(true);
									bt_collcet.setEnabled(true);
								}
							});
				}

				break;
			case R.id.bt_approval:
				
				bt_approval = (ImageButton) v;
				// Same toggle as collect: a true tag cancels the approval, and a false or missing
				// tag adds one.
				if (bt_approval.getTag() != null && (boolean) bt_approval.getTag()) {
					// 是否已经赞过
					AiproInternet.cancelApproval(shareID,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2,
										Throwable arg3) {
									bt_approval.setEnabled(true);
								}

								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									BaseApplication.Logd("yzy", "onSuccess:" + arg2);
									TextView tv_approval = (TextView) layout
											.findViewById(R.id.tv_approval);
									int approval = Integer.valueOf(tv_approval
											.getText().toString());
									// The count drops by one, for example from 5 to 4, and the
									// icon returns to the unselected drawable.
									approval -= 1;
									Log.d("yzy", String.valueOf(approval));
									tv_approval.setText(String
											.valueOf(approval));
									bt_approval
											.setImageResource(R.drawable.approval);
									bt_approval.setTag(false);
									bt_approval.setEnabled(true);
								}
							});
				} else {
					AiproInternet.addApproval(shareID,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2,
										Throwable arg3) {
									BaseApplication.Logd("yzy", "onFailure:" + arg2);
									bt_approval.setEnabled(true);
								}

								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									BaseApplication.Logd("yzy", "onSuccess:" + arg2);
									TextView tv_approval = (TextView) layout
											.findViewById(R.id.tv_approval);
									int approval = Integer.valueOf(tv_approval
											.getText().toString());
									// The count rises by one from the displayed text, and the tag
									// becomes true so the next click cancels.
									++approval;
									Log.d("yzy", String.valueOf(approval));
									tv_approval.setText(String
											.valueOf(approval));
									bt_approval
											.setImageResource(R.drawable.approval_sel);
									bt_approval.setTag(true);
									bt_approval.setEnabled(true);
								}
							});
				}
				
				break ;
			}
		}
	
	}
}
