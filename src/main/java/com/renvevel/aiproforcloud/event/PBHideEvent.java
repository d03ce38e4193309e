/*
 * Carries one int index, set at construction and readable through its getter.
 */
package com.renvevel.aiproforcloud.event;

public class PBHideEvent {
    private int mIndexInt;

    public PBHideEvent(int mIndexInt) {
        this.mIndexInt = mIndexInt;
    }

    public int getmIndexInt() {
        return mIndexInt;
    }
}
