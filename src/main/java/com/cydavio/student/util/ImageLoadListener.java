package com.cydavio.student.util;

import android.graphics.Bitmap;

/**
 * ImageLoader's result, on the main thread: a null bitmap means the load failed.
 */
public interface ImageLoadListener {
	public void OnLoadImage(Bitmap bitmap, String url);
}
