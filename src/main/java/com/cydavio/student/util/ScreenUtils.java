package com.cydavio.student.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和 dp/px 换算。
 */
public class ScreenUtils {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/**
	 * 每 dp 的像素数，如 xhdpi 为 2.0。
	 */
	public static float getDensity(Context context) {
		return metrics(context).density;
	}

	/**
	 * 四舍五入到整像素，如 density 2.0 时 2.3dp 为 5px。
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * getDensity(context) + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int pxToDp(Context context, float px) {
		return (int) (px / getDensity(context) + 0.5f);
	}
}
