/*
 * Bundles a map of content ids, a free-text share description and the login user id into one share
 * request.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

import java.util.Map;

public class ResourceShareToPiaza {
	Map<String, String> contentIdMap;
	String shareDescription;
	String userId;  	//用户id

	public ResourceShareToPiaza(Map<String, String> strFileEntry ,String shareDe) {
		// The map is stored by reference, not copied, and the user id is fixed at construction.
		contentIdMap = strFileEntry;
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		shareDescription = shareDe;
	}
	
	public Map<String, String> getContentIdMap() {
		return contentIdMap;
	}

	public String getShareDescription() {
		return shareDescription;
	}
	public String getUserId() {
		return userId;
	}


	
	
}
