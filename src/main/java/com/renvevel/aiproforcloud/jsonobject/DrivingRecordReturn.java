package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply carrying driving records.
 */
public class DrivingRecordReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private DrivingRecordInfo[] data;

	public DrivingRecordInfo[] getData() {
		return data;
	}
}
