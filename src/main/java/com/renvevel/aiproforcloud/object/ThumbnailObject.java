/*
 * Carries a map-positioned thumbnail: its bitmap, source URL, latitude and longitude, file name
 * and resource ID, all readable and replaceable through getters and setters.
 */
package com.renvevel.aiproforcloud.object;

import android.graphics.Bitmap;

public class ThumbnailObject {
	/**
	 * Stays null after the five-argument constructor until setBmp is called, so callers of getBmp
	 * must allow for null.
	 */
	private Bitmap bmp;
	private String url;
	private double latitude, longitude;
	private String mFileName;
	private String mResourceId;

	/**
	 * Full constructor for a bitmap that is already decoded; the url2 parameter becomes the url
	 * field.
	 */
	public ThumbnailObject(double latitude, double longitude, Bitmap bmp,
			String url2, String mFileName, String mResourceId) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.bmp = bmp;
		this.url = url2;
		this.mFileName = mFileName;
		this.mResourceId = mResourceId;
	}

	/**
	 * Leaves bmp unset; subclasses such as PictureThumbnailObject fill it in afterwards through
	 * setBmp.
	 */
	public ThumbnailObject(double latitude, double longitude, String url,
			String mFileName, String mResourceId) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.url = url;
		this.mFileName = mFileName;
		this.mResourceId = mResourceId;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the mFileName
	 */
	public String getmFileName() {
		return mFileName;
	}

	/**
	 * @param mFileName
	 *            the mFileName to set
	 */
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	/**
	 * @return the mResourceId
	 */
	public String getmResourceId() {
		return mResourceId;
	}

	/**
	 * @param mResourceId
	 *            the mResourceId to set
	 */
	public void setmResourceId(String mResourceId) {
		this.mResourceId = mResourceId;
	}

}
