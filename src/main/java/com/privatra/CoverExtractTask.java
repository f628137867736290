/*
 * Decodes a cover image from an .epub archive on a background thread and hands it to
 * FileList.cacheThumbnail. That call always happens, with a null bitmap for other file types, for
 * an archive without images, or when reading fails.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.util.Enumeration;

/** 从epub中取出封面图片（名含cover的图片，否则第一张），交给FileList.cacheThumbnail */
class CoverExtractTask implements Runnable {
	final File book;
	final Context context;

	CoverExtractTask(File book, Context context) {
		this.book = book;
		this.context = context;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		if ("epub".equalsIgnoreCase(FileCacheUtil.getFileExtension(book.getName()))) {
			ZipFile zip = null;
			try {
				zip = new ZipFile(book);
				ZipArchiveEntry cover = null;
				Enumeration<ZipArchiveEntry> entries = zip.getEntries();
				while (entries.hasMoreElements()) {
					ZipArchiveEntry entry = entries.nextElement();
					String name = entry.getName().toLowerCase();
					// The first image is picked, unless a later image has cover in its name and
					// the current pick does not. Example: for entries a.png, b/cover.jpg and
					// c/cover.png, b/cover.jpg is picked. Only lower-cased names are compared.
					if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
							&& (cover == null || (name.contains("cover") && !cover.getName().toLowerCase().contains("cover"))))
						cover = entry;
				}
				if (cover != null)
					bitmap = BitmapFactory.decodeStream(zip.getInputStream(cover));
			} catch (Exception e) {
				// Any exception is logged, and the task goes on with a null bitmap.
				HongLog.error("cover: " + e);
			} finally {
				if (zip != null)
					try { zip.close(); } catch (Exception e) {}
			}
		}
		FileList.cacheThumbnail(book, bitmap, context);
	}
}
