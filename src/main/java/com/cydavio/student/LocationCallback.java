package com.cydavio.student;

/**
 * Hears the location result; MyApplication calls it on the main thread.
 */
public interface LocationCallback {

	// Located; the position is MyApplication.getLocation()
	public void success();

	// 定位失败
	public void error();
}
