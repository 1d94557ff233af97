package com.cydavio.student.util;

/**
 * Usage statistics: notes the months viewed on the sign-in screen (to the log; no statistics
 * service).
 */
public class StatisticsUtils {

	/**
	 * month is 1-12.
	 */
	public static void recordMonth(int year, int month) {
		CommonUtils.logTaggedMessage("Statistics", "sign month " + year + "-" + (month < 10 ? "0" + month : "" + month));
	}
}
