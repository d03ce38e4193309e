/*
 * Shows a grid of the logged-in user's cloud files, images and videos, each cell with the file
 * name, a video badge, a location badge and a thumbnail. Items are held by ArrayAdapter and read
 * as BaseResourceInfo. Thumbnails are cached in ThumbnailCache under the resource id plus "thumb".
 * On a cache miss NetImage fetches them, either straight from the low-resolution path or, when
 * long clicks are not allowed, after a download url request to the server. Tapping a thumbnail
 * opens CloudPicturePlayerAct with the resource id and the whole list.
 */
package com.renvevel.aiproforcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.BaseResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.struct.ShareStruct;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GridviewPicAdapter<T> extends ArrayAdapter<T> {

	ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Built once, when the adapter is created, from the login user id at that moment.
	 */
	String urlBase = "http://www.media-host.example/download/flv/" + UserInfoRecord.getInstance().getLoginUserId() + "/";

	Context mcontext;
	ArrayList<ResourceInfo> mList;
	boolean isAllowLongClick;
	Map<String, String> shareEntity_all;
	ShareStruct ss;

	public GridviewPicAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * resourceInfoList must be an ArrayList whose elements are BaseResourceInfo, or the casts
	 * below throw ClassCastException.
	 */
	public GridviewPicAdapter(Context context, List<T> resourceInfoList,
			boolean isAllowLongClick, Map<String, String> shareEntity_all,
			ShareStruct ss) {
		super(context, 0, resourceInfoList);
		this.mcontext = context;
		// This same list backs the ArrayAdapter and is handed to the player on click.
		this.mList = (ArrayList<ResourceInfo>) resourceInfoList;
		this.isAllowLongClick = isAllowLongClick;
		this.shareEntity_all = shareEntity_all;
		this.ss = ss;
		// Fills urlList with one full address per file, in list order.
		for (T file : resourceInfoList) {
			urlList.add(urlBase + ((BaseResourceInfo) file).getFileName());
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_picture, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_resouce_name = (TextView) convertView.findViewById(R.id.lvlayout_item_resourcelist_name);
			viewHolder.iv_resource_picture = (ImageView) convertView.findViewById(R.id.lvlayout_item_resourcelist_imageview);
			viewHolder.iv_videoIcon = (ImageView) convertView.findViewById(R.id.iv_videoIcon);

			viewHolder.imageview_GPS = (ImageView) convertView.findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (getItem(position) != null) {
			viewHolder.tv_resouce_name.setText((((BaseResourceInfo) getItem(position)).getFileName()));
			viewHolder.id = ((BaseResourceInfo) getItem(position)).getId();
			// The placeholder goes first, so a recycled cell never shows the previous file's
			// thumbnail while this one loads.
			viewHolder.iv_resource_picture.setImageResource(R.drawable.thumb_loading);
			// The badge follows the extension test on the shown file name.
			if (UtilAssist.isVideo(viewHolder.tv_resouce_name.getText().toString()))
				viewHolder.iv_videoIcon.setVisibility(View.VISIBLE);
			else
				viewHolder.iv_videoIcon.setVisibility(View.GONE);
			// Either coordinate being exactly 0.0 counts as no location.
			if (((BaseResourceInfo) getItem(position)).getLongitude() == 0.0 || ((BaseResourceInfo) getItem(position)).getLatitude() == 0.0)
				viewHolder.imageview_GPS.setVisibility(View.GONE);
			else
				viewHolder.imageview_GPS.setVisibility(View.VISIBLE);
			Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(((BaseResourceInfo) getItem(position)).getId() + "thumb");
			if (bitmap != null) {
				viewHolder.iv_resource_picture.setImageBitmap(bitmap);
				Log.d("dbg", "has cache image!");
			} else {
				Log.d("dbg", "no cache image!");
				// The thumbnail address is "ldpi-" plus the file name under the user's download
				// folder. NetImage loads it into the cell and caches it under the key checked
				// above.
				if (isAllowLongClick) {
					NetImage netUtils = new NetImage();
					String picUrl = "http://www.media-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-" + ((BaseResourceInfo) getItem(position)).getFileName();
					netUtils.getImage(picUrl, mcontext, (((BaseResourceInfo) getItem(position)).getId() + "thumb"), viewHolder.iv_resource_picture, false);
				} else {
					final ViewHolder holder = viewHolder;
					final BaseResourceInfo item = (BaseResourceInfo) getItem(position);
					// Asks the server for the file's download url first. The response body is not
					// read; the thumbnail address is built from the file name once the call
					// succeeds.
					AiproInternet.getResoureDownloadUrl(item.getFileName(), item.getId(), true, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int i, Header[] headers,
								String s) {
							// The cell may have been recycled for another file in the meantime, so
							// comparing ids drops a stale result. A holder's id starts as "", so
							// an unbound holder never matches.
							if (!TextUtils.equals(holder.id, item.getId())) {
								return;
							}
							NetImage netUtils = new NetImage();
							String picUrl = null;
							if (UtilAssist.isImage(item.getFileName())) {
								picUrl = "http://www.media-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId()
										+ "/ldpi-" + item.getFileName();
							} else if (UtilAssist.isVideo(item.getFileName())) {
								picUrl = "http://www.media-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId()
										+ "/ldpi-" + item.getFileName() + ".jpg";
							}
							netUtils.getImage(picUrl, mcontext, (item.getId() + "thumb"), holder.iv_resource_picture, false);
						}

						@Override
						public void onFailure(int i, Header[] headers,
								String s, Throwable throwable) {
						}

					});
				}

			}
		}
		// The click reads holder.id at tap time, so it opens whichever file the cell shows then.
		// Type 3 and a null ResourceInfo go along with the full list.
		final ViewHolder holder = viewHolder;
		viewHolder.iv_resource_picture.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent int_CallPictureBrowser = new Intent(
						mcontext, CloudPicturePlayerAct.class);
					int_CallPictureBrowser.putExtra("resourceID", holder.id);
					int_CallPictureBrowser.putExtra("type", 3);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", mList);
					bundle.putSerializable("ResourceInfo", null);
					int_CallPictureBrowser.putExtras(bundle);
					mcontext.startActivity(int_CallPictureBrowser);
				}
			}
		);

		viewHolder.iv_resource_picture.setOnLongClickListener(new LongClick(((BaseResourceInfo) getItem(position)).getId()));
		return convertView;
	}

	/**
	 * Keeps the resource id. Returning false leaves the long press unconsumed, so normal handling
	 * continues.
	 */
	public class LongClick implements View.OnLongClickListener{
        String resId;
        public LongClick(String resId) {
            this.resId = resId;
        }
        @Override
        public boolean onLongClick(View arg0) {
            return false;
        }
    }
	
	/**
	 * The id is compared as a string with TextUtils.equals in the download callback.
	 */
	class ViewHolder {
		public TextView tv_resouce_name;
		public String id = "";

		private ImageView iv_resource_picture;
		private ImageView iv_videoIcon;
		private ImageView imageview_GPS;
	}
}
