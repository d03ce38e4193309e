/*
 * Decides which remote-control screen state applies and applies it to the views held in a shared
 * StateObject. updateState checks in priority order: login, then server link, then whether any
 * device exists, then the current device's status. It picks states from RemoteStateFactory, and
 * for device cases it wraps them in an online decoration where that applies and then in a
 * single-device or multi-device decoration. setStateObject must be called before updateState,
 * because the chosen state writes to those views.
 */
package com.renvevel.aiproforcloud.remotestate;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.factory.RemoteStateFactory;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

public class RemoteStateManager {
	/**
	 * Holds the views that every state writes to; the states shown dereference its fields, so a
	 * null value here throws NullPointerException.
	 */
	StateObject stateObject;
	State state;

	public void Logd(String s) {
		Application.Logd(TAG, s);
	}

	public static final String TAG = "AiproforRemote - RemoteStateManager";
	public static final int SIZE_ZERO = 0;
	public static final int SIZE_ONE = 1;

	private RemoteStateManager() {
	}

	public static RemoteStateManager getInstance() {
		return RemoteStateManagerProduce.instance;
	}

	private static class RemoteStateManagerProduce {
		static RemoteStateManager instance = new RemoteStateManager();
	}

	public void setStateObject(StateObject stateObject) {
		this.stateObject = stateObject;
	}

	/**
	 * Example: the user is logged in and linked, there are two devices, and the current one is
	 * online with GPS off. StateGPSClose sets the tip, the device bar and the button text, and is
	 * wrapped as online and then as multi-device. The final call then sets the bar to MODE_CHANGE.
	 */
	public void updateState() {
		Logd("150401 -- updateState");
		State multi = null;
		if (!UserInfoRecord.getInstance().getLoginState()) {
			Logd("150401 -- updateState -- TYPE_NOTLOGIN");
			multi = RemoteStateFactory
					.getState(RemoteStateFactory.RemoteStateType.TYPE_NOTLOGIN);
		} else if (!RemoteManager.getInstance().isNetworkLinked()) {
			Logd("150401 -- updateState -- TYPE_NOTLINKSERVICE");
			multi = RemoteStateFactory
					.getState(RemoteStateFactory.RemoteStateType.TYPE_NOTLINKSERVICE);
		} else if (RemoteManager.getInstance().getDeviceStatusInfoList().size() == SIZE_ZERO) {
			Logd("150401 -- updateState -- TYPE_NOTDEVICE");
			multi = RemoteStateFactory
					.getState(RemoteStateFactory.RemoteStateType.TYPE_NOTDEVICE);
		} else {
			Logd("150401 -- updateState -- else");
			DeviceStatusInfo deviceStatusInfo = RemoteManager.getInstance()
					.getCurrentDeviceStatusInfo2();
			State multiDecorationStateState = null;
			// Device-level states receive the status through the two-argument UpdateState here,
			// before any wrapping; the one-argument call at the end handles the decorations.
			switch (deviceStatusInfo.nState) {
			case DeviceStatusInfo.STATUS_NOTONLINE:
				Logd("150401 -- updateState -- else -- STATUS_NOTONLINE");
				multi = RemoteStateFactory
						.getState(RemoteStateFactory.RemoteStateType.TYPE_NOTONLINE);
				multi.UpdateState(stateObject, deviceStatusInfo);
				break;
			case DeviceStatusInfo.STATUS_ONLINE:
				// An online device gets a GPS-specific state first, which then becomes the inner
				// state of the online decoration.
				if (deviceStatusInfo.bGPSState) {
					Logd("150401 -- updateState -- else -- STATUS_ONLINE -- TYPE_GPSOPEN");
					multiDecorationStateState = RemoteStateFactory
							.getState(RemoteStateFactory.RemoteStateType.TYPE_GPSOPEN);
				} else {
					Logd("150401 -- updateState -- else -- STATUS_ONLINE -- TYPE_GPSCLOSE");
					multiDecorationStateState = RemoteStateFactory
							.getState(RemoteStateFactory.RemoteStateType.TYPE_GPSCLOSE);
				}
				multiDecorationStateState.UpdateState(stateObject,
						deviceStatusInfo);
				multi = RemoteStateFactory
						.getState(
								RemoteStateFactory.RemoteDecorationStateType.TYPE_ONLINE,
								multiDecorationStateState);
				Logd("150401 -- updateState -- else -- STATUS_ONLINE");
				break;
			case DeviceStatusInfo.STATUS_UNKNOWN:
				Logd("150401 -- updateState -- else -- TYPE_UNKOWN");
				multi = RemoteStateFactory
						.getState(RemoteStateFactory.RemoteStateType.TYPE_UNKOWN);
				multi.UpdateState(stateObject, deviceStatusInfo);
				break;
			// Any nState other than 0, 1 or 2 is handled as unknown.
			default:
				multi = RemoteStateFactory
						.getState(RemoteStateFactory.RemoteStateType.TYPE_UNKOWN);
				multi.UpdateState(stateObject, deviceStatusInfo);
				break;
			}

			// More than one device lets the bar change device; a single device shows it fixed.
			if (RemoteManager.getInstance().getDeviceStatusInfoList().size() > SIZE_ONE) {
				multi = RemoteStateFactory
						.getState(
								RemoteStateFactory.RemoteDecorationStateType.TYPE_MULTI,
								multi);
				Logd("150401 -- updateState -- else -- TYPE_MULTI");
			} else {
				multi = RemoteStateFactory
						.getState(
								RemoteStateFactory.RemoteDecorationStateType.TYPE_SINGLE,
								multi);
				Logd("150401 -- updateState -- else -- TYPE_SINGLE");
			}

		}
		// For the three early branches this is the only call, so those states act only through
		// their one-argument UpdateState.
		multi.UpdateState(stateObject);
	}

}
