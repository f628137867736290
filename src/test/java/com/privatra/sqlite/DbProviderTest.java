/*
 * Inserts shelf rows through the app's content provider and reads them back from BookDatabase. It
 * then fills several tables and runs the importer's whole-table sync through the same provider,
 * checking that no row is doubled.
 */
package com.privatra.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.privatra.entity.BookMarkEntity;
import com.privatra.util.EmbeddedBookImporter;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: rows inserted through content://com.privatra.hongprovider/<table> land in BookDatabase once. */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {
	@Test
	public void providerInsertLandsOnce() {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();
		BookDatabase db = BookDatabase.getInstance(context);
		Uri shelf = Uri.parse("content://com.privatra.hongprovider/book_shelf");
		ContentValues values = new ContentValues();
		values.put("bookid", 7);
		values.put("bookname", "测试之书");
		values.put("chapterid", 3);
		// The first insert returns a URI, and the row reads back with its name and chapter.
		assertNotNull(resolver.insert(shelf, values));
		assertEquals("测试之书", db.getShelfEntity(7).getBookname());
		assertEquals(3, db.getShelfEntity(7).getChapterid());
		// The same values again return null and leave a single shelf row.
		assertNull(resolver.insert(shelf, values));
		assertEquals(1, db.getShelfEntities(0).size());

		// PackInitTask's export copies every table through the provider: nothing is doubled.
		BookMarkEntity mark = new BookMarkEntity();
		mark.setBookid(7);
		mark.setAddtime(new Date());
		db.insertBookmark(mark);
		// Each table gets a row before the sync copies every table through the provider.
		db.saveChapterListJson(7, "[]");
		db.saveChapters("/sdcard/a.txt", "[]");
		db.saveFileRecord("/sdcard/a.txt", "a", 100, 0, 0.1f, new Date());
		EmbeddedBookImporter.syncAllTablesToProvider(context);
		// Book 7 is still present only once after the sync, and its bookmark stays single.
		assertEquals(2, db.getShelfEntities(0).size());
		assertEquals(1, db.getBookMarks(7, 0).size());
		// The chapter list stored for the file survives the sync unchanged.
		assertEquals("[]", db.getChapterListByFile("/sdcard/a.txt"));
	}
}
