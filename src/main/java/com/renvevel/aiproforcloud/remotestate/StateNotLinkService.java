/*
 * Shows the tip for a missing server link and hides the device bar, the GPS button and the photo
 * button. RemoteStateManager uses it when the user is logged in but not network-linked.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;

public class StateNotLinkService extends State {
	public static StateNotLinkService getInstance() {
		return StateNotLinkServiceProduce.instance;
	}

	public static class StateNotLinkServiceProduce {
		public static final StateNotLinkService instance = new StateNotLinkService();
	}

	@Override
	public void UpdateState(StateObject stateObject) {
		stateObject.multiImageTextTipView.setTipType(STATE_NOT_LINKSERVICE);
		stateObject.remoteDeviceFunctionBar.hide();
		stateObject.tgBtn_GPS.setVisibility(View.GONE);
		stateObject.btn_RemotePhoto.setVisibility(View.GONE);
	}
}
