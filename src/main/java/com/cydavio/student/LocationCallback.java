package com.cydavio.student;

/**
 * 定位结果回调：由 MyApplication 在主线程调用
 */
public interface LocationCallback {

	// 定位成功，位置从 MyApplication.getLocation() 取
	public void success();

	// 定位失败
	public void error();
}
