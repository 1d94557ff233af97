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
 * 应用入口：记录打开的页面，初始化地图，
 * 并持有百度定位，把定位结果交给当前登记的 LocationCallback。
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	// 已打开的页面
	private List<BaseActivity> activityList = new LinkedList<BaseActivity>();

	private LocationClient mLocationClient;
	// 当前等待定位结果的回调
	private LocationCallback locationCallback;
	// 最近一次成功的定位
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
		// 需要城市和地址
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// 定位结果在主线程交给回调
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
	 * 是否为有效定位：GPS(61)、网络(161)、离线(66)、缓存(65)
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
	 * 登记定位回调并开始定位；传 null 只取消登记
	 */
	public void setLocationCallback(LocationCallback callback) {
		locationCallback = callback;
		if (callback != null) {
			startLocation();
		}
	}

	/**
	 * 为回调重新请求一次定位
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
