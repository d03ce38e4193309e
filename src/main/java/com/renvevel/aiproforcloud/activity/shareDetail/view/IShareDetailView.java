/*
 * Callbacks a share-detail screen implements. A presenter calls them after page setup,
 * approve/cancel, comment, comment loading, focus/cancel, video URL retrieval and
 * collect/uncollect.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.view;

import org.json.JSONObject;

public interface IShareDetailView {

    /**
     * 初始化页面
     */
    void show();

    void approveCallback();

    void cancelApprovalCallback();

    void commentCallback();     // 评论回调

    void getCommentsCallback(JSONObject resultJson);

    void focusCallback();

    void cancelFocusCallback();

    // 获取到视频播放的url后执行的回调
    void getVideoUrlCallback(String url);

    //收藏
    void collectionCallback();

    //取消收藏
    void cancelCollectionCallback();

}
