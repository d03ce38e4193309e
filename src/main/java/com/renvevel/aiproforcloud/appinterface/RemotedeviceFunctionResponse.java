/*
 * Single callback invoked when a change of device is requested.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface RemotedeviceFunctionResponse {
	void onClickChangeDevice();

}
