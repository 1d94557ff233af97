package com.cydavio.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Decodes local pictures scaled down to the size needed. QueueWorker takes (path, width, height)
 * from queue and decodes in the background; loading holds the keys still queued.
 */
public class BitmapUtils {

	static final LinkedList<QueueItem> queue = new LinkedList<QueueItem>();
	static final HashSet<String> loading = new HashSet<String>();

	static String makeKey(String path, int width, int height) {
		return path + "@" + width + "x" + height;
	}

	static void process(String path, int width, int height) {
		decodeSampledFile(path, width, height);
	}

	/**
	 * Decodes scaled down by the largest power of 2 that keeps at least width x height, e.g. by 2
	 * for a 2000x1600 picture wanted at 480x800. Returns null for a missing file or a non-picture.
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
