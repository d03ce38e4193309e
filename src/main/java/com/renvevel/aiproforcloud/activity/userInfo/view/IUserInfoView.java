/*
 * Callbacks through which the presenter hands the user-info screen its profile, portrait, share
 * count and latest shares, and reports follow or unfollow success.
 */
package com.renvevel.aiproforcloud.activity.userInfo.view;

import android.graphics.Bitmap;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;

import java.util.ArrayList;

public interface IUserInfoView {
    void getUserInfoCallback(AccountInfo accountInfo);

    void getUserPortraitCallback(Bitmap portrait);


    void getShareCountsCallback(int counts);

    void getShareDataCallback(ArrayList<ShareData> shareDatas);

    void addFocusCallback();

    void cancelFocusCallback();
}
