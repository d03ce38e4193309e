/*
 * Previews a local picture and uploads it. The path comes in the "picturePath" intent extra, and
 * the picture is decoded to fit the screen and shown with its file name. The upload button
 * compresses the image, reads its GPS latitude and longitude and hands both to RemoteManager. The
 * activity subscribes to EventBus in initMember, finishes itself when an UploadEvent arrives, and
 * unsubscribes in onDestroy.
 */
package com.renvevel.aiproforcloud.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.event.UploadEvent;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.manager.RemoteManager;

import de.greenrobot.event.EventBus;

import uk.co.senab.photoview.PhotoView;

/**
 * 上传图片Activity
 */
public class UploadPictureActivity extends BaseActivity {

    private PhotoView mPhotoView;
    private ImageButton mBackIbtn;
    private Button mUploadBtn;
    private TextView mNameTv;

    private String mPicturePath;
    private DisplayMetrics mDisplayMetrics;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_upload_picture;
    }

    @Override
    protected void initMember() {
        // Every later step, from decoding to naming to uploading, works from this one path.
        mPicturePath = getIntent().getStringExtra("picturePath");
        mDisplayMetrics = getResources().getDisplayMetrics();
        // Subscribing here, before any upload starts, lets the UploadEvent that closes this screen
        // reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    @Override
    protected void findWidget() {
        mPhotoView = (PhotoView) findViewById(R.id.pv_picture);
        mBackIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        mUploadBtn = (Button) findViewById(R.id.btn_cloud_upload);
        mNameTv = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void initWidget() {
        setWidgetInfo();
        setWidgetListener();
    }

    @Override
    protected void initOther() {
        super.initOther();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置控件信息
     */
    private void setWidgetInfo() {
        // Screen width and height in pixels are the decode bounds for the preview.
        Bitmap bitmap = UtilAssist.getLoacalBitmap(mPicturePath, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mPhotoView.setImageBitmap(bitmap);
        // The name is the text after the last "/", so "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no
        // "/" lastIndexOf returns -1 and the whole path is shown.
        int index = mPicturePath.lastIndexOf("/");
        String name = mPicturePath.substring(index + 1);
        mNameTv.setText(name);
    }

    /**
     * 设置控件监听器
     */
    private void setWidgetListener() {
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取出经纬度，并压缩照片
                String tempPath = UtilAssist.compressLocalImage(mPicturePath);
                float[] latLong = UtilAssist.readGPS(mPicturePath);
                // Index 0 is latitude and 1 is longitude; uploadFile takes longitude before
                // latitude.
                String latitude = Float.toString(latLong[0]);
                String longitude = Float.toString(latLong[1]);

                RemoteManager.getInstance().uploadFile(tempPath, longitude, latitude, UploadPictureActivity.this,
                        1);
            }
        });
    }

    /**
     * EventBus上传事件回调函数,结束该页面
     *
     * @param event
     */
    public void onEventMainThread(UploadEvent event) {
        // Any UploadEvent closes the screen; its contents are not examined.
        finish();
    }
}
