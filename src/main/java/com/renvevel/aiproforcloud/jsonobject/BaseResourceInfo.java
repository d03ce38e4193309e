package com.renvevel.aiproforcloud.jsonobject;

/**
 * What the resource grids read from (and set on) a cloud resource.
 */
public interface BaseResourceInfo {
	String getId();

	void setId(String id);

	String getFileName();

	void setFileName(String fileName);

	float getLatitude();

	float getLongitude();
}
