/*
 * Holds one device's ID, its online state and its GPS flag, and turns the state into a localized
 * tip string.
 */
package com.renvevel.aiproforcloud.networklibrary;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

public class DeviceStatusInfo {
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_NOTONLINE = 0;
	public static final int STATUS_UNKNOWN = 2;
	public int nState;
	public boolean bGPSState;
	public String strDevID;

	public DeviceStatusInfo(String strDevID) {
		super();
		this.strDevID = strDevID;
	}

	public DeviceStatusInfo() {

	}

	/**
	 * Picks the tip from nState alone, and any value outside 0 to 2 gets the same text as
	 * STATUS_UNKNOWN. An instance built with the no-arg constructor has nState 0, so it reads as
	 * not online.
	 */
	public String getStateDescript() {
		String s = "";
			switch (nState) {
			case STATUS_NOTONLINE:
				s = Application.getInstance().getAppString(R.string.tip_remote_not_online);
				break;
			case STATUS_ONLINE:
				s = Application.getInstance().getAppString(R.string.tip_remote_online_gpsclose);
				break;
			case STATUS_UNKNOWN:
				s = Application.getInstance().getAppString(R.string.tip_remote_unknow);
				break;
			default:
				s = Application.getInstance().getAppString(R.string.tip_remote_unknow);
				break;
			}
		return s;
	}
}
