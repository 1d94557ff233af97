/*
 * Supplies inline images for Html text from a local file cache and downloads any missing image in
 * the background. getDrawable has three possible results. It returns the decoded cached file, a
 * loading placeholder when it starts a download, or a transparent drawable after a failed
 * download. ImageDownloadCallback records each download's state in loadStates and tells the
 * listener, so the caller can ask again once the file exists. Each drawable that is returned is
 * sized against the screen first.
 */
package com.cydavio.student.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cydavio.student.R;
import com.cydavio.student.net.HttpClient;
import com.cydavio.student.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.HttpHandler;

public class HtmlImageGetter implements Html.ImageGetter {

	private final String cacheDir = CommonUtils
			.getExternalStorageDir() + "/.school51/ImgCahe";
	private HttpClient downloader;
	/**
	 * Holds every started download so that cancelAll can stop them.
	 */
	private ArrayList downloadTasks = new ArrayList();
	private Drawable loadingDrawable;
	private Drawable failDrawable;
	HtmlImageLoadListener listener;
	/**
	 * Keyed by url, so a decoded bitmap is reused instead of reading the file again.
	 */
	private HashMap drawableCache;
	private float density;
	private int screenWidth;
	/**
	 * Maps each url to its download state, written by ImageDownloadCallback: 1 started, 2
	 * finished, 9 failed.
	 */
	HashMap loadStates;

	public HtmlImageGetter(BaseActivity activity) {
		downloader = HttpClient.getInstance(activity);
		loadStates = new HashMap();
		loadingDrawable = activity.getResources().getDrawable(
				R.drawable.imageloading);
		failDrawable = activity.getResources().getDrawable(
				R.drawable.transparent);
		drawableCache = new HashMap();
		density = ScreenUtils.getDensity(activity);
		screenWidth = ScreenUtils.getScreenWidth(activity);

		File f = new File(cacheDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	private void download(String url) {
		String cachePath = cachePath(url);
		HttpHandler task = downloader.download(url, cachePath, false,
				new ImageDownloadCallback(this, url));
		downloadTasks.add(task);
		return;
	}

	private String cachePath(String url) {
		// The md5 of the url names the file, so each url maps to exactly one cache path.
		return this.cacheDir + "/" + CommonUtils.md5(url) + "."
				+ extension(url);
	}

	private String extension(String path) {
		String ext = path;
		if (ext != null && ext.length() > 0) {
			int i = ext.lastIndexOf('.');
			if (i > -1 && i < ext.length() - 1) {
				ext = ext.substring(i + 1);
			}
		}
		if (ext.length() > 3 || ext.indexOf("/") != -1) {
			ext = "jpg";
		}
		return ext;
	}

	public void cancelAll() {
		try {
			for (Object obj : downloadTasks) {
				HttpHandler task = (HttpHandler) obj;
				try {
					// A task that fails to stop is logged, and the loop still stops the rest.
					task.stop();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void setListener(HtmlImageLoadListener listener) {
		this.listener = listener;
	}

	// 1.先判断文件是否存在于本地，如果存在，返回图片资源
	// 2.如果本地没有，则返回默认图片，并启动下载线程
	// 3.如果本地没有，且下载已失败，则返回错误图片
	@Override
	public Drawable getDrawable(String url) {
		Drawable ret = null;
		try {
			String cachePath = cachePath(url);
			File file = new File(cachePath);
			if (file.exists()) {
				if (drawableCache.containsKey(url)) {
					ret = (Drawable) drawableCache.get(url);
				} else {
					// The file is decoded through BitmapUtils.decodeSampledFile with 480 and 800
					// as its size arguments, then cached by url.
					ret = new BitmapDrawable(BitmapUtils.decodeSampledFile(
							cachePath, 480, 800));
					if (ret == null) {
						drawableCache.put(url, failDrawable);
					} else {
						drawableCache.put(url, ret);
					}
				}
			} else if (!loadStates.containsKey(url)) {
				// The first request for a missing file returns the placeholder and starts its
				// download.
				ret = loadingDrawable;
				download(url);
			} else {
				// If the download has started or finished but the file is not found, ret stays
				// null and nothing is drawn.
				int state = (Integer) loadStates.get(url);
				if (state == 9) {
					ret = failDrawable;
				}
			}

			if (ret != null) {
				int intrinsicWidth = ret.getIntrinsicWidth();
				int intrinsicHeight = ret.getIntrinsicHeight();
				// Wide images are fitted to the screen width minus 40 dp with the aspect ratio
				// kept. With density 2 the threshold is 230, so on a 1080 px screen a 300x150
				// image becomes 1000x500. Narrower images are scaled by density, so 100x50 becomes
				// 200x100.
				if (intrinsicWidth >= 480 / density - 10) {
					int width = screenWidth - (int) (40 * density);
					int height = intrinsicHeight * width / intrinsicWidth;
					ret.setBounds(0, 0, width, height);
				} else {
					int width = (int) (intrinsicWidth * density);
					int height = (int) (intrinsicHeight * density);
					ret.setBounds(0, 0, width, height);
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and whatever ret holds is returned, which may be null.
			CommonUtils.logException(e);
		}
		return ret;
	}

}
