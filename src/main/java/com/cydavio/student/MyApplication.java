package com.cydavio.student;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The app: keeps the open screens, starts the map, and holds the Baidu location client, handing
 * results to the LocationCallback registered at the time.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	// Open screens
	private List<BaseActivity> activityList = new LinkedList<BaseActivity>();

	private LocationClient mLocationClient;
	// The callback waiting for a location
	private LocationCallback locationCallback;
	// The last good fix
	private BDLocation location;
	private Handler handler;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		// 地图
		SDKInitializer.initialize(this);
		// 定位
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// City and address wanted
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// The result goes to the callback on the main thread
				final boolean ok = isFix(bdLocation);
				if (ok) {
					location = bdLocation;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						LocationCallback callback = locationCallback;
						if (callback != null) {
							if (ok) {
								callback.success();
							} else {
								callback.error();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * A good fix: GPS (61), network (161), offline (66), cache (65).
	 */
	private static boolean isFix(BDLocation bdLocation) {
		if (bdLocation == null) {
			return false;
		}
		int type = bdLocation.getLocType();
		return type == 61 || type == 161 || type == 66 || type == 65;
	}

	public void addActivity(BaseActivity activity) {
		activityList.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		activityList.remove(activity);
	}

	/**
	 * Registers the callback and starts locating; null only unregisters.
	 */
	public void setLocationCallback(LocationCallback callback) {
		locationCallback = callback;
		if (callback != null) {
			startLocation();
		}
	}

	/**
	 * Asks for a location once more, for callback.
	 */
	public void requestLocation(LocationCallback callback) {
		setLocationCallback(callback);
	}

	private void startLocation() {
		try {
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				mLocationClient.start();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void stopLocation() {
		locationCallback = null;
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public BDLocation getLocation() {
		return location;
	}

	public BDLocation getLastLocation() {
		return location;
	}
}
