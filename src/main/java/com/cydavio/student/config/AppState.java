/*
 * Holds three mutable static mode numbers; setCurrentMode overwrites only currentMode.
 */
package com.cydavio.student.config;

public class AppState {
	public static int currentMode = 9;
	public static int lastMode = 1;
	public static int defaultMode = 0;
	public static void setCurrentMode(int mode){
		currentMode = mode;
	}
}
