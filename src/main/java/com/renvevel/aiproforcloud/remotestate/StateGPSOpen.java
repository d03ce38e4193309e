/*
 * Shows an online device with GPS on, mirroring the GPS-closed state but with the open tip type
 * and button text, and it writes no log.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class StateGPSOpen extends State {
	public static StateGPSOpen getInstance() {
		return StateGPSOpenProduce.instance;
	}

	public static class StateGPSOpenProduce {
		public static final StateGPSOpen instance = new StateGPSOpen();
	}

	/**
	 * Needs a non-null stateObject, because all three view fields are dereferenced.
	 */
	@Override
	public void UpdateState(StateObject stateObject, DeviceStatusInfo deviceStatusInfo) {
		stateObject.multiImageTextTipView.setTipType(STATE_DEVICE_ONLINE_GPSOPEN);
		stateObject.remoteDeviceFunctionBar.setDeviceStatus(deviceStatusInfo);
		stateObject.tgBtn_GPS.setText(R.string.btn_gps_open);
		super.UpdateState(stateObject, deviceStatusInfo);
	}
}
