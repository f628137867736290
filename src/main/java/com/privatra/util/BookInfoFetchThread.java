/*
 * Thread that fetches one book's details from the service. When the details arrive, it writes the
 * book's chapter count into both the shelf progress and the stored chapter count. A failed fetch
 * (null) writes nothing.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.BookEntity;
import com.privatra.sqlite.BookDatabase;

final class BookInfoFetchThread extends Thread {
  final int bookId;
  final Context context;
  
  BookInfoFetchThread(int id, Context ctx)
  {
  	bookId = id;
  	context = ctx;
  }
  
  public void run() {
      BookEntity bookEntity = 
      		ServiceApi.getBookQuietly(ServiceApi.interfaceUrl10.replace("{bid}",
        		Integer.toString(bookId)), null);
      
      if (bookEntity != null) {
      	BookDatabase database = BookDatabase
      			.getInstance(context);
      	// Polls until the writable database is unlocked before both updates run.
      	EmbeddedBookImporter.waitForDbUnlock(database.getWritableDatabase());
        database.updateShelfProgress(bookId, 0, bookEntity.ChapterCount, null);
        
    
        database.updateChapterCount(bookId, bookEntity.ChapterCount,
            null);

      }
  }
}
