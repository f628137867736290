/*
 * Runs on a background thread when ReaderHandler gets MSG_CHECK_BOOK_UPDATE: for a book with a
 * shelf row, it fetches the book's current info and, if the server reports more chapters than the
 * shelf row holds, records the new count in two tables and starts refetching the chapter list.
 */
package com.privatra;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.util.ServiceApi;

import java.util.Date;

class ChapterCountUpdater implements Runnable {
	
	final ReaderHandler handler;
	
	ChapterCountUpdater(ReaderHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		BookDatabase db = BookDatabase.getInstance(handler.content.mContext);
		handler.content.checkDB(db.getReadableDatabase());
		db.getShelfEntity(handler.content.bookid);
		ShelfEntity shelfEntity = db.getShelfEntity(handler.content.bookid);
		
		// Nothing happens when there is no shelf row or its chapter id is not positive; e.g. shelf
		// count 20 and server count 23 triggers the update, while 23 and 23 does not.
		if (shelfEntity != null && shelfEntity.getChapterid()>0) {
			// 取得书籍信息
			String url = ServiceApi.interfaceUrl10.replace("{bid}",
					Integer.toString(handler.content.bookid));
			BookEntity book = ServiceApi. getBookQuietly(url, null);
			if (book != null) {
				if (book.ChapterCount > shelfEntity.getchaptercount()) {
					db.updateShelfProgress(handler.content.bookid, 0,
							book.ChapterCount, new Date());// 更新章节数
					db.updateChapterCount(handler.content.bookid,
							book.ChapterCount, new Date());// 更新章节数
					EmbeddedBookImporter.startFetchChapterList(
							handler.content.mContext, handler.content.bookid);
				}
			}
		}
	}
}
