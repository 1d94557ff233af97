package com.cydavio.student.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.MapActivity;
import com.cydavio.student.ui.WebViewActivity;
import com.cydavio.student.view.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Common helpers: JSON values (with defaults), emptiness, toasts, logging, starting screens, time
 * formats, md5, size conversion.
 */
public class CommonUtils {

	private static final String TAG = "studentapp";

	// ---------------------------------------------------------------- JSON

	/**
	 * A string: "" when missing, JSON null or json null; numbers, objects and arrays give their text.
	 */
	public static String getStringSafe(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		return value == null ? "" : value.toString();
	}

	/**
	 * An int from a number or a numeric string ("12", "12.0"); 0 when missing or not a number.
	 */
	public static Integer getIntSafe(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return parseIntSafe(value == null ? null : value.toString());
	}

	/**
	 * An object: the value when it is a JSON object or a string holding one, otherwise null.
	 */
	public static JSONObject getJsonObjectSafe(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			return parseJsonObject((String) value);
		}
		return null;
	}

	/**
	 * An array: the value when it is a JSON array or a string holding one, otherwise null.
	 */
	public static JSONArray getJsonArraySafe(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.startsWith("[")) {
				try {
					return new JSONArray(text);
				} catch (JSONException e) {
					logException(e);
				}
			}
		}
		return null;
	}

	/**
	 * The raw value: null when missing, JSON null or json null.
	 */
	public static Object getObjectSafe(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		Object value = json.opt(key);
		return value == JSONObject.NULL ? null : value;
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		return getJsonObjectSafe(json, key);
	}

	/**
	 * Unlike getStringSafe, null when missing (checked with isNull).
	 */
	public static String getJsonString(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		return value == null ? null : value.toString();
	}

	public static int getJsonInt(JSONObject json, String key) {
		return getIntSafe(json, key);
	}

	/**
	 * The text parsed as a JSON object; null for empty text or not an object.
	 */
	public static JSONObject parseJsonObject(String text) {
		if (isEmpty(text)) {
			return null;
		}
		text = text.trim();
		if (!text.startsWith("{")) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			logException(e);
			return null;
		}
	}

	/**
	 * "12", " 12 ", "12.7" give 12; null, "", not a number give 0.
	 */
	public static int parseIntSafe(String text) {
		return (int) parseLongSafe(text);
	}

	public static long parseLongSafe(String text) {
		if (text == null) {
			return 0;
		}
		text = text.trim();
		if (text.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(text);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public static int toInt(String text) {
		return parseIntSafe(text);
	}

	public static int parseId(String text) {
		return parseIntSafe(text);
	}

	// ---------------------------------------------------------------- emptiness

	/**
	 * Empty when null or only blanks.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Empty: null, JSON null, blank text, an empty JSON object/array, an empty collection/Map/array/
	 * Bundle; any other object is not.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null || obj == JSONObject.NULL) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return isEmpty(obj.toString());
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		}
		if (obj instanceof Bundle) {
			return ((Bundle) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/**
	 * Checks null only (JSON null too).
	 */
	public static boolean isNull(Object obj) {
		return obj == null || obj == JSONObject.NULL;
	}

	// ---------------------------------------------------------------- toasts and logging

	/**
	 * An empty message shows nothing.
	 */
	public static void showToast(Context context, String text) {
		if (context == null || isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void logInfo(Context context, String text) {
		Log.i(context == null ? TAG : context.getClass().getSimpleName(), String.valueOf(text));
	}

	public static void debugLog(Context context, String text) {
		Log.d(context == null ? TAG : context.getClass().getSimpleName(), String.valueOf(text));
	}

	public static void logMessage(String text) {
		Log.d(TAG, String.valueOf(text));
	}

	public static void logTaggedMessage(String tag, String text) {
		Log.d(tag, String.valueOf(text));
	}

	// ---------------------------------------------------------------- starting screens

	/**
	 * Adds NEW_TASK when not started from an Activity.
	 */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Intent intent, Class<?> cls) {
		startActivityWithClass(context, intent, cls);
	}

	public static void startActivityByClass(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivityWithClass(Context context, Intent intent, Class<?> cls) {
		intent.setClass(context, cls);
		startActivity(context, intent);
	}

	/**
	 * Opens a details screen with the int "id" (ShowParttimeActivity and others read "id").
	 */
	public static void startActivityWithId(Context context, Class<?> cls, int id) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("id", id);
		startActivity(context, intent);
	}

	/**
	 * Opens a screen with requestCode, the result going to activity (the 我的 page opens
	 * certification with CERTIFICATION_CODE).
	 */
	public static void startActivityById(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResultByClass(activity, cls, requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, Class<?> cls, int requestCode) {
		startActivityForResultWithClass(activity, intent, cls, requestCode);
	}

	public static void startActivityForResultByClass(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void startActivityForResultWithClass(Activity activity, Intent intent, Class<?> cls, int requestCode) {
		intent.setClass(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens url in another app when its host is not pageUrl's, so a foreign page never reaches a
	 * web screen's "android" bridge. Returns whether it did.
	 */
	public static boolean openIfOtherHost(Context context, String url, String pageUrl) {
		Uri target = Uri.parse(url);
		String host = target.getHost();
		if (host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()))
			return false;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, target));
		} catch (Exception e) {
			logException(e);
		}
		return true;
	}

	/**
	 * Opens the web page of AppConstants menu item index (WebViewActivity reads "type").
	 */
	public static void openWebView(Context context, int index) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", index);
		startActivity(context, intent);
	}

	/**
	 * A card page: the web page of menu item index (2 银行卡设置, 8 我的会员卡).
	 */
	public static void openInfoCard(Context context, int index) {
		openWebView(context, index);
	}

	/**
	 * Back to the home screen, on menu item menu (0 首页 ... 4 我的).
	 */
	public static void openMainMenu(Context context, int menu) {
		MainActivity.actionStart(context, menu);
	}

	public static void showMap(Context context, double latitude, double longitude) {
		MapActivity.actionStart(context, latitude, longitude);
	}

	public static void showMapByAddress(Context context, String address) {
		if (isEmpty(address)) {
			showToast(context, "暂无地址信息");
			return;
		}
		MapActivity.actionStart(context, address);
	}

	/**
	 * A contact phone: a bottom menu to call or copy the number.
	 */
	public static void showContactOptions(final Context context, final String tel) {
		if (isEmpty(tel)) {
			showToast(context, "暂无联系电话");
			return;
		}
		new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拨打 " + tel, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim())));
							}
						})
				.addSheetItem("复制号码", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								ClipboardUtils.copyText(tel.trim(), context);
								showToast(context, "号码已复制");
							}
						})
				.show();
	}

	// ---------------------------------------------------------------- time

	public static int currentUnixTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Today 00:00:00 in unix seconds.
	 */
	public static int startOfDayUnixTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	/**
	 * Today 23:59:59 in unix seconds.
	 */
	public static int endOfDayUnixTime() {
		return startOfDayUnixTime() + 24 * 60 * 60 - 1;
	}

	/**
	 * A list's last refresh time, such as "05-01 18:30".
	 */
	public static String currentTimeText() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatTimestamp(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * How long ago unix seconds were: 刚刚, N分钟前, N小时前, N天前 (within 7 days); earlier or
	 * future times give the date.
	 */
	public static String formatRelativeTime(long seconds) {
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff >= 0) {
			if (diff < 60) {
				return "刚刚";
			}
			if (diff < 60 * 60) {
				return diff / 60 + "分钟前";
			}
			if (diff < 24 * 60 * 60) {
				return diff / (60 * 60) + "小时前";
			}
			if (diff < 7 * 24 * 60 * 60) {
				return diff / (24 * 60 * 60) + "天前";
			}
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	// ---------------------------------------------------------------- other

	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's signature of an SMS code request (field has): md5 of the phone number joined with
	 * the timestamp; the server checks it the same way.
	 */
	public static String buildSignature(String mobile, String timespan) {
		return md5(String.valueOf(mobile).trim() + String.valueOf(timespan).trim());
	}

	/**
	 * The member ID shown to others (邀请人ID): the member ID itself, digits only.
	 */
	public static String encodeId(String memberId) {
		return String.valueOf(parseLongSafe(memberId));
	}

	public static int dpToPx(Context context, float dp) {
		return ScreenUtils.dpToPx(context, dp);
	}

	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
