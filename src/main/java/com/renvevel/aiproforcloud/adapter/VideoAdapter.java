/*
 * Shows cloud resources as list rows with a name, a thumbnail, and buttons to play, download,
 * share and delete. The constructor builds a playlist of stream URLs and ids from the logged-in
 * user's video list, and every play action hands that playlist to the player. A thumbnail comes
 * from the in-memory cache when it is there; otherwise it is fetched over the network, either
 * directly or after a download-URL request, depending on isAllowLongClick. A download writes the
 * response bytes into the download directory and then records the file in the local resource
 * database; a delete asks the server and, on success, drops the item. A caller-registered
 * OperationListener is told about download and delete progress.
 */
package com.renvevel.aiproforcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.MoboPlayerAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.SharePiazaResponseHandler;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.BaseResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.struct.ShareStruct;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Items are cast to BaseResourceInfo to bind a row and to ResourceInfo for the download, share and
 * delete clicks, so T must be such a type for those paths to work.
 */
public class VideoAdapter<T> extends ArrayAdapter<T> {
	
	Context mcontext;
	boolean isAllowLongClick;
	Map<String, String> shareEntity_all;
	ShareStruct ss;
	/**
	 * urlList and videoIds are parallel: entry i of each comes from the same video. Both are
	 * filled once, in the constructor, from the user's video list rather than from the adapter's
	 * items, and nothing here rebuilds them later.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> videoIds = new ArrayList<String>();
	/**
	 * Evaluated when the adapter is created, using the login user id at that moment. For user id
	 * 42 this gives ".../download/flv/42/", and a file name is appended to it.
	 */
	String urlBase = "http://www.cloudhost.example/download/flv/"
			+ UserInfoRecord.getInstance().getLoginUserId() + "/";
	/**
	 * Leaves mcontext, shareEntity_all and ss unset and the playlists empty; only the other
	 * constructor fills them.
	 */
	public VideoAdapter(Context context) {
		super(context, 0);
	}
	
