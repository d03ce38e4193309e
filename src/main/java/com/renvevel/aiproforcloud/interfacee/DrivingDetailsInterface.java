/*
 * Contract for a callback that shows the location of a ResourceInfo on a map through the given
 * MapManager.
 */
package com.renvevel.aiproforcloud.interfacee;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.MapManager;

public interface DrivingDetailsInterface {
    void displayLocationOnMap(ResourceInfo resourceInfo, MapManager mapManager);
}
