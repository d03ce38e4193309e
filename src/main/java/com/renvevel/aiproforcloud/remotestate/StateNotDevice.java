/*
 * Shows the no-device tip and hides the device bar, the GPS button and the photo button. It
 * overrides only the one-argument UpdateState, so the two-argument call does nothing.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;

public class StateNotDevice extends State {
	public static StateNotDevice getInstance() {
		return StateNotDeviceProduce.instance;
	}

	public static class StateNotDeviceProduce {
		public static final StateNotDevice instance = new StateNotDevice();
	}

	@Override
	public void UpdateState(StateObject stateObject) {
		stateObject.multiImageTextTipView.setTipType(STATE_NOT_DEVICE);
		stateObject.remoteDeviceFunctionBar.hide();
		stateObject.tgBtn_GPS.setVisibility(View.GONE);
		stateObject.btn_RemotePhoto.setVisibility(View.GONE);
	}
}
