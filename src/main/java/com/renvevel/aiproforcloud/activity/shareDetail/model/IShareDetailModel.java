/*
 * Data-access contract for the share detail screen, combining the comment, thumbnail and video-URL
 * model operations and adding a fetch of every comment on one share.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.model;

import com.renvevel.aiproforcloud.model.ICommentModel;
import com.renvevel.aiproforcloud.model.ILoadThumbModel;
import com.renvevel.aiproforcloud.model.ILoadVideoUrlModel;
import com.loopj.android.http.TextHttpResponseHandler;

public interface IShareDetailModel extends ICommentModel,ILoadThumbModel,ILoadVideoUrlModel {
    void getAllcomments(String shareId, TextHttpResponseHandler textHttpResponseHandler);
}
