/*
 * Handles a tap on a catalog row. The row position is turned into an index into the full chapter
 * list using the current page. The chosen chapter is then either opened from the local database or
 * fetched in the background, and the result is reported to the activity's handler.
 */
package com.privatra;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.MessageEntity;
import com.privatra.sqlite.BookDatabase;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final BookMarkAndContent contentActivity;

	ChapterItemClickListener(BookMarkAndContent contentActivity) {
		this.contentActivity = contentActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are numbered within a page and pages start at 1. With pageSize 20 on page 3, row 4
		// maps to list index 20 * 2 + 4 = 44.
		int start = contentActivity.pageSize * (contentActivity.page - 1);
		int chapterIdx = start + position;
		contentActivity.selectedChapterId = contentActivity.chapters.get(chapterIdx).Chapter_ID;
		BookDatabase bookDb = BookDatabase
				.getInstance(contentActivity.context);
		SQLiteDatabase db = bookDb.getWritableDatabase();

		// Wait for the database before the chapter lookup so the read does not collide with
		// another thread's lock.
		contentActivity.waitForDatabase(db);
		if (bookDb.getChapter(contentActivity.selectedChapterId) == null) {
			contentActivity.message = new MessageEntity();
			new Thread(new ChapterLoadTask(this)).start();
		} else {
			contentActivity.handler.sendEmptyMessage(BookMarkAndContent.MSG_OPEN_CHAPTER);
		}
	}
}
