/*
 * Holds the player-page state for one share: whether it is collected, approved and commented, the
 * matching counts, and whether its author is followed. Each field is set and read independently,
 * and no setter touches another field. Being Serializable, an instance can be put into an Intent
 * extra or a Bundle to carry this state between screens.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.view;

import java.io.Serializable;

/**
 * 用于存储当前播放器的一些状态,如视频是否被评论,视频是否被点赞,是否关注该用户等
 */

public class CommentState implements Serializable {

    private boolean mIsCollected;

    //播放页面中，收藏数的控制

    public boolean ismIsCollected() {
        return mIsCollected;
    }

    public void setmIsCollected(boolean mIsCollected) {
        this.mIsCollected = mIsCollected;
    }

    /**
     * The counts are plain ints with no bounds checks, and changing a flag does not adjust its
     * count. A caller that toggles collection, approval or comment must also update the matching
     * count itself.
     */
    private int mCollectionCount;

    public int getmCollectionCount() {
        return mCollectionCount;
    }

    public void setmCollectionCount(int mCollectionCount) {
        this.mCollectionCount = mCollectionCount;
    }


    //播放页面中，点赞数的控制

    private boolean mIsApproved;

    public boolean ismIsApproved() {
        return mIsApproved;
    }

    public void setmIsApproved(boolean mIsApproved) {
        this.mIsApproved = mIsApproved;
    }

    private int mApprovalCount;

    public int getmApprovalCount() {
        return mApprovalCount;
    }

    public void setmApprovalCount(int mApprovalCount) {
        this.mApprovalCount = mApprovalCount;
    }



    //播放页面中，评论数等的控制

    private boolean mIsCommented;

    public boolean ismIsCommented() {
        return mIsCommented;
    }

    public void setmIsCommented(boolean mIsCommented) {
        this.mIsCommented = mIsCommented;
    }

    private int mCommentCount;

    public int getmCommentCount() {
        return mCommentCount;
    }

    public void setmCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }


    // 是否关注该用户相关

    private boolean mIsFocused;

    public boolean ismIsFocused() {
        return mIsFocused;
    }

    public void setmIsFocused(boolean mIsFocused) {
        this.mIsFocused = mIsFocused;
    }
}
