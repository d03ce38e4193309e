/*
 * Provides a DrivingDetailsInterface implementation whose displayLocationOnMap accepts a resource
 * and map manager but does nothing with them.
 */
package com.renvevel.aiproforcloud.Implement;

import com.renvevel.aiproforcloud.interfacee.DrivingDetailsInterface;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.manager.MapManager;

public class DrivingDetailsImpl implements DrivingDetailsInterface {
    @Override
    public void displayLocationOnMap(ResourceInfo info, MapManager mapManager) {
    }
}
