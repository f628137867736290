/*
 * Saves the reading position as a Runnable. A book with a positive id gets a book record; anything
 * else is treated as a local file and gets a file record plus its chapter index. Both go through
 * the writable database after checkDB.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class SaveProgressTask implements Runnable {

    SaveProgressTask(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void run()
    {
        BookDatabase bookdatabase = BookDatabase.getInstance(content.mContext);
        content.checkDB(bookdatabase.getWritableDatabase());
        if(content.bookid > 0)
        {
            // If either the book or the chapter entity is missing, nothing is saved for a book.
            if(content.bookEntity != null && content.entity != null)
            {
                bookdatabase.saveBookRecord(content.bookid, content.bookEntity.Name, content.chapterid, content.pagefactory.getPageStart(), content.entity.ChapterName, content.bookEntity.getImgUrl(), content.pagefactory.getProgress(), new Date());
            }
        } else
        {
            // A file at exactly 0 progress is stored as 0.1F; a progress of 0.42 is stored
            // unchanged.
            float progress = 0.1F;
            if(content.pagefactory.getProgress() != 0.0F)
            {
                progress = content.pagefactory.getProgress();
            }
            bookdatabase.saveFileRecord(content.filePath, content.fileName, content.pagefactory.getTextLength(), content.pagefactory.getPageStart(), progress, new Date());
            bookdatabase.saveFileChapter(content.filePath, content.pagefactory.getChapterIndex());
        }
    }

    final ShowContent content;
}
