package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;

/**
 * Reply carrying one page of shares.
 */
public class Share {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private ArrayList<ShareData> data;

	public boolean isSuccess() {
		return success;
	}

	public ArrayList<ShareData> getData() {
		return data;
	}
}
