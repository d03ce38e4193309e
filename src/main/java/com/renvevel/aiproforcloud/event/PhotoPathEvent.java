/*
 * Holds a photo path string; unlike the other events here, the path can be replaced after
 * construction through its setter.
 */
package com.renvevel.aiproforcloud.event;

public class PhotoPathEvent {
    private String mPhotoPath;

    public PhotoPathEvent(String mPhotoPath) {
        this.mPhotoPath = mPhotoPath;
    }

    public String getmPhotoPath() {
        return mPhotoPath;
    }

    public void setmPhotoPath(String mPhotoPath) {
        this.mPhotoPath = mPhotoPath;
    }
}
