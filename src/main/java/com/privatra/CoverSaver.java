/*
 * Background job that ReaderHandler starts for MSG_DOWNLOAD_COVER: it saves the reader's book
 * cover through the FileCacheUtil passed in, then logs the URL.
 */
package com.privatra;

import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;

class CoverSaver implements Runnable {
	
	final ReaderHandler handler;
	
	final FileCacheUtil saver;
	
	CoverSaver(ReaderHandler handler,FileCacheUtil saver){
		this.handler = handler;
		this.saver = saver;
	}

	@Override
	public void run() {
		// 缓存封面到本地
		saver.saveBookCover(handler.content.bookCoverUrl, false);
		HongLog.info("in show, save img:" + handler.content.bookCoverUrl);
	}
}
