/*
 * Pairs a user id with a logout time. Both are set once in the constructor and exposed only
 * through getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LogoutObject {
    Long userId;
    Long loginoutTime;

    public LogoutObject(Long userId, Long loginoutTime) {
        this.userId = userId;
        this.loginoutTime = loginoutTime;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getLoginoutTime() {
        return loginoutTime;
    }

}
