package com.renvevel.aiproforcloud.requestobject;

public class ResouceseListRequest {
	long userId;   //用户id
	String resourceType;  // "Picture" 或 "Video"
	int pageCount;  //页数
	int pageSize;	//页面最大的显示个数

	/**
	 * Same request as PictureListRequest, with the resource type given by the caller.
	 */
	public ResouceseListRequest(long userId, String resourceType, int pageCount, int pageSize) {
		this.userId = userId;
		this.resourceType = resourceType;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
	}
}
