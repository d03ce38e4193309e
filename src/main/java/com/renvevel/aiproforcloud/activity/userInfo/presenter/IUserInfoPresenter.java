/*
 * Operations the user-info screen asks of its presenter: loading profile, portrait, shares and
 * share count by numeric user id, and drawing share thumbnails into given ImageViews. Following
 * and unfollowing take the id as a String.
 */
package com.renvevel.aiproforcloud.activity.userInfo.presenter;

import android.widget.ImageView;

public interface IUserInfoPresenter {

    /**
     * 加载用户信息
     */
    void  getUserInfo(long userId);

    /**
     * 加载个人头像
     */
    void getUserPortrait(long userId);

    /**
     * 获取用户首页上一个分享的条目
     */
    void getUserShare(long userId);

    /**
     * 获取用户首页分享的数目
     */
    void getUserShareCounts(long userId);

    /**
     * 加载缩略图
     */
    void loadThumb(String sn, String fileName, int type, ImageView thumbIv);

    /**
     * 加载驾驶记录缩略图
     */
    void loadDrivingThumb(String sn, String thumbId, ImageView thumbIv);


    /**
     * 添加关注
     *
     * @param userId 用户ID
     */
    void addFocus(String userId);

    /**
     * 取消关注
     *
     * @param userId 用户ID
     */
    void cancelFocus(String userId);
}
