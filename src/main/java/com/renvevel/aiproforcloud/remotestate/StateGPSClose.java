/*
 * Shows an online device with GPS off: it sets the tip type, hands the status to the device bar
 * and labels the GPS button with the close text.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class StateGPSClose extends State {
	public void Logd(String s) {
		Application.Logd(getClass().getCanonicalName(), s);
	}

	public static StateGPSClose getInstance() {
		return StateGPSCloseProduce.instance;
	}

	public static class StateGPSCloseProduce {
		public static final StateGPSClose instance = new StateGPSClose();
	}

	/**
	 * RemoteStateManager calls this before wrapping the state; the super call reaches the empty
	 * default in State.
	 */
	@Override
	public void UpdateState(StateObject stateObject, DeviceStatusInfo deviceStatusInfo) {
		Logd("150401 -- UpdateState -- STATE_DEVICE_ONLINE_GPSCLOSE "+STATE_DEVICE_ONLINE_GPSCLOSE);
		stateObject.multiImageTextTipView.setTipType(STATE_DEVICE_ONLINE_GPSCLOSE);
		stateObject.remoteDeviceFunctionBar.setDeviceStatus(deviceStatusInfo);
		stateObject.tgBtn_GPS.setText(R.string.btn_gps_close);
		super.UpdateState(stateObject, deviceStatusInfo);
	}
}
