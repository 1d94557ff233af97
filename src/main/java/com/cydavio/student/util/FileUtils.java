package com.cydavio.student.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：发布图片前的压缩缓存目录（.school51/upload/）、目录大小和删除。
 */
public class FileUtils {

	/**
	 * 待上传图片的缓存目录，以 / 结尾；saveBitmap 存为 <名字>.JPEG，saveGif 存为 <名字>.gif。
	 */
	public static String cacheDir = CommonUtils.getExternalStorageDir() + "/.school51/upload/";
	public static String cachePath = cacheDir;

	/**
	 * 存为 cacheDir/<name>.JPEG（质量 90）。
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			CommonUtils.logException(e);
		} finally {
			close(out);
		}
	}

	/**
	 * gif 不压缩，原样复制为 cacheDir/<name>.gif。
	 */
	public static void saveGif(String path, String name) {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(new File(dir, name + ".gif"));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			CommonUtils.logException(e);
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 清空待上传图片的缓存目录。
	 */
	public static void clearCache() {
		deleteFolder(cacheDir, false);
	}

	/**
	 * 删除目录下的所有文件和子目录；deleteSelf 为 true 时连目录本身一起删除。
	 */
	public static void deleteFolder(String path, boolean deleteSelf) {
		delete(new File(path), deleteSelf);
	}

	private static void delete(File file, boolean deleteSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (deleteSelf) {
			file.delete();
		}
	}

	/**
	 * 文件或目录（含子目录）的字节数，不存在为 0。
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 如 0B、512B、1.5KB、2.25MB、1GB。
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				CommonUtils.logException(e);
			}
		}
	}
}
