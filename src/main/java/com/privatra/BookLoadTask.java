/*
 * Chooses the catalogue source. A positive bookId means an online book whose bookmarks come by id.
 * Otherwise bookmarks come by file path, and the extension picks the loader. Every loader is
 * expected to fill content.chapters, which decides whether the turn step runs.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCacheUtil;

/**
 * Loads the bookmarks and the catalogue (online list, .epub/.umd chapters, or a .txt's stored scan),
 * turns to the page holding the current chapter and sends 341. With no list (offline and nothing
 * stored) loadChapters has shown the offline bar and nothing is sent.
 */
class BookLoadTask implements Runnable {
	final BookMarkAndContent content;

	BookLoadTask(BookMarkAndContent cnt) {
		content = cnt;
	}

	public void run() {
		final BookDatabase database = BookDatabase.getInstance(content.context);
		if (content.bookId > 0) {
			content.bookMarks = database.getBookMarks(content.bookId, 0);
			content.loadChapters();
		} else {
			content.bookMarks = database.getLocalBookMarks(content.bookFile, null);
			final String ext = FileCacheUtil.getFileExtension(content.bookFile);
			if ("epub".equalsIgnoreCase(ext)) {
				content.loadChaptersFromXml();
			} else if ("umd".equalsIgnoreCase(ext)) {
				content.loadChaptersPlain();
			} else {
				// Any extension other than epub and umd, txt included, goes to the stored scan.
				// The comparisons ignore case.
				content.loadChapterCache();
			}
		}
		// Only a null list skips the turn. An empty list still reaches turnToCurrentChapter.
		if (content.chapters != null) {
			content.turnToCurrentChapter();
		}
	}
}
