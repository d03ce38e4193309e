/*
 * Decoration applied to online devices: it makes the GPS and photo buttons visible, undoing the
 * GONE that the offline and no-device states set.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;

import com.renvevel.aiproforcloud.app.Application;

public class StateOnline extends State {
	/**
	 * The inner state, set through the constructor or setState.
	 */
	State state;

	public void Logd(String s) {
		Application.Logd(getClass().getCanonicalName(), s);
	}

	private StateOnline() {
	}

	public static StateOnline getInstance() {
		return StateOnlineProduce.instance;
	}

	public static class StateOnlineProduce {
		public static final StateOnline instance = new StateOnline();
	}

	public void setState(State state) {
		this.state = state;
	}

	public StateOnline(State state) {
		this.state = state;
	}

	@Override
	public void UpdateState(StateObject stateObject) {
		Logd("150401 -- UpdateState -- VISIBLE");
		stateObject.tgBtn_GPS.setVisibility(View.VISIBLE);
		stateObject.btn_RemotePhoto.setVisibility(View.VISIBLE);
		super.UpdateState(stateObject);
	}
}
