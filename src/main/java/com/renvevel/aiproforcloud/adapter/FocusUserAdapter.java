/*
 * Lists the users the current user follows from a JSON array, each row with a head image, a name
 * and an unfollow button. Rows are recycled through a ViewHolder that also records the user id
 * bound to the row, and the async head image callback checks that id before writing. Tapping the
 * image opens UserInfoActivity for that user, and tapping the row opens FocusMessage. The button
 * asks the server to cancel the follow. On success the entry is removed from the array, the list
 * is refreshed, and a FocusEvent carrying "-" and the user id is posted on the default EventBus.
 */
package com.renvevel.aiproforcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.FocusMessage;
import com.renvevel.aiproforcloud.activity.userInfo.view.UserInfoActivity;
import com.renvevel.aiproforcloud.app.BaseApplication;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class FocusUserAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	/**
	 * Each element is read as an object with id, name and userAccount fields.
	 */
	private JSONArray dataList;
	Context mcontext;
	PullToRefreshListView listview;

	public FocusUserAdapter(Context context, JSONArray strList,PullToRefreshListView listview) {
		minflater = LayoutInflater.from(context);
		dataList = strList;
		this.listview = listview;
		mcontext  = context;
	}

	@Override
	public int getCount() {
		return dataList.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Log.d("dbg", "position:" + pos);
		
		// The holder keeps the looked-up views, so recycled rows skip findViewById.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.lv_item_focus_user, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.iv_user_photo);
			viewHolder.bt_focus = (Button) convertView
					.findViewById(R.id.bt_focus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NetImage netImage = new NetImage();
		try {
			int userId = dataList.getJSONObject(pos).getInt("id");
			// Stored before the image load starts, so a callback for a user this recycled row
			// showed earlier can see that the row has moved on.
			viewHolder.userId = userId;
			getUserImage(viewHolder, netImage, userId);
			// On a cache miss the name comes from the array itself: name, or userAccount when name
			// is empty. That name is then cached under the id string.
			if (ThumbnailCache.getInstance().getStringFromCache(
					String.valueOf(userId)) == null) {
				String name = dataList.getJSONObject(pos).getString("name");
				if (name.isEmpty()) {
					name = dataList.getJSONObject(pos).getString("userAccount");
				}
				viewHolder.tv_username.setText(name);

				ThumbnailCache.getInstance().addStringFromCache(
						String.valueOf(userId), viewHolder.tv_username.getText().toString());
			} else {
				viewHolder.tv_username
						.setText(ThumbnailCache.getInstance()
								.getStringFromCache(String.valueOf(userId)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listeners read holder.userId at click time, so they act on whichever user the row
		// shows then.
		final ViewHolder holder = viewHolder;
		viewHolder.imageIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, UserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("userId", holder.userId);
				bundle.putInt("isFocused", 1);
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
			}
		});
		// A new listener is set on each bind, so pos and userId match the row's current data.
		// After a removal, notifyDataSetChanged rebinds the visible rows with their shifted
		// positions.
		viewHolder.bt_focus.setOnClickListener(new clickEvent(viewHolder.userId,pos));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext,FocusMessage.class);
				intent.putExtra("isFocus", true);
				intent.putExtra("userId", holder.userId);
				mcontext.startActivity(intent);
			}
		});
		return convertView;

	}

	private void getUserImage(final ViewHolder viewHolder,
			final NetImage image, final int userid) {
		if (ThumbnailCache.getInstance().getThumbFromCache(
				"head_image_" + userid) != null) {
			viewHolder.imageIcon.setImageBitmap(ThumbnailCache.getInstance()
					.getThumbFromCache("head_image_" + userid));
		} else {
			// The downloaded image goes into the holder's ImageView only if the row still shows
			// this user when it arrives.
			AiproInternet.downloadOtherHeadImage(userid,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							Log.d("dbg", "downloadOtherHeadImage_onSuccess:"
									+ arg2);
							if (viewHolder.userId != userid) {
								return;
							}
							// The data field holds the image path. NetImage fetches it, caches it
							// as "head_image_" plus the id, and sets it on the holder's view.
							NormalReturn normalReturn = GsonDeal
									.jsonObjectFromString(arg2,
											NormalReturn.class);
							image.getImage("http://www.media-host.example"
									+ normalReturn.getData(), mcontext,
									"head_image_" + userid,
									viewHolder.imageIcon, false);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							Log.d("dbg", "onFailure:" + arg2);
						}
					});
		}
	}

	class ViewHolder {
		public TextView tv_username;
		public ImageView imageIcon;
		public Button bt_focus;
		public int userId;
	}

	/**
	 * Captures the user id and position at bind time; the position indexes dataList when the
	 * unfollow succeeds.
	 */
	class clickEvent implements View.OnClickListener {

		public int userId;
		public int pos;

		public clickEvent(int userId,int pos) {
			this.userId = userId;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			AiproInternet.cancelFocus(String.valueOf(userId),
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							
							BaseApplication.Logd("dbg", "onSuccess:"+arg2);
							// Removes the entry at the bound position from the shared array, then
							// redraws the list with one fewer row.
							UtilAssist.remove(pos, dataList);
							notifyDataSetChanged();
							// Subscribers to FocusEvent learn that the follow of this user was
							// removed.
							EventBus.getDefault().post(new FocusEvent("-",userId));
						}

						// A failed request leaves the row and the array unchanged.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

						}
					});
		}
	}
}
