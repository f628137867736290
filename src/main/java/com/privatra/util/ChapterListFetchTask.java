/*
 * Runnable that downloads a book's chapter list and stores it as JSON. It then saves again the
 * fresh entry whose ID matches the chapter last read. A null download stores nothing.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

final class ChapterListFetchTask implements Runnable
{

	final int bookId;

	final Context context;

	ChapterListFetchTask(int id, Context ctx)
	{
		bookId = id;
		context = ctx;
	}

	public void run()
	{

		List<ChapterEntity> chapterList = ServiceApi.getChapterList(
				ServiceApi.interfaceUrl1.replace("{bid}",
						Integer.toString(bookId)), null);

		if (chapterList != null)
		{

			com.google.gson.Gson gson = new com.google.gson.Gson();

			BookDatabase database = BookDatabase.getInstance(context);
			EmbeddedBookImporter.waitForDbUnlock(database.getWritableDatabase());
			database.saveChapterListJson(bookId, gson.toJson(chapterList));

			// Null when no chapter has been read yet; only the JSON is stored in that case.
			ChapterEntity chapterEntity = database.getLastReadChapter(bookId);
			if (chapterEntity != null)
			{
				for (ChapterEntity entity : chapterList)
				{
					// IDs are compared as ints, and the loop stops at the first match.
					if (entity.ID == chapterEntity.ID)
					{
						HongLog.info("found:" + entity.ID);
						database.saveChapter(entity);
						break;

					}
				}
			}

		}
	}
}
