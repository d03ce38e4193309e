package com.renvevel.aiproforcloud.function;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.renvevel.aiproforcloud.app.Application;

import java.util.List;

/**
 * Wraps the GPS provider of LocationManager. It forwards fixes and enable or disable events to one
 * GpsLocationListener at a time.
 */
public class LocationFunction {
	private static final String GPS_PROVIDER =  LocationManager.GPS_PROVIDER;
	private static final int GPSINFO_INTERVAL = 2000; // get the gps location
														// every 2000ms
	private Context context;
	private boolean isHaveGPSProvider;
	private boolean isGPSEnable;
	private LocationManager locationManager;
	GpsLocationListener gpsLocationListener;
	private Location location;

	public void logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	private static class LocationFunctionProduce {
		public static LocationFunction instance = new LocationFunction(Application.getInstance());
	}


	/**
	 * isHaveGPSProvider starts false and is only ever set to true, in getProvider. Once a GPS
	 * provider has been found, it stays recorded.
	 */
	public LocationFunction(Context context) {
		super();
		this.context = context;
		this.isHaveGPSProvider = false;
		this.setLatitudeAndLongitude();

	}
	
	public static LocationFunction getInstance() {
		return LocationFunctionProduce.instance;
	}

	public void setLatitudeAndLongitude() {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		getProvider();
	}

	/**
	 * The last known location, possibly null, is pushed to the new listener right away. Updates
	 * only start when a GPS provider exists.
	 */
	public void setLocationListener(GpsLocationListener gpsLocationListener) {
		this.gpsLocationListener = gpsLocationListener;
		if (isHaveGPSProvider) {
			updateLocation(location);
			startListener();
		}
	}

	/**
	 * Sends a broadcast and a settings widget poke to enable GPS. The provider string from
	 * Settings.Secure is not checked for null before contains is called.
	 */
	public void turnGPSOn() {
		Intent intent = new Intent(
				"android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", true);
		context.sendBroadcast(intent);

		String provider = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if (!provider.contains("gps")) { // if gps is disabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			context.sendBroadcast(poke);
		}
	}

	public void turnGPSOff() {
	}

	public boolean getHaveGpsProvider() {
		getProvider();
		return isHaveGPSProvider;
	}
	public boolean getIsGPSEnable() {
		isGPSEnable();
		return isGPSEnable;
	}

	public Location getLocation(){
		return location;
	}
	
	/**
	 * The updates are removed only when a provider was found, matching the condition under which
	 * startListener ran.
	 */
	public void removeLocationListener() {
		gpsLocationListener = null;
		if (isHaveGPSProvider) {
			locationManager.removeUpdates(locationListener);
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			updateProviderState(true);
			isGPSEnable = true;
		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider clears the cached fix, so getLocation returns null until a new
			// fix arrives.
			location = null;
			updateProviderState(false);
			isGPSEnable = false;

		}

		@Override
		public void onLocationChanged(Location location) {
			LocationFunction.this.location = location;
			updateLocation(location);
		}
	};

	private void startListener() {
		// Asks for fixes at most every 2000 ms, or after a move of 0.1 m.
		locationManager.requestLocationUpdates(GPS_PROVIDER, GPSINFO_INTERVAL,
				(float) 0.1, locationListener);
	}

	private void updateLocation(Location location) {
		if (gpsLocationListener != null) {
			gpsLocationListener.gpsInfo(location);
		}
	}

	private void updateProviderState(boolean state) {
		if (gpsLocationListener != null) {
			gpsLocationListener.gpsStateChange(state);
		}
	}

	private void getProvider() {
		List<String> list = locationManager.getAllProviders();
		logd("list = " + "providerList" + " = " + list);
		if (list.contains(GPS_PROVIDER)) {
			isHaveGPSProvider = true;
		}

	}

	private void isGPSEnable() {
		isGPSEnable = locationManager.isProviderEnabled(GPS_PROVIDER);
	}

	public interface GpsLocationListener {
		public void gpsInfo(Location location);

		public void gpsStateChange(boolean enable);
	}
}
