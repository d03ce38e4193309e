/*
 * Holds the metadata of one resource as a serializable value object, and provides the name, id and
 * coordinate accessors that BaseResourceInfo requires. The second constructor fills the owner,
 * name, upload time, type, coordinates, id and device. Every other field starts at zero, null or
 * false. After construction, only the file name and id can be changed. All other fields are read
 * through getters only.
 */
package com.renvevel.aiproforcloud.jsonobject;

import java.io.Serializable;

public class ResourceInfo implements BaseResourceInfo, Serializable{
	private Long userId;
	private String fileName;
	private Long fileSize;
	private String description;
	private Long uploadTime;
	private String type;
	private float latitude;
	private float longitude;
	private String gpsInfoId;
	private String id;
	private Long deviceId;
	private String deviceType;
	private boolean isInBuffer;
	private String resourceIndexId;
	
	/**
	 * Leaves every field at its Java default: the Long and String fields are null, latitude and
	 * longitude are 0.0f, and isInBuffer is false.
	 */
	public ResourceInfo() {
	
	}
	
	/**
	 * The tempLog argument is stored as longitude. The fields not passed in are set explicitly:
	 * fileSize becomes 0, isInBuffer becomes false, and description, gpsInfoId, deviceType and
	 * resourceIndexId become null.
	 */
	public ResourceInfo(Long tempUserId,String tempFileName,Long tempUploadTime,String tempType,float tempLat,
			float tempLog,String tempId,Long tempdeviceId){
		userId = tempUserId;
		fileName = tempFileName;
		fileSize = 0l;
		description = null;
		uploadTime = tempUploadTime;
		type = tempType;
		latitude = tempLat;
		longitude = tempLog;
		gpsInfoId = null;
		id = tempId;
		deviceId = tempdeviceId;
		deviceType = null;
		isInBuffer = false;
		resourceIndexId = null;
	}
	public Long getUserId() {
		return userId;
	}
	@Override
	public String getFileName() {
		return fileName;
	}
	@Override
	public void setFileName(String fileName) {
		this.fileName=fileName;
	}
	@Override
	public void setId(String id) {
		this.id=id;
	}
	public Long getFileSize() {
		return fileSize;
	}
	public String getDescription() {
		return description;
	}
	public Long getUploadTime() {
		return uploadTime;
	}
	public String getType() {
		return type;
	}
	@Override
	public float getLatitude() {
		return latitude;
	}
	@Override
	public float getLongitude() {
		return longitude;
	}
	public String getGpsInfoId() {
		return gpsInfoId;
	}
	@Override
	public String getId() {
		return id;
	}
	public Long getDeviceId() {
		return deviceId;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public boolean isInBuffer() {
		return isInBuffer;
	}
	public String getResourceIndexId() {
		return resourceIndexId;
	}
	@Override
	public String toString() {
		return "ResourceInfo [userId=" + userId + ", fileName=" + fileName
				+ ", fileSize=" + fileSize + ", description=" + description
				+ ", uploadTime=" + uploadTime + ", type=" + type
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", gpsInfoId=" + gpsInfoId + ", id=" + id + ", deviceId="
				+ deviceId + ", deviceType=" + deviceType + ", isInBuffer="
				+ isInBuffer + ", resourceIndexId=" + resourceIndexId + "]";
	}

	
}
