/*
 * Shows a pull-to-refresh list of shares: the logged-in user's collected shares when the activity
 * intent's "type" extra is 1, otherwise the user's own shares. All pages go into one JSONArray,
 * data, which the list adapter reads. For collected shares a first request returns share ids,
 * which are joined into a JSON array string and sent in a second request. Both paths end in
 * DataResponseHandler, which appends the rows and advances pageCount. The adapter calls addComment
 * to open a comment bar, and sendComment posts the text for the stored shareId. A local
 * "ShareData" broadcast replaces one row when its share id matches.
 */
package com.renvevel.aiproforcloud.fragment;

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
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCollectFragment extends MainFragment implements piazaAdapter.IComment {
	PullToRefreshListView pull_piaza_list;
	public ArrayList<String> mStrList;
	piazaAdapter adapter;
	/**
	 * Rows shown by the adapter; replaced with an empty array on pull down, appended to by
	 * DataResponseHandler and overwritten by index in Broad.
	 */
	JSONArray data;
	/**
	 * Next page to request: reset to 1 on pull down and raised only when a page returns rows, so
	 * after an empty or failed page the same page is asked for again.
	 */
	int pageCount = 1;
	int type;
	EditText et_comment;
	LinearLayout ll_comment_add;
	Button bt_send_comment;
	/**
	 * Set by addComment and read by sendComment, so a comment goes to the share whose comment
	 * action was used last.
	 */
	String shareId;
	private RelativeLayout mNavigationRly;
	Button bt_cloud, bt_piaza;
	private Broad receiver;

	// Ends the pull-to-refresh animation
	Handler handler = new Handler() {
		// Every caller sends what 10, but the value is never checked; any message ends the
		// refresh.
		@Override
		public void handleMessage(Message msg) {
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	@Override
	public void findWidget() {
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		ll_comment_add = (LinearLayout) mView.findViewById(R.id.ll_comment_add);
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

	@Override
	public void initMember() {
		type = getActivity().getIntent().getIntExtra("type", 0);
		receiver = new Broad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ShareData");
		// Unregistered in onDestroy with the same receiver object.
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

	@Override
	public void initWidget() {
		mNavigationRly.setVisibility(View.GONE);

		data = new JSONArray();
		adapter = new piazaAdapter(getActivity(), data, pull_piaza_list, 0);
		adapter.setIComment(this);
		// BOTH turns on pull down (reload from page 1) and pull up (next page).
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);

		pull_piaza_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// DataResponseHandler only appends, so without a fresh empty array and
						// adapter the reloaded first page would land after the old rows.
						pageCount = 1;
						try {
							data = new JSONArray("[]");
							adapter = new piazaAdapter(getActivity(), data,
									pull_piaza_list, 0);
							adapter.setIComment(MineCollectFragment.this);
							pull_piaza_list.setAdapter(adapter);
							adapter.notifyDataSetInvalidated();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// pageCount already points past the last page loaded, so no change is
						// needed here.
						getData();

					}
				});
		bt_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComment();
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	private void getData() {
		// Collected shares take two requests, ids first and then the shares; any other type reads
		// the user's own shares directly.
		if (type == 1) {

			AiproInternet.getUserCollect(pageCount, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {

							try {
								JSONObject jsonObj = new JSONObject(arg2);
								if (jsonObj.getBoolean("success")) {

									Logd("-----JSONObject   is   success 1!!!!");
									// With org.json, getJSONArray throws when "data" is missing or
									// not an array, so that case reaches the catch and shows the
									// failure toast.
									if (jsonObj.getJSONArray("data") != null && jsonObj
											.getJSONArray("data").length() > 0) {

										// Collect the share ids into a JSON array string
										int length = jsonObj.getJSONArray("data").length();
										// For data [{"shareId":"a"},{"shareId":"b"}] the loop
										// builds ["a","b"]; the comma is skipped after the last
										// id.
										StringBuilder sb = new StringBuilder();
										sb.append("[");
										for (int i = 0; i < length; i++) {
											sb.append("\"" + jsonObj.getJSONArray("data").getJSONObject(i).getString("shareId") + "\"");
											if (i < length - 1) {
												sb.append(",");
											}
										}
										sb.append("]");
										// The refresh is ended by DataResponseHandler, which also
										// handles the share rows.
										AiproInternet.getShareInfoById(sb.toString(), new DataResponseHandler());

									} else {
										Application.showToast(R.string.common_tip_no_data);
										// No second request follows on this path, so the refresh
										// is ended here.
										handler.sendEmptyMessage(10);
									}
								} else {
									Logd("失败2");

									Application.showToast(R.string.common_tip_get_data_failure);
									handler.sendEmptyMessage(10);
								}
							} catch (JSONException e) {
								Logd("失败1");
								Application.showToast(R.string.common_tip_get_data_failure);
								handler.sendEmptyMessage(10);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							Logd("onFailure 失败" + pageCount);
							// A status of 0 is shown as a network problem; any other status gets
							// the generic failure toast.
							if (arg0 == 0) {
								Application.showToast(R.string.common_tip_internet_exception);
							} else {
								Application.showToast(R.string.common_tip_get_data_failure);
							}
							handler.sendEmptyMessage(10);
						}
					});

		} else {
			getDetailData();
		}
	}

	private void getDetailData() {
		// Rows go through the same handler, so paging and appending match the collected-shares
		// path.
		AiproInternet.getUserShare(UserInfoRecord.getInstance()
				.getLoginUserId(), pageCount, new DataResponseHandler());

	}

	@Override
	public void addComment(String shareId) {
		Logd("is in addComment " + shareId);

		// The bar starts hidden in the layout's default state only as far as this code shows it;
		// here it is opened and the field cleared and focused for typing.
		ll_comment_add.setVisibility(View.VISIBLE);
		et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();

		et_comment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				BaseApplication.Logd("yzy", "onKey press");
				// Back hides the bar and keyboard but returns false, so the key event still goes
				// on to other handlers.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					ll_comment_add.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				}

				// Enter sends the comment and consumes the key so no newline is typed.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					sendComment();
					return true;
				}
				return false;
			}
		});
		this.shareId = shareId;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);

	}

	public void sendComment() {
		// Empty text does nothing: no request is sent and the bar stays open.
		if (!et_comment.getText().toString().equals("")) {

			AiproInternet.addComment(et_comment.getText().toString(), shareId, new  TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					BaseApplication.Logd("yzy", "onSuccess:" + arg2);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
					BaseApplication.Logd("yzy", "onFailure:" + arg2);
					Application.showToast(R.string.common_tip_comment_failure);

				}
			});

			// The bar closes right after the request is queued; success shows nothing, only
			// failure shows a toast.
			ll_comment_add.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			// Removing the listener stops Enter from sending again once the bar is closed.
			et_comment.setOnKeyListener(null);
		}
	}

	public class DataResponseHandler extends TextHttpResponseHandler {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Logd("-----onSuccess:" + arg2);
			// The refresh ends before parsing, so it also ends when the body is not valid JSON.
			handler.sendEmptyMessage(10);
			try {

				JSONObject jsonObj = new JSONObject(arg2);
				if (jsonObj.getBoolean("success")) {

					Logd("-----JSONObject   is   success 2!!!!");
					// When success is false or data is empty, nothing changes and no toast is
					// shown.
					if (jsonObj.getJSONArray("data") != null
							&& jsonObj.getJSONArray("data").length() > 0) {
						// Example: page 1 returns 10 rows, pageCount becomes 2, and the next pull
						// up asks for page 2.
						pageCount++;
						int length = jsonObj.getJSONArray("data").length();
						for (int i = 0; i < length; i++) {
							data.put(jsonObj.getJSONArray("data")
									.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();

						Logd("--------- adapter.notifyDataSetChanged() "
								+ pageCount);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			Logd("-----onFailure:" + arg2 + pageCount);
			Application.showToast(R.string.common_tip_get_data_failure);
			handler.sendEmptyMessage(10);

		}

	}

	class Broad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("ShareData")) {
				// A missing index reads as 0; the null check below covers an index past the end of
				// data.
				int index = intent.getIntExtra("index", 0);
				ShareData shareData = (ShareData) intent.getExtras()
						.getSerializable("ShareData");
				// The index is the row in the list that opened the share, which can be another
				// list, such as a user's shares: only this list's row of the same share changes.
				JSONObject row = data.optJSONObject(index);
				if (row == null || !row.optString("shareId").equals(shareData.getShareId())) {
					return;
				}
				String temp = shareData.toString();
				// The share is turned into JSON by Gson and parsed into a JSONObject so it matches
				// the other rows in data.
				temp = GsonDeal.toJson(shareData);
				try {
					JSONObject object = new JSONObject(temp);
					// put with an index replaces the existing row instead of appending.
					data.put(index, object);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
			}
		}
	}
}
