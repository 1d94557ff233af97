// Stand-in for the Baidu location SDK's LocationClient. It reports the position the system property
// "baidu.location" gives, as "lat,lng,城市名[,address]" (the address defaults to the city name).
// Without that setting (or with one it cannot read) there is no fix, as on a device without signal:
// the report has locType BDLocation.TypeCriteriaException and no city or address. Reports go to the
// registered listeners on the main thread: one after start(), one after each requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROPERTY = "baidu.location";
	static final float RADIUS = 30f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	/** The stand-in needs nothing from the context. */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	/** Reports not yet delivered are dropped. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a report will follow; 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		report();
		return 0;
	}

	private void report() {
		final BDLocation location = current();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				List<BDLocationListener> to;
				synchronized (LocationClient.this) {
					to = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : to)
					listener.onReceiveLocation(location);
			}
		});
	}

	/** The position the setting gives now. */
	static BDLocation current() {
		String setting = System.getProperty(PROPERTY);
		if (setting != null) {
			String[] parts = setting.split(",", 4);
			try {
				if (parts.length >= 3 && !parts[2].trim().isEmpty()) {
					double lat = Double.parseDouble(parts[0].trim());
					double lng = Double.parseDouble(parts[1].trim());
					String city = parts[2].trim();
					String address = parts.length == 4 && !parts[3].trim().isEmpty() ? parts[3].trim() : city;
					return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, RADIUS, city, address);
				}
			} catch (NumberFormatException e) {
				// read as no fix
			}
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, null, null);
	}
}
