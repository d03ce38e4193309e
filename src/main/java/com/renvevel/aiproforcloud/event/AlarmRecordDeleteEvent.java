/*
 * Wraps a string list for alarm-record deletion; the getter returns the same list reference the
 * constructor stored.
 */
package com.renvevel.aiproforcloud.event;

import java.util.ArrayList;

//删除报警事件时发出的事件
public class AlarmRecordDeleteEvent {
    private ArrayList<String> mLists;

    public AlarmRecordDeleteEvent(ArrayList<String> mLists) {
        this.mLists = mLists;
    }

    public ArrayList<String> getmLists() {
        return mLists;
    }
}
