package com.cydavio.student.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion.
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
	 * Pixels per dp, such as 2.0 for xhdpi.
	 */
	public static float getDensity(Context context) {
		return metrics(context).density;
	}

	/**
	 * Rounded to whole pixels, e.g. 2.3dp is 5px at density 2.0.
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
