package com.renvevel.aiproforcloud.gps;

/**
 * Converts GPS (WGS-84) coordinates to the Baidu map's BD-09 coordinates with the published
 * formulas: WGS-84 to GCJ-02 (the Krasovsky-ellipsoid offset, applied only inside China), then
 * GCJ-02 to BD-09.
 */
public class CoordinateConvert {
	
	static final double PI = Math.PI;
	static final double X_PI = Math.PI * 3000.0 / 180.0;
	// Krasovsky 1940 semi-major axis and eccentricity squared
	static final double A = 6378245.0;
	static final double EE = 0.00669342162296594323;
	
	/**
	 * Returns null for a position that is no fix: out of range, or 0,0 as sent by a device
	 * without GPS.
	 */
	public static MapCoordinate WGS84_To_BD09(double lat, double lon) {
		if (Double.isNaN(lat) || Double.isNaN(lon) || lat < -90 || lat > 90 || lon < -180 || lon > 180
				|| (lat == 0 && lon == 0)) {
			return null;
		}
		MapCoordinate gcj = WGS84_To_GCJ02(lat, lon);
		return GCJ02_To_BD09(gcj.getLatitude(), gcj.getLongitude());
	}
	
	static MapCoordinate WGS84_To_GCJ02(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new MapCoordinate(lat, lon);
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new MapCoordinate(lat + dLat, lon + dLon);
	}
	
	static MapCoordinate GCJ02_To_BD09(double lat, double lon) {
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new MapCoordinate(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
	
	static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}
	
	static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}
	
	static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
