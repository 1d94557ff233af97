package com.cydavio.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a picture in the background (downloads an http address, reads a local path or file:
 * address otherwise) and hands it to the listener on the main thread.
 */
public class ImageLoader {

	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void loadImage(final String url, final ImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						byte[] data = NetUtils.downloadBytes(url);
						if (data != null) {
							bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						}
					} else {
						String path = url.startsWith("file://") ? url.substring(7) : url;
						bitmap = BitmapUtils.decodeSampledFile(path, 1080, 1920);
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.OnLoadImage(result, url);
					}
				});
			}
		}, "ImageLoader").start();
	}
}
