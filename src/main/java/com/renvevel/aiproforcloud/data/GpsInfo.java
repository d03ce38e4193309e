/*
 * Holds one GPS reading, with longitude, latitude, speed and a validity flag, as public mutable
 * fields.
 */
package com.renvevel.aiproforcloud.data;

/**
 * gps信息类型
 */
public class GpsInfo {
	/** 经度 */
	public double mfLongitude;
	/** 纬度  */
	public double mfLatitude;
	/** 速度  */
	public double mdSpeed;
	/** gps信息是否有效可用   */
	public boolean mbGPSDataValid;
	/**
	 * Stores the values exactly as given, with no range check, so a reading marked invalid still
	 * carries whatever coordinates were passed in.
	 */
	public GpsInfo(double mfLongitude, double mfLatitude, double mdSpeed, boolean mbGPSDataValid) {
		super();
		this.mfLongitude = mfLongitude;
		this.mfLatitude = mfLatitude;
		this.mdSpeed = mdSpeed;
		this.mbGPSDataValid = mbGPSDataValid;
	}
	@Override
	public String toString() {
		return "GpsInfo [ mfLongitude=" + mfLongitude + ", mfLatitude="
				+ mfLatitude + ", mdSpeed=" + mdSpeed + ", mbGPSDataValid="
				+ mbGPSDataValid + "]";
	}
	
	
}
