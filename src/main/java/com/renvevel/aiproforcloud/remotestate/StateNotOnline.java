/*
 * Shows an offline device: it sets the offline tip, still passes the status to the device bar, and
 * hides the GPS and photo buttons.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;

import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class StateNotOnline extends State {
	public static StateNotOnline getInstance() {
		return StateNotOnlineProduce.instance;
	}

	private static class StateNotOnlineProduce {
		public static final StateNotOnline instance = new StateNotOnline();
	}

	/**
	 * Hides both buttons itself, whereas the GPS states only relabel the GPS button and leave
	 * visibility to the online decoration.
	 */
	@Override
	public void UpdateState(StateObject stateObject, DeviceStatusInfo deviceStatusInfo) {
		stateObject.multiImageTextTipView.setTipType(STATE_DEVICE_NOT_ONLINE);
		stateObject.remoteDeviceFunctionBar.setDeviceStatus(deviceStatusInfo);
		stateObject.tgBtn_GPS.setVisibility(View.GONE);
		stateObject.btn_RemotePhoto.setVisibility(View.GONE);
		super.UpdateState(stateObject,deviceStatusInfo);
	}
}
