package com.renvevel.aiproforcloud.jsonobject;

/**
 * A picture or video kept on the phone, as stored in the local resource database. The altitude
 * field holds the latitude, as the database column of that name does.
 */
public class LocalResourceInfo {
	private String fileName;
	private String filePath;
	private long fileSize;
	private String uploadTime;
	private String type;
	private float altitude;
	private float longitude;
	private String gpsInfoId;
	private String resourceId;
	private String productId;
	private byte[] bitmapByte;

	public LocalResourceInfo(String fileName, String filePath, long fileSize, String uploadTime,
			String type, float altitude, float longitude, String gpsInfoId, String resourceId,
			String productId, byte[] bitmapByte) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.uploadTime = uploadTime;
		this.type = type;
		this.altitude = altitude;
		this.longitude = longitude;
		this.gpsInfoId = gpsInfoId;
		this.resourceId = resourceId;
		this.productId = productId;
		this.bitmapByte = bitmapByte;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public String getType() {
		return type;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getGpsInfoId() {
		return gpsInfoId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getProductId() {
		return productId;
	}

	public byte[] getBitmapByte() {
		return bitmapByte;
	}
}
