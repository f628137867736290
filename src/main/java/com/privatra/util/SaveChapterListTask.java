/*
 * Captures the save's arguments in final fields so the call can be handed off and run later, with
 * exactly the values given at construction.
 */
package com.privatra.util;

import android.content.Context;

/**
 * Runnable that passes chapterListJson for bookId to EmbeddedBookImporter.saveBookString when run.
 */
final class SaveChapterListTask implements Runnable {
    final Context context;
    final int bookId;
    final String chapterListJson;
    SaveChapterListTask(Context context, int bookId, String chapterListJson) {
        this.context = context;
        this.bookId = bookId;
        this.chapterListJson = chapterListJson;
    }
    public void run() {
        EmbeddedBookImporter.saveBookString(context, bookId, chapterListJson);
    }
}
