/*
 * Mutable serializable bean that describes one share. It holds the sharer's id, name and account,
 * plus an address id, the share time and a description. It also holds three string maps for
 * content ids, file entries and share URLs, seven int counters and a thumbnail index id. Each
 * field has a plain getter and setter with no validation, so unset counters read 0 and unset maps
 * read null. For Java serialization to succeed, any map stored here must be a Serializable
 * implementation.
 */
package com.renvevel.aiproforcloud.jsonobject;

import java.io.Serializable;
import java.util.Map;

public class ShareData implements Serializable{
	private int userId;
	private String userName;
	private String userAccount;
	private String addressId;
	private long shareTime;
	private String shareDescription;
	/**
	 * The three map fields store whatever reference the setter receives. The getters return that
	 * same instance, so changes made through either side are seen by the other.
	 */
	private Map<String, String> contentIdMap;
	private Map<String, String> fileEntry;
	/**
	 * The counters are plain ints with no bounds checks, so a setter accepts negative values or
	 * any other int.
	 */
	private int resourceCount;
	private int resourceStoreCount;
	private int commentCount;
	private int collectionCount;
	private int approvalCount;
	private int visitCount;
	private int transferCount;
	private String shareId;
	private Map<String, String> shareUrl;
	
	/**
	 * The accessors keep the upper-case "ID" spelling, so callers use getThumbnailIndexID and
	 * setThumbnailIndexID rather than a "...Id" form.
	 */
	private String thumbnailIndexID;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public long getShareTime() {
		return shareTime;
	}
	public void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}
	public String getShareDescription() {
		return shareDescription;
	}
	public void setShareDescription(String shareDescription) {
		this.shareDescription = shareDescription;
	}
	public Map<String, String> getContentIdMap() {
		return contentIdMap;
	}
	public void setContentIdMap(Map<String, String> contentIdMap) {
		this.contentIdMap = contentIdMap;
	}
	public Map<String, String> getFileEntry() {
		return fileEntry;
	}
	public void setFileEntry(Map<String, String> fileEntry) {
		this.fileEntry = fileEntry;
	}
	public int getResourceCount() {
		return resourceCount;
	}
	public void setResourceCount(int resourceCount) {
		this.resourceCount = resourceCount;
	}
	public int getResourceStoreCount() {
		return resourceStoreCount;
	}
	public void setResourceStoreCount(int resourceStoreCount) {
		this.resourceStoreCount = resourceStoreCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getCollectionCount() {
		return collectionCount;
	}
	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
	public int getApprovalCount() {
		return approvalCount;
	}
	public void setApprovalCount(int approvalCount) {
		this.approvalCount = approvalCount;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	public int getTransferCount() {
		return transferCount;
	}
	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}
	public String getShareId() {
		return shareId;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public Map<String, String> getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(Map<String, String> shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getThumbnailIndexID() {
		return thumbnailIndexID;
	}
	public void setThumbnailIndexID(String thumbnailIndexID) {
		this.thumbnailIndexID = thumbnailIndexID;
	}
}
