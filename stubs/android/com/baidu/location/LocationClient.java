// Stand-in for the Baidu location SDK's LocationClient: a device that reports one fix, from the system properties location.lat, location.lng and location.city, on start() and requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ignores the option; the real client applies its GPS and coordinate-type settings.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		requestLocation();
	}

	public void stop() {
	}

	public void requestLocation() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.lat", "39.915")),
				Double.parseDouble(System.getProperty("location.lng", "116.404")),
				System.getProperty("location.city", "北京市"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
