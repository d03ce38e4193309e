/*
 * Shows a feed of shared posts in a pull-to-refresh list and lets the user comment on a post.
 * Pages from AiproInternet are appended to one JSONArray, data, which backs piazaAdapter;
 * InfoResponseHandler adds each page, advances pageCount and ends the refresh through handler.
 * Pull-down resets pageCount and data, and pull-up asks for the next page. The adapter calls
 * addComment to open the comment bar, sendComment posts the text, and onSizeChanged hides the bar
 * once it moves down. EventBus events and a local "ShareData" broadcast change or remove rows of
 * data in place.
 */
package com.renvevel.aiproforcloud.fragment;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.adapter.piazaAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.event.DeleteShare;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.widget.CustomRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场主页fragment
 */
public class SquareFragment extends MainFragment implements piazaAdapter.IComment,
		CustomRelativeLayout.OnSizeChangedListener {

	/**
	 * Tag under which the loading dialog is added, so showDialogFragment can find and reuse one
	 * that is already attached.
	 */
	private final static String DIALOG = "dialog";

	private PBDialogFragment mPbDialogFragment;

	private Button bt_send_comment;
	PullToRefreshListView pull_piaza_list;

	public ArrayList<String> mStrList;

	JSONArray data;
	piazaAdapter adapter;

	private Button mBtnCloud;
	private Button mFocusBtn;
	CustomRelativeLayout ll_comment_add;
	EditText et_comment;

	private RelativeLayout mNavigationRly;

	/**
	 * Reuses the dialog found under DIALOG or builds a new one, then shows it; the last one shown
	 * is kept so hideDialogFragment can dismiss it.
	 */
	private void showDialogFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		mPbDialogFragment = (PBDialogFragment) fragmentManager
				.findFragmentByTag(DIALOG);
		if (mPbDialogFragment == null) {
			mPbDialogFragment = PBDialogFragment.newInstance(null,
					R.string.common_dialog_message_loading);
		}
		mPbDialogFragment.show(fragmentManager, DIALOG);
	}

	/**
	 * Does nothing when no dialog is held, so several responses can each call it.
	 */
	private void hideDialogFragment() {
		if (mPbDialogFragment != null) {
			mPbDialogFragment.dismiss();
			mPbDialogFragment = null;
		}
	}

	@Override
	public void findWidget() {
		mBtnCloud = (Button) mView
				.findViewById(R.id.btn_squareFragment_navigation_cloud);
		mFocusBtn = (Button) mView
				.findViewById(R.id.btn_squareFragment_navigation_focus);
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		ll_comment_add = (CustomRelativeLayout) mView
				.findViewById(R.id.ll_comment_add);
		bt_send_comment = (Button) mView.findViewById(R.id.bt_send_comment);
		pull_piaza_list = (PullToRefreshListView) mView
				.findViewById(R.id.pull_piaza_list);
		mNavigationRly = (RelativeLayout) mView
				.findViewById(R.id.rly_squareFragment_navigation_container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onBack() {
		return false;
	}

	/**
	 * Registers for EventBus events and the "ShareData" broadcast; onDestroy unregisters both.
	 */
	@Override
	public void initMember() {
		EventBus.getDefault().register(this);
		pageCount = 1;
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		receiver = new Broad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ShareData");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		super.hideFragment();
	}

	// 监听布局变化
	@Override
	public void initWidget() {
		ll_comment_add.setOnSizeChangedListener(this);

		showDialogFragment();
		data = new JSONArray();
		// The adapter is built over data, the array that the response handler appends to.
		adapter = new piazaAdapter(getActivity(), data, pull_piaza_list, 0);
		adapter.setIComment(SquareFragment.this);
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);

		pull_piaza_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageCount = 1;
						showDialogFragment();
						try {
							// A new empty array and a new adapter start the list again from page
							// 1, dropping every row loaded so far.
							data = new JSONArray("[]");
							adapter = new piazaAdapter(SquareFragment.this
									.getActivity(), data, pull_piaza_list, 0);

							adapter.setIComment(SquareFragment.this);
							pull_piaza_list.setAdapter(adapter);
							adapter.notifyDataSetInvalidated();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getData();

					}

					// Requests pageCount as the last non-empty page left it, so after an empty
					// page the same page is asked for again.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						showDialogFragment();
						getData();
					}

				});

		bt_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendComment();
			}

		});

		mBtnCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cloud button acts only when the host activity implements BtnCloudListener;
				// otherwise the click is ignored.
				if (getActivity() instanceof BtnCloudListener) {
					((BtnCloudListener) getActivity()).onBtnCloudClick();
				}
			}
		});
		mFocusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule for the focus button, using the listener interface nested in
				// MyCloudFragment.
				if (getActivity() instanceof MyCloudFragment.BtnFocusClickListner) {
					((MyCloudFragment.BtnFocusClickListner) getActivity()).onBntFocusClick();
				}
			}
		});
	}

	@Override
	public int getLayoutViewId() {

		return R.layout.square_fragment;
	}

	@Override
	public void initOther() {
		getData();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Hiding alone does not pause a fragment, so onPause is called to stop the adapter's
			// video.
			onPause();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Closes the loading dialog before the fragment's state is saved.
		hideDialogFragment();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		// Needs the adapter that initWidget creates.
		adapter.stopVideo();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Redraws the rows, so views built from data are refreshed after a focus change.
	 */
	public void onEventMainThread(FocusEvent focusEvent) {
		if (data != null && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(DeleteShare share) {
		if (data != null && adapter != null) {
			// Removes the row at the position carried by the event, then redraws the list.
			UtilAssist.remove(share.getmPosition(), data);
			adapter.notifyDataSetChanged();
		}
	}

	// 访问网络获取 “广场”主页面数据
	String shareId;
	/**
	 * Next page to request: it starts at 1, pull-down resets it to 1, and it goes up only when a
	 * page returns rows.
	 */
	int pageCount = 1;

	/**
	 * Reads "isFocus" from the activity's intent: if it is false, it loads the square feed; if it
	 * is true, it hides the navigation bar and loads one user's shares.
	 */
	private void getData() {
		boolean focus = getActivity().getIntent().getBooleanExtra("isFocus",
				false);
		if (!focus) {
			AiproInternet.getSharePiaza(pageCount, new InfoResponseHandler());
		} else {
			mNavigationRly.setVisibility(View.GONE);
			// A missing "userId" extra falls back to 0.
			int userId = getActivity().getIntent().getIntExtra("userId", 0);
			AiproInternet.getUserShare(userId, pageCount,
					new InfoResponseHandler());
		}
	}

	// 点击评论按钮后加入评论内容，配合adapter使用
	@Override
	public void addComment(String shareId) {
		// Opens the comment bar for one share with empty, focused text and the keyboard shown.
		Logd("is in addComment " + shareId);
		ll_comment_add.setVisibility(View.VISIBLE);
		et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		et_comment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean isEnterTrue = false;
				BaseApplication.Logd("yzy", "onKey press");
				// Back hides the bar and the keyboard but returns false, so the key still goes on
				// to the activity.
				if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
					ll_comment_add.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				}
				// Enter sends and is consumed; a send with text clears this listener, so releasing
				// the key does not send again.
				if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER) {

					sendComment();
					isEnterTrue = true;
				}
				return isEnterTrue;

			}
		});
		// Kept for sendComment, which posts the comment to this share.
		this.shareId = shareId;

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);

		// After 200 ms, on a timer thread, records the bar's screen position as the baseline that
		// onSizeChanged compares against.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				ll_comment_add.getLocationOnScreen(comment_show_location);
				Logd("show:ll.getX()+ll.getY():" + comment_show_location[0]
						+ "  ," + comment_show_location[1]);

			}
		}, 200);
	}

	public void sendComment() {
		// Empty text sends nothing and leaves the bar open.
		if (!et_comment.getText().toString().equals("")) {
			// 发送评论 网络请求
			AiproInternet.addComment(et_comment.getText().toString(), shareId,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							BaseApplication.Logd("yzy", "onSuccess:"
									+ responseString);
							Application
									.showToast(R.string.common_tip_comment_success);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							BaseApplication.Logd("yzy", "onFailure:"
									+ responseString);
							Application
									.showToast(R.string.common_tip_comment_failure);

						}
					});
			// The bar and keyboard close as soon as the request is queued; only the toast reports
			// whether it worked.
			ll_comment_add.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			et_comment.setOnKeyListener(null);
		}
	}

	@Override
	public void onSizeChanged(final LinearLayout ll, int w, int h, int oldw,
			int oldh) {
		Logd("fragment onSizeChanged");
		// Waits 200 ms so the layout can settle before the bar's new position is read.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				int[] location = new int[2];
				// Example: a baseline y of 900 and a new y of 1200 differ by 300, which is more
				// than 150, so the bar is hidden; before any addComment the baseline is 0, so any
				// y above 150 hides it.
				ll.getLocationOnScreen(location);
				Logd("ll.getX()+ll.getY():" + location[0] + "  ," + location[1]);
				// 评论栏明显下移时视为输入法已收起，隐藏评论栏
				if (location[1] - comment_show_location[1] > 150) {

					// The check runs on a timer thread, so the visibility change is posted to the
					// UI thread.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ll_comment_add.setVisibility(View.GONE);
						}
					});
				}

			}

		}, 200);

	}

	/**
	 * 网络请求数据之后回调处理数据
	 * */
	class InfoResponseHandler extends TextHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Logd("-----" + "onSuccess:" + responseString);
			// Every success response, even one that cannot be parsed or reports no success, first
			// closes the dialog and ends the refresh.
			hideDialogFragment();
			handler.sendEmptyMessage(10);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(responseString);
				if (jsonObj.getBoolean("success")) {
					Logd("-----" + "JSONObject   is   success!!!!");
					if (jsonObj.getJSONArray("data") != null) {
						if (jsonObj.getJSONArray("data").length() > 0) {
							// pageCount goes up only for a page with rows, and new rows are added
							// after the old ones, so each pull-up makes the list longer.
							pageCount++;
							int length = jsonObj.getJSONArray("data").length();
							for (int i = 0; i < length; i++) {
								data.put(jsonObj.getJSONArray("data")
										.getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
							Logd("--------- adapter.notifyDataSetChanged()");
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logd("-----" + "onFailure:" + responseString);
			// Only status code 0 shows the network-error toast; other failures just close the
			// dialog and end the refresh.
			if (statusCode == 0) {
				Application.showToast(R.string.common_tip_internet_exception);
			}
			hideDialogFragment();
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Ends the pull-to-refresh animation for any message, without checking the value 10 that is
	 * sent; going through this Handler runs onRefreshComplete on the thread that created it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * Screen position of the comment bar that addComment records; it stays {0,0} until then.
	 */
	int[] comment_show_location = new int[2];
	private Broad receiver;

	/**
	 * 点击云端接口回调接口
	 */
	public static interface BtnCloudListener {
		/**
		 * Implemented by the host activity to handle a click on the cloud button.
		 */
		abstract void onBtnCloudClick();
	}

	/**
	 * 接收分享数据更新广播，替换对应位置的数据
	 * 
	 */
	class Broad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ShareData")) {
				// The index is 0 when the extra is absent; an index out of range, or a broadcast
				// without a ShareData extra, is ignored.
				int index = intent.getIntExtra("index", 0);
				if (data == null || adapter == null || index < 0
						|| index >= data.length()) {
					return;
				}
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				Object extra = bundle.getSerializable("ShareData");
				if (!(extra instanceof ShareData)) {
					return;
				}
				ShareData shareData = (ShareData) extra;
				// The index is the row in the list that opened the share, which can be another
				// list, such as my collection: only the square's row of the same share changes.
				if (!data.optJSONObject(index).optString("shareId").equals(shareData.getShareId())) {
					return;
				}
				shareData.toString();
				// The ShareData is turned into JSON with Gson and replaces the whole row at the
				// index.
				String string = GsonDeal.toJson(shareData);
				try {
					JSONObject object = new JSONObject(string);
					data.put(index, object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}

	}
}
