/*
 * Receives the selected time as a string when the time dialog is confirmed.
 */
package com.cydavio.student.util;

public interface OnTimeSelectedListener {

    public abstract void getTime(String time);
}
