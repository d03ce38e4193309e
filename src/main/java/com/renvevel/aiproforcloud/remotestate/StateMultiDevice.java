/*
 * Decorates another state when the account has several devices: it runs the inner state's
 * one-argument update, then lets the device bar switch devices.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.widget.RemoteDeviceFunctionBar;

public class StateMultiDevice extends State {
	State state;

	private StateMultiDevice() {
	}

	public static StateMultiDevice getInstance() {
		return StateMultiDeviceProduce.instance;
	}

	public static class StateMultiDeviceProduce {
		public static final StateMultiDevice instance = new StateMultiDevice();
	}

	public void setState(State state) {
		this.state = state;
	}

	public StateMultiDevice(State state) {
		this.state = state;
	}

	/**
	 * The change mode is set after the inner update, so it overrides any mode the inner state
	 * left; a null inner state throws NullPointerException.
	 */
	@Override
	public void UpdateState(StateObject stateObject) {
		this.state.UpdateState(stateObject);
		stateObject.remoteDeviceFunctionBar.setChangeMode(RemoteDeviceFunctionBar.ChangeMode.MODE_CHANGE);
	}
}
