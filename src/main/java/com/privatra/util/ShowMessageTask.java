package com.privatra.util;

import android.content.Context;

/**
 * Runnable that passes message for bookId to EmbeddedBookImporter.saveBookString when run.
 */
final class ShowMessageTask implements Runnable {
    final Context context;
    final int bookId;
    final String message;
    ShowMessageTask(Context context, int bookId, String message) {
        this.context = context;
        this.bookId = bookId;
        this.message = message;
    }
    public void run() {
        EmbeddedBookImporter.saveBookString(context, bookId, message);
    }
}
