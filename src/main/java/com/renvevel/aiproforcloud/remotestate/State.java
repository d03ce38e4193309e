/*
 * Base for the remote screen states: it holds the tip-type codes passed to the tip view, and two
 * UpdateState variants that do nothing by default, so each subclass overrides only the one it
 * uses.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public abstract class State {
	public static final int STATE_NOT_LOGIN = 0;
	public static final int STATE_NOT_LINKSERVICE = 1;
	public static final int STATE_NOT_DEVICE = 2;
	public static final int STATE_DEVICE_ONLINE_GPSOPEN = 3;
	public static final int STATE_DEVICE_ONLINE_GPSCLOSE = 4;
	public static final int STATE_DEVICE_NOT_ONLINE = 5;
	public static final int STATE_DEVICE_UNKOWN = 6;

	public void UpdateState(StateObject stateObject) {
	};

	public void UpdateState(StateObject stateObject, DeviceStatusInfo deviceStatusInfo) {
	};;
}
