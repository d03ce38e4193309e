package com.renvevel.aiproforcloud.requestobject;

public class DrivingRequest {
	long userId;	//用户id
	Long productId;	//产品id

	/**
	 * Asks for the driving records of one of the user's products.
	 */
	public DrivingRequest(long userId, Long productId) {
		this.userId = userId;
		this.productId = productId;
	}
}
