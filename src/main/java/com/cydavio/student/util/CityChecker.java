package com.cydavio.student.util;

import android.os.Handler;

import com.cydavio.student.ui.OpenActivity;

/**
 * The start screen's location timer: no result in 10 seconds counts as a failed fix (the saved city,
 * or the city list).
 */
public class CityChecker implements Runnable {

	private static final long TIMEOUT = 10 * 1000;

	/**
	 * True after start and before stop.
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
			// A late location is ignored
			activity.myApplication.setLocationCallback(null);
			activity.error();
		}
	}
}
