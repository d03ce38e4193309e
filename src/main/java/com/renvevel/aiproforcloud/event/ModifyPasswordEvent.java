/*
 * Reports only whether a password change succeeded, through one flag fixed at construction.
 */
package com.renvevel.aiproforcloud.event;

public class ModifyPasswordEvent {
    private boolean mSuccess;

    public ModifyPasswordEvent(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
