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
 * File helpers: the folder of pictures compressed before posting (.school51/upload/), folder sizes
 * and deletion.
 */
public class FileUtils {

	/**
	 * The folder of pictures to upload, ending in /; saveBitmap writes <name>.JPEG there, saveGif
	 * <name>.gif.
	 */
	public static String cacheDir = CommonUtils.getExternalStorageDir() + "/.school51/upload/";
	public static String cachePath = cacheDir;

	/**
	 * Writes cacheDir/<name>.JPEG (quality 90).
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
	 * A gif is not compressed: copied as it is to cacheDir/<name>.gif.
	 */
	public static void saveGif(String path, String name) {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			copy(new FileInputStream(path), new File(dir, name + ".gif"));
		} catch (IOException e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Copies in to target (a picked photo, say, to upload as a file), closes in, returns target.
	 */
	public static File copy(InputStream in, File target) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			close(in);
			close(out);
		}
		return target;
	}

	/**
	 * Empties the folder of pictures to upload.
	 */
	public static void clearCache() {
		deleteFolder(cacheDir, false);
	}

	/**
	 * Deletes the folder's files and subfolders, and with deleteSelf the folder too.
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
	 * Bytes of a file or a folder (subfolders included), 0 when missing.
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
	 * Such as 0B, 512B, 1.5KB, 2.25MB, 1GB.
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
