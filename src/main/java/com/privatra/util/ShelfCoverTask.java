/*
 * Runnable that deletes a book's cached files and, if a shelf entry was captured, its cached cover
 * image, off the calling thread.
 */
package com.privatra.util;

import com.privatra.entity.ShelfEntity;

final class ShelfCoverTask implements Runnable {
	final int bookId;
	final ShelfEntity shelfEntity;
	final FileCacheUtil cache;

	ShelfCoverTask(FileCacheUtil fileCache, int id, ShelfEntity entity) {
		cache = fileCache;
		bookId = id;
		shelfEntity = entity;
	}

	public void run() {

		cache.deleteBook(Integer.toString(bookId));
		if (shelfEntity != null) {
			cache.deleteImage(shelfEntity.getImageurl());
		}
	}
}
