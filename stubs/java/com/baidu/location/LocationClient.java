// Stand-in for the Baidu location SDK's LocationClient (a location service): after start() it delivers one fix, read from a settings file, to the registered listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The fix comes from the properties file named by the system property "baidu.location.file",
 * or else stubs/location.properties under the working directory. It holds WGS-84 "latitude" and
 * "longitude" and the address fields "province", "city", "district", "street" (UTF-8). The
 * coordinates are converted to the coordinate type of the option (gcj02, bd09ll or wgs84). When
 * the file cannot be read the fix has no position (0, 0) and no address.
 */
public class LocationClient {
	public static final String SETTINGS_PROPERTY = "baidu.location.file";
	static final String DEFAULT_SETTINGS = "stubs/location.properties";

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Starts the client; one fix follows on the main looper unless stop() comes first. A start
	 * while started does nothing.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation readLocation() {
		BDLocation location = new BDLocation();
		Properties settings = new Properties();
		String file = System.getProperty(SETTINGS_PROPERTY, DEFAULT_SETTINGS);
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				settings.load(reader);
			} finally {
				reader.close();
			}
			double[] point = CoordinateConverter.fromWgs84(
					Double.parseDouble(settings.getProperty("latitude").trim()),
					Double.parseDouble(settings.getProperty("longitude").trim()),
					mOption.coorType);
			location.latitude = point[0];
			location.longitude = point[1];
		} catch (IOException e) {
			e.printStackTrace();
			return location;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return location;
		}
		if (mOption.isNeedAddress) {
			location.province = settings.getProperty("province");
			location.city = settings.getProperty("city");
			location.district = settings.getProperty("district");
			location.street = settings.getProperty("street");
		}
		return location;
	}
}
