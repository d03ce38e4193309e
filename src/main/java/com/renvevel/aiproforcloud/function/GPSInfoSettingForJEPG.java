package com.renvevel.aiproforcloud.function;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads and writes GPS EXIF tags of a JPEG file.
 */
public class GPSInfoSettingForJEPG {
	
	/**
	 * Information of latitude and longitude is defined as below.
	 * LATITUDE_NORTH: north latitude
	 * LATITUDE_SOUTH: south latitude
	 * LONGITUDE_EAST: east longitude
	 * LONGITUDE_WEST: west longitude.
	 * These constants can be used in method "setGPSInfo".
	 */
	private static final String LATITUDE_NORTH = "N";
	private static final String LATITUDE_SOUTH = "S";
	private static final String LONGITUDE_EAST = "E";
	private static final String LONGITUDE_WEST = "W";
	
	/**
	 * method for setting GPS information into the picture with JPEG format.
	 * @param filePath: absolute path of the picture to be set.
	 * @param isSouth: boolean value, determine the latitude, south or not
	 * @param latitude: latitude value
	 * @param isEast: boolean value, determine the longitude, east or not
	 * @param longitude: longitude value
	 * @return
	 */
	public static boolean setGPSInfo(String filePath, boolean isSouth, double latitude, boolean isEast, double longitude)
	{
		boolean bSucess = false;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			return bSucess;
		}
		
		// The sign of latitude and longitude is not used; the hemisphere comes only from the
		// flags, so pass absolute values.
		if(isSouth)
		{
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_SOUTH);
		}
		else
		{
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_NORTH);
		}
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(latitude));
		
		if(isEast)
		{
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_EAST);
		}
		else
		{
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_WEST);
		}
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(longitude));
		try {
			exif.saveAttributes();
			bSucess = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bSucess;
	}
	
	/**
	 * 获取照片中的维度
	 * @param filePath 图片的全路径名
	 * @return
	 */
	public static String getLatitude(String filePath)
	{
		String latitude = null;
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(filePath);
		} catch (IOException e) {
			return latitude;
		}
		latitude = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		return latitude;
	}
	
	/**
	 * 获取照片中的经度
	 * @param filePath 图片的全路径名
	 * @return
	 */
	public static String getLongitude(String filePath)
	{
		String longitude = null;
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(filePath);
		} catch (IOException e) {
			return longitude;
		}
		longitude = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		return longitude;
	}
	
	/**
	 * decimal to DMS format, latitude or longitude
	 * @param coord input latitude or longitude
	 * @return coord regard as degree, minute and second
	 */
	private static String decimalToDMS(double coord) {  
        double mod = coord % 1;  
        int intPart = (int)coord;  

        String degrees = String.valueOf(intPart);  

        coord = mod * 60;  
        mod = coord % 1;  
        intPart = (int)coord;  
        if (intPart < 0) {  
            // Convert number to positive if it's negative.  
            intPart *= -1;  
        }  
        String minutes = String.valueOf(intPart);  

        coord = mod * 60;  
        intPart = (int)coord;  
        if (intPart < 0) {  
            // Convert number to positive if it's negative.  
            intPart *= -1;  
        }  
        String seconds = String.valueOf(intPart);  

        String output = degrees + "/1," + minutes + "/1," + seconds + "/1";  

        return output;  
    } 
}
