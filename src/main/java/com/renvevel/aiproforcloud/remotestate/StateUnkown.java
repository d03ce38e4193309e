/*
 * Shows a device whose status is unknown: it sets the unknown tip and passes the status to the
 * device bar, leaving the buttons as they were.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class StateUnkown extends State {
	public static StateUnkown getInstance() {
		return StateUnkownProduce.instance;
	}

	private static class StateUnkownProduce {
		public static final StateUnkown instance = new StateUnkown();
	}

	/**
	 * RemoteStateManager also routes unrecognized nState values to this state.
	 */
	@Override
	public void UpdateState(StateObject stateObject, DeviceStatusInfo deviceStatusInfo) {
		stateObject.multiImageTextTipView.setTipType(STATE_DEVICE_UNKOWN);
		stateObject.remoteDeviceFunctionBar.setDeviceStatus(deviceStatusInfo);
		super.UpdateState(stateObject, deviceStatusInfo);
	}
}