	public VideoAdapter(Context context, List<T> resourceInfoList,
			boolean isAllowLongClick, Map<String, String> shareEntity_all,
			ShareStruct ss) {
		super(context, 0, resourceInfoList);
		this.mcontext = context;
		this.isAllowLongClick = isAllowLongClick;
		this.shareEntity_all = shareEntity_all;
		this.ss = ss;
		// Walks UserInfoRecord's video list, not resourceInfoList, so the playlist can differ from
		// the rows shown.
		for (ResourceInfo info : UserInfoRecord.getInstance().getResourceVideoList()) {
			urlList.add(urlBase + info.getFileName());
			videoIds.add(info.getId());
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listeners read getItem(index) when they fire, not when they are attached, so
		// they see whatever item sits at this position at click time.
		final int index = position;
		
		final ViewHolder viewHolder;
		// Standard holder reuse: a fresh view is inflated and tagged. The else-if branch covers a
		// recycled view that carries no tag by inflating a new view instead of casting a null tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_cloud_video, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_resouce_name = (TextView) convertView.findViewById(R.id.tv_cloudMicroVideoActivity_videoName);
			viewHolder.iv_resource_picture = (ImageView) convertView.findViewById(R.id.iv_cloudMicroVideoActivity_videoThumb);
			viewHolder.downloadBtn = (ImageButton) convertView.findViewById(R.id.btn_cloudMicroVideoActivity_videoDownload);
			viewHolder.shareBtn = (ImageButton) convertView.findViewById(R.id.btn_cloudMicroVideoActivity_videoShare);
			viewHolder.deleteRly = (RelativeLayout) convertView.findViewById(R.id.rly_cloudMicroVideoActivity_item_delete);
			viewHolder.visibleContentRly = (RelativeLayout) convertView.findViewById(R.id.rly_cloudMicroVideoActivity_item_content);
			
			convertView.setTag(viewHolder);
		} else if (convertView.getTag() == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_cloud_video, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_resouce_name = (TextView) convertView.findViewById(R.id.tv_cloudMicroVideoActivity_videoName);
			viewHolder.iv_resource_picture = (ImageView) convertView.findViewById(R.id.iv_cloudMicroVideoActivity_videoThumb);
			viewHolder.downloadBtn = (ImageButton) convertView.findViewById(R.id.btn_cloudMicroVideoActivity_videoDownload);
			viewHolder.shareBtn = (ImageButton) convertView.findViewById(R.id.btn_cloudMicroVideoActivity_videoShare);
			viewHolder.deleteRly = (RelativeLayout) convertView.findViewById(R.id.rly_cloudMicroVideoActivity_item_delete);
			viewHolder.visibleContentRly = (RelativeLayout) convertView.findViewById(R.id.rly_cloudMicroVideoActivity_item_content);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// For a null item the holder keeps its previous id and name, but the listeners below are
		// still attached.
		if (getItem(position) != null) {
			viewHolder.id = ((BaseResourceInfo) getItem(position)).getId();
			viewHolder.tv_resouce_name.setText(((BaseResourceInfo) getItem(position)).getFileName());
			// The placeholder is set first so a recycled row never shows the previous item's
			// thumbnail while the new one loads.
			viewHolder.iv_resource_picture.setImageResource(R.drawable.thumb_loading);
			
			// The cache key is the id plus "thumb", the same key handed to NetImage.getImage and
			// read back by the share click.
			Bitmap bitmapVideoThumb = ThumbnailCache.getInstance().getThumbFromCache(((BaseResourceInfo) getItem(position)).getId() + "thumb");
			if (bitmapVideoThumb != null) {
				viewHolder.iv_resource_picture.setImageBitmap(bitmapVideoThumb);
				Log.d("VideoAdapter", "has cache image!");
			}
			else
			{
				Log.d("VideoAdapter", "no cache image!");
				// Both branches load the same thumbnail URL. With isAllowLongClick false, a
				// getResoureDownloadUrl request must succeed first. For file name "clip.mp4" the
				// URL ends in "/ldpi-clip.mp4.jpg".
				if(isAllowLongClick)
				{
					NetImage netUtils = new NetImage();
					String picUrl = "http://www.cloudhost.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-" + ((BaseResourceInfo) getItem(position)).getFileName() + ".jpg";
					netUtils.getImage(picUrl, mcontext , ((BaseResourceInfo) getItem(position)).getId() + "thumb", viewHolder.iv_resource_picture, false);
				}
				else
				{
					final BaseResourceInfo item = (BaseResourceInfo) getItem(position);
					AiproInternet.getResoureDownloadUrl(item.getFileName(), item.getId(), true, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							// The row may show another item by now: its own bind asks again.
							if (!TextUtils.equals(viewHolder.id, item.getId())) {
								return;
							}
							NetImage netUtils = new NetImage();
							String picUrl = "http://www.cloudhost.example/download/" + UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-" + item.getFileName() + ".jpg";
							netUtils.getImage(picUrl, mcontext , item.getId() + "thumb", viewHolder.iv_resource_picture, false);
						}
						
						// On failure the row simply keeps the loading placeholder.
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
					});
				}
			}
		}
		
		// The file-name extra is the text after the last "/" in the play URL. For
		// ".../flv/42/a.flv" it is "a.flv".
		viewHolder.visibleContentRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent int_CallRtmpPlayer = new Intent(mcontext, MoboPlayerAct.class);
				
