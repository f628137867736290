/*
 * Saves the given book's cover image from its image URL into the local file cache, meant to run on
 * a background thread.
 */
package com.privatra;

import com.privatra.entity.BookEntity;
import com.privatra.util.FileCacheUtil;

class CoverDownloadRunnable implements Runnable {
	
	final Splash splash;
	final BookEntity book;
	
	CoverDownloadRunnable(Splash splash, BookEntity entity){
		this.splash = splash;
		this.book = entity;
	}

	@Override
	public void run() {
		// 缓存封面到本地
		FileCacheUtil saver = new FileCacheUtil();
		saver.saveBookCover(book.getImgUrl(), false);
	}
}
