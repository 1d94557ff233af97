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
 * 通用工具：JSON 取值（缺省值）、判空、提示、日志、页面跳转、时间格式、md5、尺寸换算。
 */
public class CommonUtils {

	private static final String TAG = "studentapp";

	// ---------------------------------------------------------------- JSON

	/**
	 * 取字符串：缺少、JSON null 或 json 为 null 时返回 ""；数字、对象、数组返回其文本。
	 */
	public static String getStringSafe(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		return value == null ? "" : value.toString();
	}

	/**
	 * 取整数：数字或数字字符串都可以（"12"、"12.0"），缺少或无法识别时返回 0。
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
	 * 取对象：值是 JSON 对象，或内容为 JSON 对象的字符串时返回它，否则返回 null。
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
	 * 取数组：值是 JSON 数组，或内容为 JSON 数组的字符串时返回它，否则返回 null。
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
	 * 取原值：缺少、JSON null 或 json 为 null 时返回 null。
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
	 * 与 getStringSafe 不同：缺少时返回 null（用 isNull 判断）。
	 */
	public static String getJsonString(JSONObject json, String key) {
		Object value = getObjectSafe(json, key);
		return value == null ? null : value.toString();
	}

	public static int getJsonInt(JSONObject json, String key) {
		return getIntSafe(json, key);
	}

	/**
	 * 文本解析为 JSON 对象，空文本或不是对象时返回 null。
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
	 * "12"、" 12 "、"12.7" 得 12；null、""、非数字得 0。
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

	// ---------------------------------------------------------------- 判空

	/**
	 * null 或只有空白为空。
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * null、JSON null、空白文本、空的 JSON 对象/数组、空集合/Map/数组/Bundle 为空；其它对象不为空。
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
	 * 只判断 null（含 JSON null）。
	 */
	public static boolean isNull(Object obj) {
		return obj == null || obj == JSONObject.NULL;
	}

	// ---------------------------------------------------------------- 提示和日志

	/**
	 * 空的提示不显示。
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

	// ---------------------------------------------------------------- 页面跳转

	/**
	 * 不是从 Activity 启动时加 NEW_TASK。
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
	 * 带 int 型 "id" 打开详情页（ShowParttimeActivity 等读 "id"）。
	 */
	public static void startActivityWithId(Context context, Class<?> cls, int id) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("id", id);
		startActivity(context, intent);
	}

	/**
	 * 以 requestCode 打开页面，结果回到 activity（“我的”页面的认证即以 CERTIFICATION_CODE 打开）。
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
	 * 打开 AppConstants 菜单第 index 项的网页（WebViewActivity 读 "type"）。
	 */
	public static void openWebView(Context context, int index) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", index);
		startActivity(context, intent);
	}

	/**
	 * 卡片资料页：菜单第 index 项的网页（2 银行卡设置，8 我的会员卡）。
	 */
	public static void openInfoCard(Context context, int index) {
		openWebView(context, index);
	}

	/**
	 * 回到首页并切到第 menu 个菜单（0 首页 … 4 我的）。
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
	 * 联系电话：底部菜单选择拨打或复制号码。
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

	// ---------------------------------------------------------------- 时间

	public static int currentUnixTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 今天 00:00:00 的 unix 秒。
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
	 * 今天 23:59:59 的 unix 秒。
	 */
	public static int endOfDayUnixTime() {
		return startOfDayUnixTime() + 24 * 60 * 60 - 1;
	}

	/**
	 * 列表“上次刷新”时间，如 "05-01 18:30"。
	 */
	public static String currentTimeText() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * unix 秒格式化为 "yyyy-MM-dd HH:mm:ss"。
	 */
	public static String formatTimestamp(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * unix 秒离现在多久：刚刚、N分钟前、N小时前、N天前（7 天内），更早或将来的写日期。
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

	// ---------------------------------------------------------------- 其它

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
	 * 本应用对短信验证请求的签名（has 字段）：手机号与时间戳相连后的 md5，服务端用同一函数核对。
	 */
	public static String buildSignature(String mobile, String timespan) {
		return md5(String.valueOf(mobile).trim() + String.valueOf(timespan).trim());
	}

	/**
	 * 对外显示的会员 ID（邀请人ID）：即会员 ID 本身，只保留数字。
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
