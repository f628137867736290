/*
 * Exercises BookDatabase's shelf records, download lists and bookmark flags on the Robolectric
 * application's database.
 */
package com.privatra.sqlite;

import static org.junit.Assert.assertEquals;

import com.privatra.entity.BookMarkEntity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the jobs rest on: one reading record per book (J30), download tabs (J22), bookmark removal (J28). */
@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {
	@Test
	public void recordsDownloadsAndMarks() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.saveBookRecord(5, "书", 0, -1, "玄幻", null, 0, new Date());
		// A second save for book 5 updates the same shelf row, leaving one entry at chapter 12,
		// position 340.
		db.saveBookRecord(5, "书", 12, 340, "第二章", null, 0.25f, new Date());
		assertEquals(1, db.getShelfEntities(0).size());
		assertEquals(12, db.getShelfEntity(5).getChapterid());
		assertEquals(340, db.getShelfEntity(5).getPos());

		db.updateProgress(5, 10, 4, "书", "13", 0);
		db.updateProgress(6, 10, 10, "书二", "lastpage", 0);
		db.setDownloadStatus(6, 1);
		db.updateProgress(8, 10, 1, "书三", "2", 0);
		// Book 6 moves to status 1 and book 8 to another status, so list 0 holds only book 5 and
		// list 1 only book 6.
		db.setDownloadStatus(8, -999);
		assertEquals(5, db.getDownloadList(0).get(0).getBookid());
		assertEquals(1, db.getDownloadList(0).size());
		assertEquals(6, db.getDownloadList(1).get(0).getBookid());

		BookMarkEntity mark = new BookMarkEntity();
		mark.setBookid(5);
		mark.setChapterid(12);
		mark.setAddtime(new Date());
		db.insertBookmark(mark);
		assertEquals(1, db.getBookMarks(5, 12).size());
		// Once its flag is 0, the mark no longer comes back from getBookMarks.
		db.setBookmarkFlag(mark.getId(), 0);
		assertEquals(0, db.getBookMarks(5, 0).size());
	}
}
