package com.cydavio.student.util;

/**
 * LocationNameDialog 确认后收到填写的位置名称。
 */
public interface OnLocationNamedListener {
	public void getCLocation(String location);
}
