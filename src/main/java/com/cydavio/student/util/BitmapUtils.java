package com.cydavio.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * 本地图片按需缩小解码。QueueWorker 从 queue 取 (路径, 宽, 高) 在后台解码，结果放进内存缓存；
 * loading 记着排队中的键。
 */
public class BitmapUtils {

	static final LinkedList<QueueItem> queue = new LinkedList<QueueItem>();
	static final HashSet<String> loading = new HashSet<String>();

	// 最多占可用内存的 1/8
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	static String makeKey(String path, int width, int height) {
		return path + "@" + width + "x" + height;
	}

	/**
	 * 解码并放进缓存；已缓存的不再解码。
	 */
	static void process(String path, int width, int height) {
		String key = makeKey(path, width, height);
		if (cache.get(key) != null) {
			return;
		}
		Bitmap bitmap = decodeSampledFile(path, width, height);
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	/**
	 * 按不小于 width×height 的最大 2 的幂缩小解码，如 2000×1600 的图要 480×800 时缩小 2 倍。
	 * 文件不存在或不是图片时返回 null。
	 */
	public static Bitmap decodeSampledFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
