/*
 * Shows a paged, pull-to-refresh list of followed users, fetched as JSON through
 * AiproInternet.getFocusUserList and appended to a shared JSONArray that FocusUserAdapter
 * displays. initWidget creates that array and adapter, and initOther requests the first page; the
 * response callbacks write to both, so both must exist before any reply arrives. Pulling down
 * clears both and restarts from page one, while pulling up requests the page held in pageCount.
 * Each request shows a loading dialog, and each reply closes it and ends the refresh animation
 * through the handler. FocusEvent posts on the EventBus, registered in initMember and unregistered
 * in onDestroy, remove a user's row.
 */
package com.renvevel.aiproforcloud.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.adapter.FocusUserAdapter;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusUser extends MainFragment {
	PullToRefreshListView pull_piaza_list;
	public ArrayList<String> mStrList;
	FocusUserAdapter adapter;
	JSONArray data;
	/**
	 * Next page number to request; it starts at 1 and advances only after a page with at least one
	 * entry arrives.
	 */
	int pageCount = 1;
	String shareId;
	private Button mSquareBtn;
	private Button mCloudBtn;
	private PBDialogFragment mPbDialogFragment;
	private static final String DIALOG = "dialog";

	// Ends the pull-to-refresh animation
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code is never checked, so any message sent here ends the refresh
			// animation.
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	@Override
	public void findWidget() {
		mSquareBtn = (Button) mView.findViewById(R.id.btn_focusFragment_navigation_square);
		mCloudBtn = (Button) mView.findViewById(R.id.btn_focusFragment_navigation_cloud);
		pull_piaza_list = (PullToRefreshListView) mView.findViewById(R.id.pull_piaza_list);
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
		pageCount = 1;
		EventBus.getDefault().register(this);
	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		super.hideFragment();
	}

	public void onEventMainThread(FocusEvent event) {
		if (adapter != null) {
			if (data != null) {
				// Only a "-" message removes rows, namely entries whose "id" equals the event's
				// user id; any other message just redraws the list.
				if (event.getMsg().equals("-")) {
					long userId = event.getUserId();
					int size = data.length();
					for (int i = 0; i < size; i++) {
						try {
							if (data.getJSONObject(i).getInt("id") == userId) {
								UtilAssist.remove(i, data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void initWidget() {
		showDialogFragment();

		data = new JSONArray();
		adapter = new FocusUserAdapter(getActivity(), data, pull_piaza_list);
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);

		pull_piaza_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						showDialogFragment();
						pageCount = 1;
						try {
							// Pull-down discards the old array and adapter so the list is empty
							// before page 1 is fetched again; later responses and FocusEvents then
							// use these new objects through the fields.
							data = new JSONArray("[]");
							adapter = new FocusUserAdapter(getActivity(), data, pull_piaza_list);
							pull_piaza_list.setAdapter(adapter);
							adapter.notifyDataSetInvalidated();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						showDialogFragment();
						getData();

					}
				});
		mCloudBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The switch to the cloud view is left to the hosting activity; if it does not
				// implement the listener, the click does nothing.
				if (getActivity() instanceof SquareFragment.BtnCloudListener) {
					((SquareFragment.BtnCloudListener) getActivity()).onBtnCloudClick();
				}
			}
		});
		
		mSquareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MyCloudFragment.BtnSquareClickListener) {
					((MyCloudFragment.BtnSquareClickListener) getActivity()).onBtnSquareClick();
				}
			}
		});
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_focus_user;
	}

	@Override
	public void initOther() {
		getData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clearing the dialog reference here also makes a later response's dismiss call a no-op.
		dimssDialogFragment();
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void showDialogFragment() {
		FragmentManager fm = getFragmentManager();
		// Reuses a dialog already added under the same tag instead of creating a second one.
		mPbDialogFragment = (PBDialogFragment) fm.findFragmentByTag(DIALOG);
		if (mPbDialogFragment == null) {
			mPbDialogFragment = PBDialogFragment.newInstance(null, R.string.common_dialog_message_loading);
		}
		mPbDialogFragment.show(fm, DIALOG);
	}
	
	
	private void dimssDialogFragment() {
		if (mPbDialogFragment != null) {
			mPbDialogFragment.dismiss();
			mPbDialogFragment = null;
		}
	}
	
	private void getData() {

		AiproInternet.getFocusUserList(pageCount, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("-----onSuccess:"+arg2);
				// These run before parsing, so the dialog and refresh animation end even when
				// success is false, the data array is empty or the JSON is malformed.
				dimssDialogFragment();
				handler.sendEmptyMessage(10);

				try {
					
					JSONObject jsonObj = new JSONObject(arg2);
					if (jsonObj.getBoolean("success")) {
						Logd("-----JSONObject   is   success!!!!");
						if (jsonObj.getJSONArray("data") != null&& jsonObj.getJSONArray("data").length() > 0) {
							// An empty page leaves pageCount unchanged, so the next pull-up asks
							// for the same page again; new rows are appended to data, which the
							// adapter already holds.
							pageCount++;
							int length = jsonObj.getJSONArray("data").length();
							for (int i = 0; i < length; i++) {
								data.put(jsonObj.getJSONArray("data").getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
							Logd("--------- adapter.notifyDataSetChanged()");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("-----onFailure:"+arg2);
				// Only a status code of 0 shows the network-error toast; other failures just close
				// the dialog and end the refresh.
				if (arg0 == 0) {
					Application.showToast(R.string.common_tip_internet_exception);
				}
				
				dimssDialogFragment();
				handler.sendEmptyMessage(10);
				

			}
		});

	}
}
