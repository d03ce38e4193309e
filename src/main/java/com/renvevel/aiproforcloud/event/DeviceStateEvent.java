/*
 * Carries no data; its arrival alone signals a device state change.
 */
package com.renvevel.aiproforcloud.event;

//设备状态发生改变时发出的事件
public class DeviceStateEvent {
    public DeviceStateEvent() {
    }
}
