package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply carrying the GPS points of a driving record.
 */
public class DeviceGPSDataReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private DeviceGPSData[] data;

	public DeviceGPSData[] getData() {
		return data;
	}
}
