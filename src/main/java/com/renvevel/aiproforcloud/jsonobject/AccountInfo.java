package com.renvevel.aiproforcloud.jsonobject;

/**
 * A user's account as the server sends it and as it is kept in the preferences, with the cloud
 * storage use in the nested Capacity.
 */
public class AccountInfo {
	private long id;
	private int version;
	private String userAccount;
	private String userPassword;
	private String name;
	private String description;
	private String region;
	private int gender;
	private String email;
	private String telePhone;
	private String createDate;
	private String createOwner;
	private long lastModifyTime;
	private String salt;
	private boolean disabled;
	private Capacity capacity;

	/**
	 * Cloud storage of the account, in bytes.
	 */
	public static class Capacity {
		private long totalCapacity;
		private long usedCapacity;

		public long getTotalCapacity() {
			return totalCapacity;
		}
		public void setTotalCapacity(long totalCapacity) {
			this.totalCapacity = totalCapacity;
		}
		public long getUsedCapacity() {
			return usedCapacity;
		}
		public void setUsedCapacity(long usedCapacity) {
			this.usedCapacity = usedCapacity;
		}
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateOwner() {
		return createOwner;
	}
	public long getLastModifyTime() {
		return lastModifyTime;
	}
	public String getSalt() {
		return salt;
	}
	public boolean getDisabled() {
		return disabled;
	}
	public Capacity getCapacity() {
		return capacity;
	}
	public void setCapacity(Capacity capacity) {
		this.capacity = capacity;
	}
}
