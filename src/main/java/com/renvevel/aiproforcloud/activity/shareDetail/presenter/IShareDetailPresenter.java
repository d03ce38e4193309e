/*
 * Presenter contract for the share detail screen, merging the comment, thumbnail, picture and
 * video-URL presenter interfaces and adding a request for all comments of one share by id.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.presenter;

import com.renvevel.aiproforcloud.presenter.ICommentPresenter;
import com.renvevel.aiproforcloud.presenter.ILoadPicturePresenter;
import com.renvevel.aiproforcloud.presenter.ILoadThumbPresenter;
import com.renvevel.aiproforcloud.presenter.ILoadVideoUrlPresenter;

public interface IShareDetailPresenter extends ICommentPresenter,ILoadThumbPresenter,ILoadPicturePresenter,ILoadVideoUrlPresenter {
    void getAllcomments(String shareId);
}
