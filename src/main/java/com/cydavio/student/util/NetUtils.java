package com.cydavio.student.util;

import com.cydavio.student.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads straight on a background thread (no HttpClient callbacks).
 */
public class NetUtils {

	/**
	 * GETs the whole body; null on failure (a status other than 200 too).
	 */
	public static byte[] downloadBytes(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CommonUtils.logMessage("download " + url + " -> " + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			CommonUtils.logException(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CommonUtils.logException(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads a picture to the picture cache (.school51/ImgCahe/<md5 of url>.<extension>) unless it
	 * is there. An address starting with / is completed with activity's common parameters.
	 */
	public static void cacheImage(BaseActivity activity, String url) {
		if (CommonUtils.isEmpty(url)) {
			return;
		}
		if (url.startsWith("/")) {
			url = activity.initUrl(url);
		}
		String ext = url.substring(url.lastIndexOf('.') + 1);
		if (ext.length() > 4 || ext.indexOf('/') != -1) {
			ext = "jpg";
		}
		File file = new File(CommonUtils.getExternalStorageDir() + "/.school51/ImgCahe/" + CommonUtils.md5(url) + "." + ext);
		if (file.exists() && file.length() > 0) {
			return;
		}
		byte[] data = downloadBytes(url);
		if (data == null) {
			return;
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			CommonUtils.logException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					CommonUtils.logException(e);
				}
			}
		}
	}
}
