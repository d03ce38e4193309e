package com.renvevel.aiproforcloud.httpreturn;

/**
 * One product (device) bound to the user. The constructor takes the values in the column order of
 * the local product table.
 */
public class ProductInfoReturn {
	private int id;
	private int version;
	private String description;
	private String name;
	private String number;
	private String isRegister;

	public ProductInfoReturn(int id, int version, String description, String name,
			String number, String isRegister) {
		this.id = id;
		this.version = version;
		this.description = description;
		this.name = name;
		this.number = number;
		this.isRegister = isRegister;
	}

	public int getId() {
		return id;
	}

	public int getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getIsRegister() {
		return isRegister;
	}
}
