/*
 * Same shape as the hide counterpart: one int index fixed when the event is built.
 */
package com.renvevel.aiproforcloud.event;

public class PBShowEvent {
    private int mIndexInt;

    public PBShowEvent(int mIndexInt) {
        this.mIndexInt = mIndexInt;
    }

    public int getmIndexInt() {
        return mIndexInt;
    }
}
