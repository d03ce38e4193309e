/*
 * Four button callbacks for next, previous, share and driving-statistics actions.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface DrivingDisplayBarInt {
	public void onBtnNext();
	public void onBtnPre();
	public void onBtnShared();
	public void onBtnDrivingStatistics();
}
