package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.data.GpsInfo;

/**
 * Parses comma-separated GPS text from the network into GpsInfo.
 */
public class GpsInfoFromNetwork {
	
	/**
	 * There are 17 kinds information in the GPSInfo char[] or String
	 * $GPRMC
	 * UTC time
	 * Status;A-positioning;V-not positioning
	 * Latitude
	 * N/S
	 * Longitude
	 * E/W
	 * Speed Over Ground
	 * Track Angle
	 * UTCDate
	 * GPS Format Mode
	 * CheckSum
	 * ,
	 * ,
	 * ,
	 * ,
	 */
	public static final int INFO_NUM = 17;
	public static final String STR_COMMA = ",";
	public static final String STR_INFO_VALID = "A";
	public static final String STR_INFO_INVALID = "V";
	
	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	
	/**
	 * Singleton mode below
	 */
	private GpsInfoFromNetwork()
	{
		
	};
	
	public static class GpsInfoFromNetworkProduce {
		public static GpsInfoFromNetwork instance = new GpsInfoFromNetwork();
	}
	
	public static GpsInfoFromNetwork getInstance() {
		return GpsInfoFromNetworkProduce.instance;
	}
	
	public GpsInfo parseGPSInfoStr(String strGPSInfo)
	{
		String[] paramSections = strGPSInfo.split(STR_COMMA);
		
		double longitude = 0;
		double latitude = 0;
		double speed = 0;
		try{
			// Field 7 is multiplied by 1.852, knots to km/h; for example 10 gives 18.52.
			speed = (Double.parseDouble(paramSections[7])) * 1.852d;
			// Fields are degrees, minutes and seconds scaled by 10^7. Any bad or missing field
			// sets all three values to 0.
			longitude = (Double.parseDouble(paramSections[1])) + (Double.parseDouble(paramSections[2]))/60 + (Double.parseDouble(paramSections[3]))/10000000/3600;
			latitude = (Double.parseDouble(paramSections[4])) + (Double.parseDouble(paramSections[5]))/60 + (Double.parseDouble(paramSections[6]))/10000000/3600;
		}
		catch(Exception e){
			longitude = 0;
			latitude = 0;
			speed = 0;
			return new GpsInfo(longitude, latitude, speed, false);
		}
		
			
		// The valid flag is set only when the first character is 'A'; an empty string throws here.
		return new GpsInfo(longitude, latitude, speed, (strGPSInfo.charAt(0)) == 'A');
	}
	
	/**
	 * return decimal, not DMS
	 * @param nDegree
	 * @param nMinute
	 * @param nSecond
	 * @return
	 */
	private double GPSPosDMS2Degree(int nDegree, int nMinute, double nSecond)
	{
		double fTemp = 0;
		double fDegree = nDegree;
		// Integer division, so nMinute/60 is 0 for 0–59.
		double fMinute = nMinute/60;
		fTemp = fTemp/3600/10000000;
		return fDegree + fMinute + fTemp;
	}
}
