/*
 * Presenter for the user-info screen. Each method forwards a request to the static
 * HttpRequestHandle and, for calls with a result, passes it back through a matching IUserInfoView
 * callback. Failures leave the view untouched, except the share count, which reports -1. The two
 * thumbnail methods return no result and pass the target ImageView straight through.
 */
package com.renvevel.aiproforcloud.activity.userInfo.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.activity.userInfo.view.IUserInfoView;
import com.renvevel.aiproforcloud.callback.IBitmapCallback;
import com.renvevel.aiproforcloud.callback.ICallback;
import com.renvevel.aiproforcloud.callback.ILongCallback;
import com.renvevel.aiproforcloud.callback.IShareDataCallback;
import com.renvevel.aiproforcloud.callback.IUserInfoCallback;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.ShareData;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;

import java.util.ArrayList;

public class UserInfoPresenterImpl implements IUserInfoPresenter {

    /**
     * The view that receives every result; it is fixed at construction.
     */
    private IUserInfoView mIUserInfoView;

    public UserInfoPresenterImpl(IUserInfoView iSetView) {
        mIUserInfoView = iSetView;
    }


    @Override
    public void addFocus(String userId) {
        // Only a successful request flips the view's follow button; on failure the view keeps its
        // current state.
        HttpRequestHandle.addFocus(userId, new ICallback() {
            @Override
            public void callbackSuccess() {
                mIUserInfoView.addFocusCallback();
            }

            @Override
            public void callbackFailure() {

            }
        });
    }

    @Override
    public void cancelFocus(String userId) {
        HttpRequestHandle.cancelFocus(userId, new ICallback() {
            @Override
            public void callbackSuccess() {
                mIUserInfoView.cancelFocusCallback();
            }

            @Override
            public void callbackFailure() {

            }
        });
    }

    @Override
    public void getUserInfo(long otherUserId) {
        HttpRequestHandle.getUserInfo(otherUserId, new IUserInfoCallback() {
            @Override
            public void callbackSuccess(AccountInfo accountInfo) {
                mIUserInfoView.getUserInfoCallback(accountInfo);
            }

            @Override
            public void callbackFailure() {

            }
        });
    }

    @Override
    public void getUserPortrait(long userId) {
        HttpRequestHandle.getUserPortrait(userId, new IBitmapCallback() {
            @Override
            public void callbackSuccess(Bitmap bitmap) {
                mIUserInfoView.getUserPortraitCallback(bitmap);
            }

            @Override
            public void callbackFailure() {
            }
        });
    }

    @Override
    public void getUserShareCounts(long userId) {
        HttpRequestHandle.getUserShareCounts(userId, new ILongCallback() {
            @Override
            public void callbackSuccess(int counts) {
                mIUserInfoView.getShareCountsCallback(counts);
            }
            @Override
            public void callbackFailure() {
                // Failure is reported as a count of -1, so the view can tell it apart from a real
                // count of zero.
                mIUserInfoView.getShareCountsCallback(-1);
            }
        });
    }

    @Override
    public void getUserShare(long userId) {
        // The result list goes to the view unchanged. An empty list is handled by the view as "no
        // shares".
        HttpRequestHandle.getUserShare(userId, 1, new IShareDataCallback() {
            @Override
            public void callbackSuccess(ArrayList<ShareData> shareDatas) {
                mIUserInfoView.getShareDataCallback(shareDatas);
            }

            @Override
            public void callbackFailure() {

            }
        });
    }

    @Override
    public void loadThumb(String sn, String fileName, int type, ImageView thumbIv) {
        // Passes the ImageView into the request, so the request itself draws the image and the
        // view gets no callback.
        HttpRequestHandle.loadThumb(sn, fileName, type, thumbIv);
    }

    @Override
    public void loadDrivingThumb(String sn, String thumbId, ImageView thumbIv) {
        HttpRequestHandle.loadDrivingThumb(sn, thumbId, thumbIv);
    }

}
