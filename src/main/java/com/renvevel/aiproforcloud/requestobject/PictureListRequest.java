/*
 * Describes one page of a user's picture list: the user, the page number, the page size and a
 * resource type that is always the picture value.
 */
package com.renvevel.aiproforcloud.requestobject;

public class PictureListRequest {
	Long userId;   //用户id
	int pageCount;  //页数
	int pageSize;	//页面最大的显示个数
	String resourceType;  // 图片值为Picture
	
	
	
	public PictureListRequest(Long userId, int pageCount,int pageSize) {
		super();
		this.userId = userId;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
		// The type is fixed, so callers cannot ask for other resource kinds through this class.
		this.resourceType = "Picture";
		
	}

	public Long getUserId() {
		return userId;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	
	public String getResourceType() {
		return resourceType;
	}

	
	
	
	
}
