/*
 * Names one resource to download by file name and resource id, and tags it with the login user id.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

public class ResourceDownLoadRequest {
	String fileName;
	String resourceId;
	String userId;
	
	public ResourceDownLoadRequest(String fileName,String resourceId) {
		this.fileName = fileName;
		this.resourceId = resourceId;
		// The user id is captured as text when the object is built, not when it is sent.
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
	}
	
	
	public String getFileName() {
		return fileName;
	}
	public String getResourceId() {
		return resourceId;
	}

	public String getUserId() {
		return userId;
	}


	

	
}
