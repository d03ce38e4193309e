package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;

/**
 * Reply carrying one page of the user's alarm records.
 */
public class AlarmRecord {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private ArrayList<AlarmRecordData> data;

	public boolean isSuccess() {
		return success;
	}

	public ArrayList<AlarmRecordData> getData() {
		return data;
	}
}
