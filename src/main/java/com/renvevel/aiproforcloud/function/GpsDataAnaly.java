/*
 * Parses one subtitle line into public fields: a header with a timestamp, then longitude,
 * latitude, speed and X, Y and Z acceleration, split by six '/' characters. parseGPSData finds the
 * separators and passes each slice to a field parser joined by &&, so parsing stops at the first
 * field that fails. Each parser writes its fields as it succeeds, so after a false result earlier
 * fields hold new values and later ones keep old values. Number errors give false, but an empty or
 * short field throws StringIndexOutOfBoundsException.
 */
package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.app.Application;

public class GpsDataAnaly
{
	static final private String TAG = "Aipro-GpsDataAnaly";
	private static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}
	public int mbYear;
	public int mbMonth;
	public int mbDay;
	public int mbHour;
	public int mbMinute;
	public int mbSecond;
	/**
	 * Hemisphere letters 'E'/'W' and 'N'/'S'; the numeric latitude and longitude fields carry no
	 * sign from them.
	 */
	public char mcLatitudeSymbol;
	public char mcLongitudeSymbol;
	public double mfLatitude;
	public double mfLongitude;
	public double mdSpeed;
	public int miXAcceleration;
	public int miYAcceleration;
	public int miZAcceleration;
	public boolean mbGPSDataValid;
	
	public boolean parseGPSData(String strSubtitle)
	{
		boolean bStatus = false;
		if(strSubtitle != null)
		{
			int[] iValueIndex = new int[6 /* positions of the six '/' separators */];
			for(int i = 0; i < 6; i ++)
			{
				if(i == 0)
				{
					iValueIndex[i] = strSubtitle.indexOf('/', 0);
				}
				else
				{
					// Each search starts just past the previous separator, so the positions rise
					// strictly; any missing one returns false before any field is parsed.
					iValueIndex[i] = strSubtitle.indexOf('/', iValueIndex[i - 1] + 1);
				}
				if(iValueIndex[i] == -1)
					return bStatus;
			}
			if(strSubtitle.length() > 26)/* fields: head and time, longitude, latitude, speed, X data, Y data, Z data */
			{
				// The last slice stops one character before the end, so the line's final character
				// is never parsed.
				bStatus = (parseHeadAndTime(strSubtitle.substring(0, iValueIndex[0])) 
								&& parseLongitude (strSubtitle.substring(iValueIndex[0] + 1, iValueIndex[1]))
								&& parseLatitude (strSubtitle.substring(iValueIndex[1] + 1, iValueIndex[2]))
								&& parseSpeed (strSubtitle.substring(iValueIndex[2] + 1, iValueIndex[3]))
								&& parseXData (strSubtitle.substring(iValueIndex[3] + 1, iValueIndex[4]))
								&& parseYData (strSubtitle.substring(iValueIndex[4] + 1, iValueIndex[5]))
								&& parseZData (strSubtitle.substring(iValueIndex[5] + 1, strSubtitle.length() - 1)) );
			}		
		}
		return bStatus;
	}
	
	private boolean parseHeadAndTime(String strSubSubtitle)
	{
		// Expects "renvevel", one separator character, then the time; a head shorter than 8
		// characters throws StringIndexOutOfBoundsException, which is not caught.
		return strSubSubtitle.substring(0, 8).equals("renvevel")
						&& parseTime(strSubSubtitle.substring(9, strSubSubtitle.length()));
	}

	private boolean parseTime(String strSubSubtitle)
	{
		boolean bStatus = false;
		try
		{
			// Fixed positions: a four-digit year at 0 to 3, then two-digit month, day, hour and
			// minute each after one separator character (at 5, 8, 11, 14), and seconds from 17 to
			// the end.
			mbYear = Integer.parseInt(strSubSubtitle.substring(0, 4));
			mbMonth = Integer.parseInt(strSubSubtitle.substring(5, 7));
			mbDay = Integer.parseInt(strSubSubtitle.substring(8, 10));
			mbHour = Integer.parseInt(strSubSubtitle.substring(11, 13));
			mbMinute = Integer.parseInt(strSubSubtitle.substring(14, 16));
			mbSecond = Integer.parseInt(strSubSubtitle.substring(17, strSubSubtitle.length()));
			bStatus = true;
		}
		catch(NumberFormatException ne)
		{
			
		}
		return bStatus;
	}
	
	private boolean parseLongitude(String strSubSubtitle)
	{
		boolean bStatus = false;
		// The first character picks the hemisphere; any other character gives false before the
		// number is read.
		if(strSubSubtitle.charAt(0) == 'E')
			mcLongitudeSymbol = 'E';
		else if(strSubSubtitle.charAt(0) == 'W')
			mcLongitudeSymbol = 'W';
		else
			return bStatus;
		try
		{
			// The symbol is already stored when a NumberFormatException from the number parse
			// makes this return false.
			mfLongitude = getLongitude(strSubSubtitle);
			bStatus = true;
		}
		catch(NumberFormatException ne)
		{
			
		}
		return bStatus;
	}
	
	private boolean parseLatitude(String strSubSubtitle)
	{
		boolean bStatus = false;
		if(strSubSubtitle.charAt(0) == 'N')
			mcLatitudeSymbol = 'N';
		else if(strSubSubtitle.charAt(0) == 'S')
			mcLatitudeSymbol = 'S';
		else
			return bStatus;
		try
		{
			mfLatitude = getLatitude(strSubSubtitle);
			bStatus = true;
		}
		catch(NumberFormatException ne)
		{
			
		}
		return bStatus;
	}
	
	private boolean parseSpeed(String strSubSubtitle)
	{
		boolean bStatus = false;
		try
		{
			mdSpeed = Double.parseDouble(strSubSubtitle);
			bStatus = true;
		}
		catch(NumberFormatException ne)
		{
			
		}
		return bStatus;
	}
	
	private boolean parseXData(String strSubSubtitle)
	{
		boolean bStatus = false;
		if(strSubSubtitle.charAt(0) == 'X')
		{
			try
			{
				// Skips the letter and the character after it, and drops the last character: in
				// "X:-5;" only "-5" is parsed.
				miXAcceleration = Integer.parseInt(strSubSubtitle.substring(2, strSubSubtitle.length() - 1));
				bStatus = true;
			}
			catch(NumberFormatException ne)
			{
				
			}	
		}
		return bStatus;
	}
	
	private boolean parseYData(String strSubSubtitle)
	{
		boolean bStatus = false;
		if(strSubSubtitle.charAt(0) == 'Y')
		{
			try
			{
				miYAcceleration = Integer.parseInt(strSubSubtitle.substring(2, strSubSubtitle.length() - 1));
				bStatus = true;
			}
			catch(NumberFormatException ne)
			{
				
			}
		}
		return bStatus;
	}
	
	private boolean parseZData(String strSubSubtitle)
	{
		boolean bStatus = false;
		if(strSubSubtitle.charAt(0) == 'Z')
		{
			try
			{
				// Unlike X and Y the end is kept, since parseGPSData already cut the line's last
				// character off this slice.
				miZAcceleration = Integer.parseInt(strSubSubtitle.substring(2, strSubSubtitle.length()));
				bStatus = true;
			}
			catch(NumberFormatException ne)
			{
				
			}	
		}
		return bStatus;
	}
	
	private double getLongitude(String strSubSubtitle)
	{
		// Three-digit degrees after the symbol, index 4 skipped, minutes at 5 to 6, seconds from 7
		// to the end: "E113x2530.0" gives 113, 25, 30.0, then 113.425 degrees. Seconds pass
		// through float before widening.
		int iLng = Integer.parseInt(strSubSubtitle.substring(1, 4));
		int iLngMinute = Integer.parseInt(strSubSubtitle.substring(5, 7));
		double dLngSecond = Float.parseFloat(strSubSubtitle.substring(7, strSubSubtitle.length()));
		return GPSPosDMS2Degree(iLng, iLngMinute, dLngSecond);
	}
	
	private double getLatitude(String strSubSubtitle)
	{
		// Two-digit degrees and a fixed seconds slice at 6 to 10: "N22x3036.00" gives 22, 30,
		// 36.00, then 22.51; a field shorter than 11 characters throws
		// StringIndexOutOfBoundsException.
		int iLat = Integer.parseInt(strSubSubtitle.substring(1, 3));
		int iLatMinute = Integer.parseInt(strSubSubtitle.substring(4, 6));
		double dLatSecond = Float.parseFloat(strSubSubtitle.substring(6, 11));
		return GPSPosDMS2Degree(iLat, iLatMinute, dLatSecond);
	}
	
	private double GPSPosDMS2Degree(int nDegree, int nMinute, double nSecond)
	{
		double fDegree = nDegree;
		// Minutes and seconds become a fraction of a degree: 30 minutes 36 seconds is (1800 + 36)
		// / 3600 = 0.51. No hemisphere sign is applied.
		double fTemp = (nMinute * 60 + nSecond) / 3600.0;
		return fDegree + fTemp;
	}
		
	
}
