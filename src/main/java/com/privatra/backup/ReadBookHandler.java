/*
 * Handles the two result codes that ChapterLoader sends. Code 256 loads bookmarks for a positive
 * book id, binds pageItems to contentList through a new ChapterAdapter, updates the page
 * indicator, and swaps the progress bar for the book box. Code 257 shows the offline bar only when
 * no chapter list is held at all.
 */
package com.privatra.backup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privatra.ChapterAdapter;
import com.privatra.sqlite.BookDatabase;

class ReadBookHandler extends Handler {
    final ReadBookActivity activity;

    ReadBookHandler(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // chapter list loaded
            case 256:
                // When bookId is not positive, bookMarks is not cleared and keeps its previous
                // value.
                if (activity.bookId > 0)
                    activity.bookMarks = BookDatabase.getInstance(
                            activity.context).getBookMarks(activity.bookId, 0);
                activity.contentAdapter = new ChapterAdapter(
                        activity.context, activity.pageItems, activity.bookMarks,
                        -1);
                activity.contentList.setAdapter(activity.contentAdapter);
                activity.updatePageIndicator();
                activity.bookBox.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                break;
            // chapter list could not be loaded
            case 257:
                // When an older list is still held, 257 leaves every view as it was, including the
                // progress bar.
                if (activity.chapters == null) {
                    activity.bookBox.setVisibility(View.GONE);
                    activity.offnetBar.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
