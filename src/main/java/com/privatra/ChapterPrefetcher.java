/*
 * Preloads a chapter in the background: when the database has no record for chapterId, it asks the
 * reader to fetch it from the web in preload mode.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;

class ChapterPrefetcher implements Runnable {
	
	final ShowContent content;
	final int chapterId;
	
	ChapterPrefetcher(ShowContent content, int chapterId){
		this.content = content;
		this.chapterId = chapterId;
	}

	@Override
	public void run() {
		BookDatabase db = BookDatabase.getInstance(content.mContext);
		content.checkDB(db.getReadableDatabase());
		if (db.getChapter(chapterId) == null) {
			HongLog.info("loading...");
			content.getFromWeb(ShowContent.MSG_PRELOADNEXTCHPATER,
					chapterId);
		}
	}
}
