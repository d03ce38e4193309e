package com.renvevel.aiproforcloud.jsonobject;

/**
 * Bind or unbind request: the product's serial number and the user.
 */
public class ProductNumber {
	private String productNumber;
	private long userId;

	public ProductNumber(String productNumber, long userId) {
		this.productNumber = productNumber;
		this.userId = userId;
	}
}
