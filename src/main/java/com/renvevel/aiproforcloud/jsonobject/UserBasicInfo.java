/*
 * Carries a user's basic profile: name, description, region and an int gender code, all fixed by
 * the constructor. The account is read live from the UserInfoRecord singleton rather than stored
 * with the profile.
 */
package com.renvevel.aiproforcloud.jsonobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

public class UserBasicInfo {
    private String userAccount;
    private String name;
    private String description;
    private String userRegion;
    private int userGender;

    public UserBasicInfo() {}

    public UserBasicInfo(String name, String description,
            int userGender, String userRegion) {
        this.name = name;
        this.description = description;
        this.userGender = userGender;
        this.userRegion = userRegion;
    }

    /**
     * Returns the login user name that UserInfoRecord holds at the time of each call, so two calls
     * can differ if the login changes in between.
     */
    public String getUserAccount() {
        return UserInfoRecord.getInstance().getLoginUserName();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public int getUserGender() {
        return userGender;
    }
}
