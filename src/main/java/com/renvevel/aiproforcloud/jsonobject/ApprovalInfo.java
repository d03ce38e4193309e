/*
 * Request body that pairs a share id with the id of the user logged in when the object is created.
 */
package com.renvevel.aiproforcloud.jsonobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

public class ApprovalInfo {
    long userId;
    String shareId;

    public ApprovalInfo(String shareId) {
        this.userId = UserInfoRecord.getInstance().getLoginUserId();
        this.shareId = shareId;
    }

    public long getUserId() {
        return userId;
    }

    public String getShareId() {
        return shareId;
    }
}
