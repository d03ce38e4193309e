/*
 * Builds Android intent filters for broadcast receivers by mapping an integer category to a fixed
 * set of action strings. Callers either get a fresh filter or pass an existing one, so several
 * categories can be combined onto a single filter. Logging goes through the application's shared
 * logger under this class's tag.
 */
package com.renvevel.aiproforcloud.factory;

import android.content.IntentFilter;

import com.renvevel.aiproforcloud.app.Application;

public class IntentFilterFactory {
    public static final int INTENTFILTER_NUM = 10;
    /**
     * The category ids below are the values getIntentFilter accepts; each one selects one group of
     * actions.
     */
    public static final int INTENTFILTER_LOGINORLOGOUT_CHANGE = 0;
    public static final int INTENTFILTER_PRODUCT_CHANGE = 1;// 产品
    public static final int INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE = 2;
    public static final int INTENTFILTER_CLOUD_RESOURCE_CHANGE = 3;
    public static final int INTENTFILTER_DEVICE_CHANGE = 4;
    public static final int INTENTFILTER_REMOTE_SERVICE_CHANGE = 5;
    public static final int INTENTFILTER_REMOTE_GPS_CHANGE = 6;
    public static final int INTENTFILTER_REMOTE_GPS_HASPIC = 7;

    public static void Logd(String msg) {
        Application.Logd("IntentFilterFactory", msg);
    }

    /**
     * Starts from an empty filter, so the result holds only the actions of the one category
     * requested.
     */
    public static IntentFilter getIntentFilter(int itemNum) {
        IntentFilter mIntentFilter = new IntentFilter();
        return getIntentFilter(itemNum, mIntentFilter);
    }

    /**
     * Adds actions to the given filter and returns that same object, so calls can be chained to
     * merge categories; for example, passing category 0 and then 5 yields a filter with seven
     * actions. An unknown number matches no case and returns the filter unchanged. A null filter
     * with a known number throws NullPointerException on the first addAction.
     */
    public static IntentFilter getIntentFilter(int itemNum, IntentFilter mIntentFilter) {
        switch (itemNum) {
            case INTENTFILTER_LOGINORLOGOUT_CHANGE:
                mIntentFilter.addAction("aiproforcloud_login_success");
                mIntentFilter.addAction("aiproforcloud_logout_success");
                mIntentFilter.addAction("aiproforcloud_logout_timeout");
                break;
            // The cases are not in numeric order, which has no effect because each case ends in a
            // break.
            case INTENTFILTER_CLOUD_RESOURCE_CHANGE:// 资料库资源
                mIntentFilter.addAction("aiproforcloud_get_resource_record");
                mIntentFilter.addAction("aiproforcloud_get_resource_record_failure");
                break;
            case INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE:
                mIntentFilter.addAction("aiproforcloud_get_driving_record");
                break;
            case INTENTFILTER_PRODUCT_CHANGE:
                mIntentFilter.addAction("aiproforcloud_get_product_completely");
                mIntentFilter.addAction("aiproforcloud_remove_product");
                break;
            case INTENTFILTER_DEVICE_CHANGE:
                mIntentFilter.addAction("aiproforcloud_device_number_update");
                break;
            case INTENTFILTER_REMOTE_SERVICE_CHANGE:
                mIntentFilter.addAction("aiproforcloud_remote_service_linked");
                mIntentFilter.addAction("aiproforcloud_remote_service_break");
                mIntentFilter.addAction("aiproforcloud_remote_network_fail");
                mIntentFilter.addAction("aiproforcloud_get_remote_device_list");
                break;
            case INTENTFILTER_REMOTE_GPS_CHANGE:
                mIntentFilter.addAction("aiproforcloud_remote_gps_open");
                mIntentFilter.addAction("aiproforcloud_remote_gps_close");
                break;
            case INTENTFILTER_REMOTE_GPS_HASPIC:
                mIntentFilter.addAction("aiproforcloud_remote_live_map_pic");
                break;
        }
        return mIntentFilter;
    }

}
