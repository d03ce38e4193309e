/*
 * Carries comment text, the target share id and the login user id.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

public class PiazzaCommentAddRequest {
	String commentContent;
	String userId;  	//用户id
	String shareId;
	


	public PiazzaCommentAddRequest(String commentContent,String shareId) {
		this.commentContent = commentContent;
		// The user id is read once here, so the request keeps the id of whoever was logged in when
		// it was built.
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		this.shareId = shareId;
	}
	
	public String getCommentContent() {
		return commentContent;
	}

	public String getShareId() {
		return shareId;
	}
	public String getUserId() {
		return userId;
	}


	
	
}
