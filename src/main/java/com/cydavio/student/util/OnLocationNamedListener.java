package com.cydavio.student.util;

/**
 * Gets the place name entered in LocationNameDialog, on confirm.
 */
public interface OnLocationNamedListener {
	public void getCLocation(String location);
}
