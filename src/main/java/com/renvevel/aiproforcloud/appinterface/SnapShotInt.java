/*
 * Reports a snapshot's outcome: saved image path on success, failure without details.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface SnapShotInt {
	public void SnapShotSuccess(String bmpPath);
	public void SnapShotFailue();
}
