package com.renvevel.aiproforcloud.networklibrary;

/**
 * One alarm record of a device as the jniNetwork native library hands it to
 * Callback.callbackAlarmHistory; nothing in the app reads its contents.
 */
public class AlarmRecord {
}
