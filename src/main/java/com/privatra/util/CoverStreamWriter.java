/*
 * Runs on its own thread and hands an open asset stream to FileCacheUtil.saveImage, which stores
 * it in the image cache under fileName.
 */
package com.privatra.util;

import java.io.InputStream;

final class CoverStreamWriter implements Runnable {
	final FileCacheUtil storage;
	final InputStream stream;
	final String fileName;
	CoverStreamWriter(String fileName, FileCacheUtil store, InputStream is) {
		this.fileName = fileName;
		storage = store;
		this.stream = is;
	}
	
	public void run() {
		HongLog.info("" + fileName);
		storage.saveImage(fileName, stream);
	}
}
