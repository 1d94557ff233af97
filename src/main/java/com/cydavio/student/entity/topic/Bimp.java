/*
 * Decodes an image file shrunk by a power-of-two sample size, reading its dimensions in a first
 * pass; it also holds three static fields shared across the process that nothing here reads or
 * writes.
 */
package com.cydavio.student.entity.topic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static boolean act_bool = true;

	// 画廊调整图片大小
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without decoding pixels; this stream is
		// spent, so each decode below opens the file again.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		// Integer ratio: 600x2000 gives 3, so only width is limited, to 480 (stops at i=1, sample
		// size 2).
		if (options.outHeight / options.outWidth >= 3) {
			while (true) {
				if ((options.outWidth >> i <= 480)) {
					in = new BufferedInputStream(new FileInputStream(new File(
							path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					break;
				}
				i += 1;
			}
		} else {
			while (true) {
				// Both sides must reach 1000 or less: 4000x3000 stops at i=2 (1000x750), giving
				// sample size 4.
				if ((options.outWidth >> i <= 1000)
						&& (options.outHeight >> i <= 1000)) {
					in = new BufferedInputStream(new FileInputStream(new File(
							path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					break;
				}
				i += 1;
			}
		}
		return bitmap;
	}
}
