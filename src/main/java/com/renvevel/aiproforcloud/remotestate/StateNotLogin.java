/*
 * Shows the not-logged-in tip and hides the device bar, the GPS button and the photo button. It is
 * the first case RemoteStateManager checks, ahead of any network or device test.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;

public class StateNotLogin extends State {
	public static StateNotLogin getInstance() {
		return StateNotLoginProduce.instance;
	}

	public static class StateNotLoginProduce {
		public static final StateNotLogin instance = new StateNotLogin();
	}

	@Override
	public void UpdateState(StateObject stateObject) {
		stateObject.multiImageTextTipView.setTipType(STATE_NOT_LOGIN);
		stateObject.remoteDeviceFunctionBar.hide();
		stateObject.tgBtn_GPS.setVisibility(View.GONE);
		stateObject.btn_RemotePhoto.setVisibility(View.GONE);
	}
}
