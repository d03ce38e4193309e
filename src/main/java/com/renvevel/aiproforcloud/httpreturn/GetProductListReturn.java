package com.renvevel.aiproforcloud.httpreturn;

/**
 * Reply carrying the products bound to the user.
 */
public class GetProductListReturn {
	private boolean success;
	private boolean hasErrors;
	private String errorMessage;
	private ProductInfoReturn[] data;

	public ProductInfoReturn[] getData() {
		return data;
	}
}
