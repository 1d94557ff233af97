/*
 * Single-method hook that RequestTracker calls when a task is removed or cancelled.
 */
package com.cydavio.student.net;

public interface ProcessListener {
	public void endProcess();
}