				String url = urlBase + ((BaseResourceInfo) getItem(index)).getFileName();
				int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
				int_CallRtmpPlayer.putExtra("intent-extra_playfilename", url.substring(url.lastIndexOf("/") + 1, url.length()));
				int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", urlList);
				int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
				int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_video_ids", videoIds);
				mcontext.startActivity(int_CallRtmpPlayer);
			}
			
		});
		
		// When ss allows sharing, a thumbnail tap does nothing. Otherwise a name containing ".JPG"
		// or ".PNG" in any case (for example "Photo.jpg" becomes "PHOTO.JPG") opens the picture
		// viewer with type 1 or 2 by isAllowLongClick, and any other name starts the player
		// exactly as the content click does.
		viewHolder.iv_resource_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ss != null && ss.isAllowShare)
				{

				}
				else
				{
					if (viewHolder.tv_resouce_name.getText().toString().toUpperCase().contains(".JPG")
							|| viewHolder.tv_resouce_name.getText().toString().toUpperCase().contains(".PNG")) {
						Intent int_CallPictureBrowser = new Intent(mcontext, CloudPicturePlayerAct.class);
						int_CallPictureBrowser.putExtra("resourceID", viewHolder.id);
						if (isAllowLongClick) {
							int_CallPictureBrowser.putExtra("type", 1);
						} else {
							int_CallPictureBrowser.putExtra("type", 2);
						}
						mcontext.startActivity(int_CallPictureBrowser);
					} else {
						Intent int_CallRtmpPlayer = new Intent(mcontext, MoboPlayerAct.class);
						
						String url = urlBase + ((BaseResourceInfo) getItem(index)).getFileName();
						int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
						int_CallRtmpPlayer.putExtra("intent-extra_playfilename", url.substring(url.lastIndexOf("/") + 1, url.length()));
						int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", urlList);
						int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
						int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_video_ids", videoIds);
						mcontext.startActivity(int_CallRtmpPlayer);
					}
				}
			}
			
		});
		
		// LongClick.onLongClick returns false, so the long press is not consumed.
		viewHolder.iv_resource_picture.setOnLongClickListener(new LongClick(getItem(position) == null ? null : ((BaseResourceInfo) getItem(position)).getId()));
		
		viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// downloadClick fires before any check, including when the file turns out to be
				// already recorded.
				if(mOperationListener != null)
				{
					mOperationListener.downloadClick();
				}
				
				final ResourceInfo tempResourceInfo = (ResourceInfo)getItem(index);
				// Existence is decided by a file-name lookup in the local database, not by the
				// disk. A hit skips the download and still reports downloadOnSuccess.
				if (ResourceDatabase.getInstance().getItemByFileName(tempResourceInfo.getFileName()) == null) {
					AiproInternet.downloadVideo(tempResourceInfo.getId(), tempResourceInfo.getFileName(), new AsyncHttpResponseHandler() {
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							if(mOperationListener != null)
							{
								mOperationListener.downloadOnFailure();
							}
						}
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// The target path is the download directory string followed by the
							// server file name.
							String downDirectory = FileSystemManager.getInstance().getFileDownDirectory();
							String filePath = downDirectory + tempResourceInfo.getFileName();
							File file = new File(filePath);
							// Rejects names that resolve outside the download directory, for
							// example "../x.mp4", and reports failure instead of writing.
							if (!isInsideDirectory(file, downDirectory)) {
								if(mOperationListener != null)
								{
									mOperationListener.downloadOnFailure();
								}
								return;
							}
							try {
								// A createNewFile failure is only printed; FileOutputStream is
								// still attempted and throws FileNotFoundException if the file
								// cannot be opened.
								file.createNewFile();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							FileOutputStream out;
							try {
								out = new FileOutputStream(file);
								try {
									out.write(arg2);
									out.close();
									if(mOperationListener != null)
									{
										mOperationListener.downloadOnSuccess();
									}
									// The listener's success call and the media scan happen before
									// the database row is written below.
									Application.getInstance().scanFileAsync2(filePath);
									
									Application.showToast(R.string.common_tip_download_success);
								} catch (IOException e) {
									e.printStackTrace();
									if(mOperationListener != null)
									{
										mOperationListener.downloadOnFailure();
									}
									return;
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								if(mOperationListener != null)
								{
									mOperationListener.downloadOnFailure();
								}
								return;
							}

							String strDevice = null;
							// Looks for the product whose id equals the resource's device id and
							// takes its number. With deviceId 5 and a product with id 5 and number
							// "X1", strDevice is "X1"; with a null deviceId or no match, the
							// fallback below applies.
							for (ProductInfoReturn productInfoReturn : UserInfoRecord.getInstance().getProductInfoList()) {
								if (tempResourceInfo.getDeviceId() == null) {
									strDevice = null;
									continue;
								}
								if (tempResourceInfo.getDeviceId().longValue() == productInfoReturn.getId()) {
									strDevice = productInfoReturn.getNumber();
									break;
								}
							}
							if (strDevice == null) {
								strDevice = "mobile phone";
							}

							try {
								// The database row is written after the bytes reach disk, because
								// the thumbnail is built from the saved file; a file that could not
								// be written gets none. A failure here is only logged, so the file
								// can exist with no database entry.
								LocalResourceInfo lri = new LocalResourceInfo(tempResourceInfo.getFileName(), filePath, tempResourceInfo.getFileSize(), String.valueOf(tempResourceInfo.getUploadTime()), tempResourceInfo.getType(), tempResourceInfo.getLatitude(), tempResourceInfo.getLongitude(), tempResourceInfo.getGpsInfoId(), tempResourceInfo.getId(), strDevice, LocalResourceLibrary.getInstance().videoToThumbByte(file));
								ResourceDatabase.getInstance().insertItem(lri);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					});
				} else {
					if(mOperationListener != null)
					{
						mOperationListener.downloadOnSuccess();
					}
					Application.showToast(R.string.common_tip_file_exist);
				}
			}
			
		});
		
		viewHolder.deleteRly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteResId((ResourceInfo) getItem(index));
			}
		});
		
		viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> shareEntity = new HashMap<String, String>();
				final ResourceInfo tempResourceInfo = (ResourceInfo)getItem(index);
				String strFileName= tempResourceInfo.getFileName();
				String fileNamePath = FileSystemManager.getInstance().getFileCacheDirectory()
						+ tempResourceInfo.getId()
						+ "thumb";
				Bitmap videoThumb = ThumbnailCache.getInstance()
						.getThumbFromCache(tempResourceInfo.getId()+"thumb");
				if (videoThumb != null)
				{
					// The cached thumbnail is written to fileNamePath for the share. When nothing
					// is cached, the same path is still passed on unchanged.
					UtilAssist.bitmapToFile(videoThumb, fileNamePath);
				}
				// The map key is the resource id, and its value is the literal "ResourceType".
				shareEntity.put(tempResourceInfo.getId(), "ResourceType");
				
				// For user 42, id "r1" and file "a.mp4" this gives
				// ".../share/video/42/r1/a.mp4.koala".
				String shareUrl = "http://www.cloudhost.example/cloud-ws/user/share/video/"
						+ UserInfoRecord.getInstance().getLoginUserId()
						+ "/"
						+ tempResourceInfo.getId()
						+ "/"
						+ strFileName
						+ ".koala";
				ShareSdkUtils shareUtils = new ShareSdkUtils(mcontext);
				shareUtils.toShareImage(shareUrl, fileNamePath,
						true, shareEntity,new SharePiazaResponseHandler(fileNamePath),false);
			}

		});
		
		return convertView;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
	 * separator keeps "/down2/x" from matching base "/down", and it also means the directory
	 * itself never counts as inside. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File file, String directory) {
		try {
			String base = new File(directory).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * On a session timeout the same delete is re-issued through the HandleSessionStatus callback,
	 * so this method can run again for the same item.
	 */
	private void deleteResId(final ResourceInfo tempResourceInfo) {
		AiproInternet.deleteResId(tempResourceInfo.getId(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				if (HandleSessionStatus.isSessionTimeOut(responseString)) {
					new HandleSessionStatus() {
						@Override
						public void callPreviousRequest() {
							deleteResId(tempResourceInfo);
						}
					}.handleSessionTimeOut();
				} else {
					Application.showToast(R.string.tip_delete_signal_picture_success);
					// The item is removed from the adapter, and from the user's video list that the
					// date groups are rebuilt from, only when the answer is not a session timeout;
					// a timed-out delete is sent again after the automatic re-login.
					remove((T) tempResourceInfo);
					UserInfoRecord.getInstance().getResourceVideoList().remove(tempResourceInfo);
					if(mOperationListener != null)
					{
						// Called only after both lists have dropped the item, so the listener sees
						// the updated data.
						mOperationListener.deleteOnSuccess();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// On a network failure only a toast is shown, and the item stays in both lists.
				Application.showToast(R.string.common_tip_internet_exception);
			}
		});
	}
	
	public class LongClick implements View.OnLongClickListener {
		String resId;

		public LongClick(String resId) {
			this.resId = resId;
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}
	
	/**
	 * Only one listener is held; registering again replaces it. It is null until registered, which
	 * is why every call is guarded.
	 */
	private OperationListener mOperationListener;
	
	public void registerOperationListener(OperationListener listener) {
		mOperationListener = listener;
	}
	
	/**
	 * On a download, downloadClick comes first, then exactly one of downloadOnSuccess or
	 * downloadOnFailure, unless the write succeeds and a later step fails. deleteOnSuccess follows
	 * only a non-timeout server reply.
	 */
	public interface OperationListener {
		public void deleteOnSuccess();
		public void downloadClick();
		public void downloadOnFailure();
		public void downloadOnSuccess();
	}

	/**
	 * id identifies the item currently bound to the row. The asynchronous thumbnail callback
	 * compares against it to detect that a recycled row has moved on to another item.
	 */
	class ViewHolder {
		/**
		 * 这是资源唯一标示id
		 */
		public String id = "";
		public TextView tv_resouce_name;
		private ImageView iv_resource_picture;
		private ImageButton downloadBtn;
		private ImageButton shareBtn;
		private RelativeLayout deleteRly;
		private RelativeLayout visibleContentRly;
	}
}
