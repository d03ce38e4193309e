/*
 * Pairs a message string with a long user id; both are set only by the constructor and read
 * through getters.
 */
package com.renvevel.aiproforcloud.event;

public class FocusEvent {
    private String mMsg;
    private long mUserId;

    public FocusEvent(String mMsg, long mUserId) {
        this.mMsg = mMsg;
        this.mUserId = mUserId;
    }

    public String getMsg() {
        return mMsg;
    }

    public long getUserId() {
        return mUserId;
    }
}
