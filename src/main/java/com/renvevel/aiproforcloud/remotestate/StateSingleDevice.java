/*
 * Decorates another state when the device list holds exactly one entry: it runs the inner state's
 * update, then sets the device bar to MODE_NOT_CHANGE.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.widget.RemoteDeviceFunctionBar;

/**
 * 单设备时的装饰状态：设备栏不可切换
 * */
public class StateSingleDevice extends State {
	State state;

	public static StateSingleDevice getInstance() {
		return StateSingleDeviceProduce.instance;
	}

	/**
	 * The no-arg form backs the shared instance, which needs setState before UpdateState is
	 * called.
	 */
	public StateSingleDevice(){
		
	}
	
	public static class StateSingleDeviceProduce {
		public static final StateSingleDevice instance = new StateSingleDevice();
	}

	public void setState(State state) {
		this.state = state;
	}

	public StateSingleDevice(State state) {
		this.state = state;
	}

	/**
	 * The mode is set after the inner update, so it wins; the inner state must be set first, or
	 * this throws NullPointerException.
	 */
	@Override
	public void UpdateState(StateObject stateObject) {
		this.state.UpdateState(stateObject);
		stateObject.remoteDeviceFunctionBar.setChangeMode(RemoteDeviceFunctionBar.ChangeMode.MODE_NOT_CHANGE);
	}
}
