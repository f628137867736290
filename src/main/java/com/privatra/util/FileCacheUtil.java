/*
 * Manages files under a root folder on external storage: it creates cache subfolders on demand,
 * downloads covers and avatars into them under sanitized names, copies streams to files and
 * deletes book folders recursively. Cache checks treat a file as present only when it has a
 * nonzero length, and failed writes delete the partial file so that rule stays true. Every failure
 * returns null rather than throwing. The static helpers split file names and format sizes.
 */
package com.privatra.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 缓存目录 <root>/ 下的文件操作：book/<id>、cache/images、cache/avatar、fonts、crash
 */
public class FileCacheUtil {
	static final String ROOT_NAME = "privatra/";
	static final String IMAGE_DIR = "cache/images";
	static final String AVATAR_DIR = "cache/avatar";

	public String getRootDir() {
		// The path ends with "/", so isFileExists and deleteBook append folder names directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_NAME;
	}

	public String getCacheDir() {
		return createDirectory("cache");
	}

	public String getImageCacheDir() {
		return createDirectory(IMAGE_DIR);
	}

	public String getAvatarCacheDir() {
		return createDirectory(AVATAR_DIR);
	}

	/** Creates <root>/<dir> and returns its path. */
	public String createDirectory(String dir) {
		File f = new File(getRootDir(), dir);
		// The mkdirs result is ignored; the path is returned even when the folder could not be
		// made.
		f.mkdirs();
		return f.getAbsolutePath();
	}

	public boolean isFileExists(String dir, String fileName) {
		return new File(getRootDir() + dir, fileName).exists();
	}

	public void deleteBook(String bookId) {
		deleteTree(new File(getRootDir() + "book/" + bookId));
	}

	/**
	 * Depth first: children are removed before their folder, since File.delete fails on a
	 * non-empty folder, and listFiles returns null for a plain file, which ends the recursion.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	public void deleteImage(String url) {
		if (url != null)
			new File(getImageCacheDir(), toSafeFileName(url)).delete();
	}

	public String toSafeFileName(String url) {
		// Keeps letters of any script, digits, dot, underscore and hyphen; e.g. "cover/1:2.jpg"
		// becomes "cover_1_2.jpg".
		return url.replaceAll("[^\\p{L}0-9._-]", "_");
	}

	public boolean isImageCached(String name) {
		// length() is 0 for a missing file, so an empty file also counts as not cached.
		return name != null && new File(getImageCacheDir(), toSafeFileName(name)).length() > 0;
	}

	public boolean isAvatarCached(String name) {
		return name != null && new File(getAvatarCacheDir(), toSafeFileName(name)).length() > 0;
	}

	/** Downloads the cover unless cached (or reload is set); returns the cached file, null on failure. */
	public File saveBookCover(String url, boolean reload) {
		File f = new File(getImageCacheDir(), toSafeFileName(url));
		if (!reload && f.length() > 0)
			return f;
		return download(url, f);
	}

	public File saveAvatar(String url) {
		return download(url, new File(getAvatarCacheDir(), toSafeFileName(url)));
	}

	private File download(String url, File target) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 response returns null before the target is opened, so an existing cached
			// file stays as it was.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return writeStream(target, conn.getInputStream());
		} catch (IOException e) {
			HongLog.error("download " + url + ": " + e.getMessage());
			return null;
		}
	}

	public File saveImage(String fileName, InputStream is) {
		return writeStream(new File(getImageCacheDir(), toSafeFileName(fileName)), is);
	}

	/** Writes the stream to <root>/<dir>/<fileName>; null when it fails. */
	public File writeStreamToDir(String dir, String fileName, InputStream is) {
		return writeStreamToPath(getRootDir() + dir, fileName, is);
	}

	public File writeStreamToPath(String dir, String fileName, InputStream is) {
		new File(dir).mkdirs();
		return writeStream(new File(dir, fileName), is);
	}

	private static File writeStream(File f, InputStream is) {
		if (is == null)
			return null;
		try {
			OutputStream os = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0)
				os.write(buf, 0, n);
			os.close();
			is.close();
			return f;
		} catch (IOException e) {
			HongLog.error("write " + f + ": " + e.getMessage());
			// The partial file is deleted so a later length check does not treat it as cached.
			f.delete();
			return null;
		}
	}

	public static String getFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		// Text after the last dot, "" when there is none; e.g. "book.txt" gives "txt".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String removeFileExtension(String name) {
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		// dot <= 0 keeps names that start with their only dot whole, so ".nomedia" stays as is
		// while "a.b.txt" becomes "a.b".
		return dot <= 0 ? name : name.substring(0, dot);
	}

	public static String formatFileSize(long size) {
		// Steps of 1024 with one decimal in the default locale: 1536 gives 1.5K and 1048576 gives
		// 1.0M.
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.1fK", size / 1024f);
		return String.format("%.1fM", size / 1024f / 1024f);
	}
}
