/*
 * Shows comments from a JSON array, each row with the comment text, a relative time, and the
 * author's name and head image. The name and image are taken from the shared ThumbnailCache when
 * present. Otherwise they are fetched from the server and stored in the cache, so later rows for
 * the same user skip the request. A head image download first asks for the image path, repeating
 * the request if the session has timed out. It then hands the full address to NetImage, which
 * fills the ImageView and caches the image under the "head_image_" key.
 */
package com.renvevel.aiproforcloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	/**
	 * Each element is read as an object with content, userId and time fields.
	 */
	private JSONArray dataList;
	public Context  mcontext;
	
	public CommentAdapter(Context context, JSONArray strList) {
		minflater = LayoutInflater.from(context);
		dataList = strList;
		mcontext = context;
		  
	}
	/**
	 * Nothing is refreshed here; the list sees the new array the next time it queries the adapter.
	 */
	public void setJsonArray(JSONArray jarray){
		this.dataList = jarray;
	}
	@Override
	public int getCount() {
		return dataList.length();
	}

	@Override
	public Object getItem(int position) {
		Object comment = null;
		try {
			comment = dataList.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			comment = 0;
		}
		return comment;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each async callback below writes into a view
		// that belongs to this row alone.
		View view = minflater.inflate(R.layout.lv_item_user_comment, null);
		ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_user_photo);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		Log.d("dbg", "----------getview:"+pos);
		try {
			NetImage image = new NetImage();
			tv_desc.setText(dataList.getJSONObject(pos).getString("content"));
			// A missing or malformed field throws JSONException. The fields after it keep their
			// layout defaults.
			final int userId = dataList.getJSONObject(pos).getInt("userId");
			getUserImage(iv_photo,image,userId);
			// The string cache is keyed by the bare user id, and getUserinfo fills it with the
			// shown name.
			if(ThumbnailCache.getInstance().getStringFromCache(String.valueOf(userId)) == null)
				getUserinfo(String.valueOf(userId), tv_userName);
			else
				tv_userName.setText(ThumbnailCache.getInstance().getStringFromCache(String.valueOf(userId)));
			// The time field is read as a long, and TimeTag turns it into an interval string.
			String intervalTime = TimeTag.getIntervalTime(dataList.getJSONObject(pos).getLong("time"));
			tv_time.setText(intervalTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	private void getUserImage(final ImageView imageIcon,final NetImage image,final int userid){
		// Image cache keys are "head_image_" plus the user id. The download path uses the same
		// key, so a finished download is found here on the next bind.
		if(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid)!=null){
			imageIcon.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid));
		}else{
			loadUserHeadImage(imageIcon,image,userid);
		}
		
	}
	private void loadUserHeadImage(final ImageView imageIcon,final NetImage image,final int userid){
		AiproInternet.downloadOtherHeadImage(userid, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// On a session timeout, HandleSessionStatus handles it, and callPreviousRequest
				// repeats this same download with the same arguments.
				if (HandleSessionStatus.isSessionTimeOut(arg2)) {
					new HandleSessionStatus() {

						@Override
						public void callPreviousRequest() {
							loadUserHeadImage(imageIcon, image, userid);
						}
					}.handleSessionTimeOut();
				} else {
					Log.d("dbg", "downloadOtherHeadImage_onSuccess:" + arg2);
					// The response's data field holds a path that is appended to the media server
					// address.
					NormalReturn normalReturn = GsonDeal.jsonObjectFromString(
							arg2, NormalReturn.class);
					image.getImage("http://www.media-host.example"+ normalReturn.getData(),mcontext, "head_image_"+ userid, imageIcon,false);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Log.d("dbg", "onFailure:" + arg2);
			}
		});
	}
	public void getUserinfo(final String id,final TextView tv_user) {
		// The id string must parse as a long, or parseLong throws before any request is sent.
		AiproInternet.getUserInfoById(Long.parseLong(id), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(responseString);
					boolean success = jsonobject.getBoolean("success");
					if (success) {
						AccountInfoReturn	loginReturnObject = GsonDeal.jsonObjectFromString(
										responseString,
										AccountInfoReturn.class);
						// Uses the account name when the display name is empty. Whatever ends up
						// in the TextView is then cached under the id.
						if (!loginReturnObject.getData().getName().isEmpty()) {
							tv_user.setText(loginReturnObject.getData().getName());
						} else {
							tv_user.setText(loginReturnObject.getData().getUserAccount());
						}
						ThumbnailCache.getInstance().addStringFromCache(id, tv_user.getText().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failure caches nothing, so the next getView for this user sends the request again.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}
}
