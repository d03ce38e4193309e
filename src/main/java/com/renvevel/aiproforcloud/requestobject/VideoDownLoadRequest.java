/*
 * Download request for a map of file entries of a caller-chosen resource type, stamped with the
 * login user id.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import java.util.Map;

public class VideoDownLoadRequest {
	Map<String, String> fileEntry;
	String resourceType;
	String userId;  	//用户id

	public VideoDownLoadRequest(Map<String, String> strFileEntry ,String type) {
		this.fileEntry = strFileEntry;
		this.resourceType = type;
		// Unlike PictureListRequest, the type comes from the caller rather than a fixed value, and
		// the map is kept by reference.
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
	}
	
	public Map<String, String> getFileEntry() {
		return fileEntry;
	}

	public String getUserId() {
		return userId;
	}

	public String getResourceType() {
		return resourceType;
	}

	
	
}
