/*
 * Callback interface that delivers a single string result through onResult.
 */
package com.cydavio.student.net;

public interface StringCallback {
	public void onResult(String str);
}
