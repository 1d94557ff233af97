package com.cydavio.student.util;

import android.graphics.Bitmap;

/**
 * ImageLoader 的结果：bitmap 为 null 表示加载失败。在主线程回调。
 */
public interface ImageLoadListener {
	public void OnLoadImage(Bitmap bitmap, String url);
}
