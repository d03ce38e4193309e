/*
 * Bundles a list of alarm record data with a success flag, both fixed at construction because no
 * setters exist.
 */
package com.renvevel.aiproforcloud.event;

import com.renvevel.aiproforcloud.jsonobject.AlarmRecordData;

import java.util.ArrayList;

//报警事件返回时发出的事件
public class AlarmRecordEvent {
    private ArrayList<AlarmRecordData> mDatas;
    /**
     * Kept beside the list so receivers can check the outcome before they read the data.
     */
    private boolean mSuccess;

    public AlarmRecordEvent(ArrayList<AlarmRecordData> mDatas, boolean mSuccess) {
        this.mDatas = mDatas;
        this.mSuccess = mSuccess;
    }

    public ArrayList<AlarmRecordData> getmDatas() {
        return mDatas;
    }

    public boolean ismSuccess() {
        return mSuccess;
    }
}
