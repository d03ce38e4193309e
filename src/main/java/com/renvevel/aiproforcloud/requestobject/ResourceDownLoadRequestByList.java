/*
 * Batch form of a download request: a map of file entries plus the login user id.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import java.util.Map;

public class ResourceDownLoadRequestByList {
	Map<String, String> fileEntry;
	String userId;
	
	public ResourceDownLoadRequestByList(Map<String, String> strFileEntry) {
		
		// The map reference is kept as given, so later changes the caller makes to it show through
		// getFileEntry.
		fileEntry = strFileEntry;
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
	}
	
	
	public Map<String, String> getFileEntry() {
		return fileEntry;
	}	
	public String getUserId() {
		return userId;
	}


	

	
}
