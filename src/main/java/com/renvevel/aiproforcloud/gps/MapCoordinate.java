package com.renvevel.aiproforcloud.gps;

/**
 * A latitude and longitude in degrees.
 */
public class MapCoordinate {
	private double latitude;
	private double longitude;

	public MapCoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
