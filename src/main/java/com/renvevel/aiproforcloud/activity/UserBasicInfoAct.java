/*
 * Shows the user's portrait and replaces it. onActivityResult turns the picked image's URI into a
 * file path: directly for file or scheme-less URIs, or through the MediaStore DATA column for
 * content URIs. The picture is decoded within 200 by 200, rotated by its recorded orientation and
 * shown at once. uploadPic then sends the file with that rotation. After the upload, the portrait
 * is fetched again from the path the server returns and loaded into the same ImageView; of the
 * interface callbacks only back does anything.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.NetImage;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 *	 获取用户基本信息界面实现的Activity
 */
public class UserBasicInfoAct extends BaseActivity implements 
			TopFunctionBarInterface,
			BottomNavigationBarInterface,
			MainFragmentManagerInterface,
			View.OnClickListener{
	
	public final static String TAG = "UserBasicInfoAct";

	TopFunctionBar topFunctionBar;
	private ImageView mPortraitIv;
	
	/**
	 * 对应startActivityForResult的REQUEST_CODE
	 */
	public static final int REQUEST = 1;
	public final static String AUTOCALLBROWSER = "auto_call_browser";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logd("UserBasicInfoActonActivityResult");
		String path = null;
		
		// A canceled pick leaves path null, so nothing is shown or uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only REQUEST is handled; results for any other request code leave path null.
			case REQUEST:

				String scheme = intent.getData().getScheme();
				if (null == scheme){
					Logd("scheme == null");
					// A URI with no scheme is treated as a plain file path.
					path = intent.getData().getPath();
				} else if ("file".equals(scheme)){
					Logd("scheme == null");
					path = intent.getData().getPath();
				} else if ("content".equals(scheme)){
					// 使用ContentProvider通过URI获取原始图片
					Cursor columnCursor = getContentResolver()
							.query(intent.getData(),
									new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
					// moveToFirst is false for an empty result, and path then stays null.
					if (columnCursor != null && columnCursor.moveToFirst()) {
						// 可以获得_data字段对应的值,即路径
						int columnIndex = columnCursor.getColumnIndex("_data");
						path = columnCursor.getString(columnIndex);
					}
					// The cursor is closed whether or not a row was read.
					if (columnCursor != null) {
						columnCursor.close();
					}

				}
				break;
			}
		}
		
		if(path != null){
			// The portrait is decoded within 200 by 200 pixels.
			Bitmap heritageBitmap = UtilAssist.getLoacalBitmap(path,200,200);
			int degreeInt = UtilAssist.readPictureDegree(path);
			// Rotating by the file's recorded degree keeps the shown portrait upright; the same
			// degree is sent to the server with the unrotated file.
			Bitmap portraiturbBitmap = UtilAssist.rotatingImageView( degreeInt, heritageBitmap);
			mPortraitIv.setImageBitmap(portraiturbBitmap);
			uploadPic(path,degreeInt);
		}
		
        super.onActivityResult(requestCode, resultCode, intent);
    }
	
	public void uploadPic(String path,int degree){
		try {
			AiproInternet.uploadUserImage(path,degree, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					Logd("150321 -- onSuccess -- arg2 = " + arg2);
					NormalReturn m = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
					//上传后应该就可以下载用户图片了
					if(m.getData() != null || m.isSuccess()){
						//下载图片
						AiproInternet.downloadUserImage(new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2) {
								NormalReturn n = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
								if (n.isSuccess()) {
									NetImage netImage = new NetImage();
									// The server returns a path, which is appended to a fixed host
									// prefix to form the image address.
									String filePath = "http://www.vendor.example" +  n.getData();
									// The downloaded image replaces the locally rotated preview in
									// mPortraitIv.
									netImage.getImage(filePath, UserBasicInfoAct.this, "head_image", mPortraitIv, false);
								} else {
									Logd("下载头像失败");
								}
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								Application.showToast(R.string.common_tip_internet_exception);;
							}
						});
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					// A failed upload is only logged; the local preview stays on screen.
					Logd("150321 - arg2 = " + arg2);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void setTitle(String content) {
		
	}

	@Override
	public void onClickNavigationBtn(int btnId) {
		
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_userbasicinfo;
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_userbasicinfo_topfunctionbar);
		// The portrait view is looked up inside the act_product_productfragment container rather
		// than directly in the activity layout.
		mPortraitIv = (ImageView) findViewById(R.id.act_product_productfragment).
				findViewById(R.id.fragment_userbasicinfo_ib_userimage);
		
		// The superclass lookup runs after this class's own views are found.
		super.findWidget();
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		
		super.initWidget();
	}
	
	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickMore(boolean moreBoolean) {
		
	}
}
