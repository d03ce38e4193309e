package com.renvevel.aiproforcloud.jsonobject;

/**
 * One GPS point of a driving record; sorted by time, earliest first.
 */
public class DeviceGPSData implements Comparable<DeviceGPSData> {
	private double latitude;
	private double longitude;
	private double course;
	private float speed;
	private long time;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int compareTo(DeviceGPSData another) {
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
