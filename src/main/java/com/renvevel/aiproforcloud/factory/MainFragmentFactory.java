/*
 * Maps a main-menu index to a newly created fragment for that screen, returning null when the
 * index has no screen. Each call builds a fresh fragment instance, so callers own the result and
 * nothing is cached between calls. The index constants are the keys the switch uses, and ITEMNUM
 * bounds the accepted range.
 */
package com.renvevel.aiproforcloud.factory;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.fragment.FocusUser;
import com.renvevel.aiproforcloud.fragment.LocalMicroVideoFragment;
import com.renvevel.aiproforcloud.fragment.LocalPictureFragment;
import com.renvevel.aiproforcloud.fragment.MineCollectFragment;
import com.renvevel.aiproforcloud.fragment.MyCloudFragment;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.fragment.SquareFragment;
import com.renvevel.aiproforcloud.fragment.UserInfoFragment;

public class MainFragmentFactory {

    public static final String TAG = "AiproForCloud-MainFragmentFactory";
    /** Main menu DriveFileFragment */
    public static final int DRIVEFILE_FRAGEMENT = 0;
    /** Main menu RealTime Video Fragement */
    public static final int VIDEOFILE_FRAGEMENT = 1;
    /** Main menu RealTime Picture Fragement */
    public static final int PICTUREFILE_FRAGEMENT = 2;
    /** Main menu Remote Monitoring Fragment */
    public static final int REMOTEMOTORING_FRAGEMENT = 3;
    /** Main menu User Fragment */
    public static final int USER_FRAGEMENT = 4;
    /** Main menu My Cloud Fragment */
    public static final int MY_CLOUD_FRAGMENT = 5;
    /** Main menu Square Fragment */
    public static final int SQUARE_FRAGMENT = 6;
    /** Main menu Local Picture Fragment */
    public static final int LOCAL_PICTURE_FRAGMENT = 7;
    /** Main menu Local Video Fragment */
    public static final int LOCAL_VIDEO_FRAGMENT = 8;
    /** Main menu Focus Fragemnt */
    public static final int FOCUS_FRAGMENT = 9;
    /** Main menu Mine Collection Fragment */
    public static final int MineCollect_FRAGMENT = 10;

    /**
     * One past the highest index; getFunctionItem rejects any value equal to it or greater before
     * it switches.
     */
    public static final int ITEMNUM = 11;// 总个数，最后一个

    public static void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    /**
     * Returns null for indices 0, 1 and 2 and for values at or above ITEMNUM, because no case
     * creates a fragment for them; for example, index 4 gives a new UserInfoFragment while index 1
     * gives null. Negative values pass the bound check but fall to the default branch and also
     * return null, so callers must check the result for null.
     */
    public static MainFragment getFunctionItem(int itemNum) {
        MainFragment mFragment = null;
        // Logs the requested index before any check, so rejected values still appear in the log.
        Logd("150227 - index = " + itemNum);
        if (itemNum < ITEMNUM) {
            switch (itemNum) {
                case REMOTEMOTORING_FRAGEMENT:
                    mFragment = new Remote2Fragment();
                    break;
                case USER_FRAGEMENT:
                    mFragment = new UserInfoFragment();
                    break;
                case MY_CLOUD_FRAGMENT:
                    mFragment = new MyCloudFragment();
                    break;
                case SQUARE_FRAGMENT:
                    mFragment = new SquareFragment();
                    break;
                case LOCAL_PICTURE_FRAGMENT:
                    mFragment = new LocalPictureFragment();
                    break;
                case LOCAL_VIDEO_FRAGMENT:
                    mFragment = new LocalMicroVideoFragment();
                    break;
                case FOCUS_FRAGMENT:
                    mFragment = new FocusUser();
                    break;
                case MineCollect_FRAGMENT:
                    mFragment = new MineCollectFragment();
                    break;
                default:
                    break;
            }
        }
        return mFragment;
    }

}
