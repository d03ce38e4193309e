/*
 * Shows another user's profile and lets the viewer follow or unfollow them. Start-up reads the
 * user id, follow state and nickname from the launching intent and requests profile and shares
 * through the presenter. Widgets are pre-filled from the intent and the portrait cache. Presenter
 * callbacks then fill in the real data. The follow state lives in one int field, which is changed
 * by follow/unfollow successes and by FocusEvents posted on EventBus for the same user id; the
 * button text always follows that field. Tapping the share area opens FocusMessage, but only after
 * at least one share has arrived.
 */
package com.renvevel.aiproforcloud.activity.userInfo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.FocusMessage;
import com.renvevel.aiproforcloud.activity.userInfo.presenter.IUserInfoPresenter;
import com.renvevel.aiproforcloud.activity.userInfo.presenter.UserInfoPresenterImpl;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.event.FocusEvent;
import com.renvevel.aiproforcloud.function.ThumbnailCache;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements IUserInfoView, TopFunctionBarInterface {

    //控件的声明
    private ImageView mPortraitIv;
    private TextView mNickNameTv;
    private TextView mAccountTv;
    private TextView mGenderTv;
    private TextView mRegionTv;
    private TextView mSignatureTv;
    private Button mFocusBtn;
    private TopFunctionBar mFunctionBar;
    private TextView mNoShareTv;
    private ImageView mShare1Iv;
    private ImageView mShare2Iv;
    private ImageView mShare3Iv;
    private RelativeLayout mShareContainerRly;

    /**
     * Three follow states. A 0 (the default when the intent omits "isFocused") means the state is
     * unknown: the button keeps its layout text and clicks do nothing. A 1 means followed and 2
     * means not followed.
     */
    private static final int sDefaultFocused = 0;
    private static final int sFocusedInt = 1;
    private static final int sNotFocusedInt = 2;

    // Presenter
    private IUserInfoPresenter mPresenter;

    // 当前用户信息
    private long mUserIdLong;
    /**
     * Current follow state, one of the three constants above.
     */
    private int mFoucsInt;
    private String mNickNameStr;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initMember() {
        super.initMember();
        mPresenter = new UserInfoPresenterImpl(this);
        // The launching intent must carry extras with "userId", or getExtras() returns null and
        // the next line throws.
        Bundle b = getIntent().getExtras();
        mUserIdLong = b.getLong("userId");
        mFoucsInt = b.getInt("isFocused", sDefaultFocused);
        // The nickname is optional. When present it is shown at once and later replaced by the
        // name in the loaded profile.
        mNickNameStr = b.getString("nickName", null);
        // Both requests start here, and their results come back through getUserInfoCallback and
        // getShareDataCallback.
        mPresenter.getUserInfo(mUserIdLong);
        mPresenter.getUserShare(mUserIdLong);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    @Override
    protected void findWidget() {
        super.findWidget();
        mPortraitIv = (ImageView) findViewById(R.id.iv_userInfoActivity_userInfo_portrait);
        mNickNameTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_nickName);
        mAccountTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_account);
        mGenderTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_gender);
        mRegionTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_region);
        mSignatureTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_signature);
        mFocusBtn = (Button) findViewById(R.id.btn_userInfoActivity_focus);
        mFunctionBar = (TopFunctionBar) findViewById(R.id.tfb_userInfoActivity);
        mNoShareTv = (TextView) findViewById(R.id.tv_userInfoActivity_userInfo_share);
        mShare1Iv = (ImageView) findViewById(R.id.iv_userInfoActivity_userInfo_share1);
        mShare2Iv = (ImageView) findViewById(R.id.iv_userInfoActivity_userInfo_share2);
        mShare3Iv = (ImageView) findViewById(R.id.iv_userInfoActivity_userInfo_share3);
        mShareContainerRly = (RelativeLayout) findViewById(R.id.rly_userInfoActivity_userInfo_share_container);


    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setWidgetInfo();
        setWidgetListener();
    }

    @Override
    protected void initOther() {
        super.initOther();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initMember, so the bus stops delivering
        // FocusEvents to a destroyed activity.
        super.onDestroy();
        // 注销事件
        EventBus.getDefault().unregister(this);
    }

    private void setWidgetInfo() {
        if (mNickNameStr != null) {
            mNickNameTv.setText(mNickNameStr);
        }

        // State 0 matches neither branch, so the button text set in the layout stays as it is.
        if (mFoucsInt == sFocusedInt) {
            mFocusBtn.setText(R.string.common_cancelFocus);
        } else if (mFoucsInt == sNotFocusedInt) {
            mFocusBtn.setText(R.string.common_addFocus);
        }

        // Portraits are cached under "head_image_" plus the id. For example, user 42 uses key
        // "head_image_42". The network is only asked when the cache misses, and the callback then
        // stores the image under that same key.
        Bitmap portrait = ThumbnailCache.getInstance().getThumbFromCache("head_image_"
                + mUserIdLong);
        if (portrait != null) {
            mPortraitIv.setImageBitmap(portrait);
        } else {
            mPresenter.getUserPortrait(mUserIdLong);
        }
        // The share area stays unclickable until getShareDataCallback receives a non-empty list.
        mShareContainerRly.setEnabled(false);
    }

    private void setWidgetListener() {
        mFocusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click sends the opposite of the current state. The field and button change
                // only in the success callback, not here.
                if (mFoucsInt == sFocusedInt) {
                    mPresenter.cancelFocus(String.valueOf(mUserIdLong));
                } else if (mFoucsInt == sNotFocusedInt) {
                    mPresenter.addFocus(String.valueOf(mUserIdLong));
                }
            }
        });

        mShareContainerRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seeFocusIntent = new Intent(UserInfoActivity.this, FocusMessage.class);
                seeFocusIntent.putExtra("isFocus", true);
                // The id is narrowed to int here, while the other screens in this class use the
                // long form.
                seeFocusIntent.putExtra("userId", (int) mUserIdLong);
                seeFocusIntent.putExtra("entry", "UserInfoActivity");
                startActivity(seeFocusIntent);
            }
        });


        mFunctionBar.setResponse(this);
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread, so the
     * button can be changed here directly. Only events for this user id count: "+" marks the user
     * as followed, "-" as not followed, and any other message is ignored.
     */
    public void onEventMainThread(FocusEvent event) {
        if (event.getUserId() == mUserIdLong) {
            String sign = event.getMsg();
            if (sign.equals("+")) {
                addFocus();
            } else if (sign.equals("-")) {
                cancelFocus();
            }
        }
    }

    @Override
    public void addFocusCallback() {
        addFocus();
    }

    /**
     * The followed state and the button text are set together, so they never drift apart; the same
     * holds for cancelFocus below.
     */
    private void addFocus() {
        mFoucsInt = sFocusedInt;
        mFocusBtn.setText(R.string.common_cancelFocus);
    }

    @Override
    public void cancelFocusCallback() {
        cancelFocus();
    }

    private void cancelFocus() {
        mFoucsInt = sNotFocusedInt;
        mFocusBtn.setText(R.string.common_addFocus);
    }

    @Override
    public void getUserInfoCallback(AccountInfo accountInfo) {
        mNickNameTv.setText(accountInfo.getName());

        // 隐藏手机号中间字符
        String accountStr = accountInfo.getUserAccount();
        // Accounts containing "koala" are shown as they are. Otherwise, an account of exactly 11
        // digits has its middle four digits masked: "12345678901" becomes "123****8901". Any other
        // format is shown unchanged.
        if (!accountStr.contains("koala")) {
            String cellPhonePattern = "^(\\d{3})\\d{4}(\\d{4})$";
            if (accountStr.matches(cellPhonePattern)) {
                accountStr = accountStr.replaceAll(cellPhonePattern, "$1****$2");
            }
        }
        mAccountTv.setText(accountStr);


        int gender = accountInfo.getGender();
        // Gender 0 shows the male label, and every other value shows the female label.
        if (gender == 0) {
            mGenderTv.setText(R.string.common_gender_man);
        } else {
            mGenderTv.setText(R.string.common_gender_female);
        }

        String regionStr = accountInfo.getRegion();
        // A null or blank region or signature shows the "unknown" text instead.
        if (UtilAssist.isNullOrWhitespace(regionStr)) {
            mRegionTv.setText(R.string.common_region_unknow);
        } else {
            mRegionTv.setText(accountInfo.getRegion());
        }

        String signature = accountInfo.getDescription();
        if (UtilAssist.isNullOrWhitespace(signature)) {
            mSignatureTv.setText(R.string.common_signature_unknow);
        } else {
            mSignatureTv.setText(accountInfo.getDescription());
        }

    }

    @Override
    public void getUserPortraitCallback(Bitmap bitmap) {
        mPortraitIv.setImageBitmap(bitmap);
        // Storing under the key that setWidgetInfo reads lets later openings for this user skip
        // the download.
        UtilAssist.writeBitmapToCache("head_image_" + mUserIdLong, bitmap);
    }

    @Override
    public void getShareCountsCallback(int counts) {
    }

    @Override
    public void getShareDataCallback(ArrayList<ShareData> shareDatas) {
        // Only the first share is shown. A non-empty list also enables the share area so it can be
        // clicked.
        if (shareDatas.size() > 0) {
            mShareContainerRly.setEnabled(true);
            ShareData shareData = shareDatas.get(0);
            Map<String, String> contentMap = shareData.getContentIdMap();
            Iterator<Map.Entry<String, String>> it = contentMap.entrySet().iterator();
            // Scans the content map for the first entry typed "DrivingRecordType" or
            // "ResourceType". Both branches break after handling it, so any later entries are
            // ignored.
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // 驾驶记录
                if (entry.getValue().equals("DrivingRecordType")) {
                    mShare1Iv.setVisibility(View.VISIBLE);
                    // The entry key is passed as the serial, and a null thumbnail id falls back to
                    // the placeholder image.
                    String thumbnailStr = shareData.getThumbnailIndexID();
                    if (thumbnailStr != null) {
                        mPresenter.loadDrivingThumb(entry.getKey(), thumbnailStr, mShare1Iv);
                    } else {
                        // 没有缩略图时显示默认图片
                        mShare1Iv.setImageResource(R.drawable.hasdelete);
                    }
                    break;
                }else if (entry.getValue().equals("ResourceType")) {
                    Map<String, String> fileMap = shareData.getFileEntry();
                    // A resource share with no file map shows only the placeholder in the first
                    // slot.
                    if (fileMap == null) {
                        mShare1Iv.setVisibility(View.VISIBLE);
                        mShare1Iv.setImageResource(R.drawable.hasdelete);
                        break;
                    }
                    int fileCounts = fileMap.size();
                    // With exactly one file, its name is looked up by the content entry's key. The
                    // placeholder is set first, and the thumbnail request then draws into the same
                    // view. Video names request type 1 and other names request type 0.
                    if (fileCounts == 1) {
                        mShare1Iv.setVisibility(View.VISIBLE);
                        mShare1Iv.setImageResource(R.drawable.hasdelete);
                        String fileName = fileMap.get(entry.getKey());
                        if (UtilAssist.isVideo(fileName)) {
                            mPresenter.loadThumb(entry.getKey(), fileName, 1, mShare1Iv);
                        } else {
                            mPresenter.loadThumb(entry.getKey(), fileName, 0, mShare1Iv);
                        }
                    } else {
                        Iterator<Map.Entry<String, String>> fileIterator = fileMap.entrySet().iterator();
                        ImageView iv = null;
                        int count = 0;

                        // With several files, up to three are shown in slots 1 to 3 in the map's
                        // iteration order, always with type 0. For example, five files fill three
                        // slots and two are skipped. An empty map fills none.
                        while (fileIterator.hasNext() && count < 3) {
                            Map.Entry<String, String> fileEntry = fileIterator.next();


                            switch (count) {
                                case 0:
                                    iv = mShare1Iv;
                                    break;
                                case 1:
                                    iv = mShare2Iv;
                                    break;
                                case 2:
                                    iv = mShare3Iv;
                                    break;
                                default:
                                    break;
                            }
                            iv.setVisibility(View.VISIBLE);
                            mPresenter.loadThumb(fileEntry.getKey(), fileEntry.getValue(), 0, iv);
                            count++;

                        }
                    }
                    break;
                }
            }
        } else {
            // An empty list shows the "no share" text and keeps the share area unclickable.
            mShareContainerRly.setEnabled(false);
            mNoShareTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public void onClickBack() {
        // The top bar's back button closes this screen. The bar's other buttons do nothing here.
        finish();
    }

    @Override
    public void onClickTextBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClickFunctionBtn() {

    }
}
