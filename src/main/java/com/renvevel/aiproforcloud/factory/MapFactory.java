/*
 * Hands out a map manager for a chosen provider id, with a no-argument form that uses the default
 * id.
 */
package com.renvevel.aiproforcloud.factory;

import com.renvevel.aiproforcloud.manager.MapManager;
import com.renvevel.aiproforcloud.manager.MapManagerForBaidu;

public class MapFactory {
    public static final int MAP_BAIDU = 0;
    public static final int MAP_GOOGLE = 1;
    public static final int MAP_DEFAULT = MAP_BAIDU;

    public static MapManager getMapManager() {
        return getMapManager(MAP_DEFAULT);
    }


    /**
     * Every id, known or not, is answered with MapManagerForBaidu.getInstance(), so the argument
     * does not change the result.
     */
    public static MapManager getMapManager(int mapNum) {
        MapManager mMapManager = null;

        switch (mapNum) {
            case MAP_BAIDU:
                mMapManager = MapManagerForBaidu.getInstance();
                break;
            case MAP_GOOGLE:
                mMapManager = MapManagerForBaidu.getInstance();
                break;
            default:
                mMapManager = MapManagerForBaidu.getInstance();
                break;
        }

        return mMapManager;
    }

}
