package com.cydavio.student.util;

/**
 * 使用统计：记录签到页查看的月份（写日志，无统计服务）。
 */
public class StatisticsUtils {

	/**
	 * month 为 1-12。
	 */
	public static void recordMonth(int year, int month) {
		CommonUtils.logTaggedMessage("Statistics", "sign month " + year + "-" + (month < 10 ? "0" + month : "" + month));
	}
}
