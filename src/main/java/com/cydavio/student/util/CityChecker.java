package com.cydavio.student.util;

import android.os.Handler;

import com.cydavio.student.ui.OpenActivity;

/**
 * 开屏定位计时：定位 10 秒还没有结果就按定位失败处理（用已保存的城市或去选城市）。
 */
public class CityChecker implements Runnable {

	private static final long TIMEOUT = 10 * 1000;

	/**
	 * start 之后、stop 之前为 true。
	 */
	public boolean isChecking = false;

	private final OpenActivity activity;
	private final Handler handler = new Handler();

	public CityChecker(OpenActivity activity) {
		this.activity = activity;
	}

	public void start() {
		isChecking = true;
		handler.removeCallbacks(this);
		handler.postDelayed(this, TIMEOUT);
	}

	public void stop() {
		isChecking = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (isChecking && !activity.isFinishing()) {
			// 迟到的定位结果不再处理
			activity.myApplication.setLocationCallback(null);
			activity.error();
		}
	}
}
