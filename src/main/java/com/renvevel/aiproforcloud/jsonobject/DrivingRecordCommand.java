package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for the driving records of the user's products; the product ids are added one by one.
 */
public class DrivingRecordCommand {
	private long userId;
	private List<Long> productIds = new ArrayList<Long>();

	public DrivingRecordCommand(long userId) {
		this.userId = userId;
	}

	public void addProductId(long productId) {
		productIds.add(productId);
	}
}
