/*
 * Opens the chapter the user taps in the paged chapter list. The tapped row is mapped to an index
 * in the activity's full chapters list, and a ShowContent Intent is built carrying the book id,
 * the chapter id and continueread set to false. A VIP chapter is first fetched online on a worker
 * thread and saved through BookDatabase. Back on the UI thread, the Intent is started if the fetch
 * worked; otherwise the server message decides whether BookUtil opens the chapter page or the site
 * page.
 */
package com.privatra.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.ShowContent;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookUtil;
import com.privatra.util.ServiceApi;

class ChapterClickListener implements AdapterView.OnItemClickListener {
    final ReadBookActivity activity;

    ChapterClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows show only the current page, so the page offset is added: with pageSize 20 and
        // currentPage 3, row 4 maps to chapters index 44.
        position = position + activity.pageSize * (activity.currentPage - 1);
        final int chaptetId = activity.chapters.get(position).Chapter_ID;
        // The Intent is final because both the worker thread and the UI Runnable use it later.
        final Intent intent = new Intent(activity.context, ShowContent.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bookid", activity.bookId);
        bundle.putInt("chapterid", chaptetId);
        bundle.putBoolean("continueread", false);
        intent.putExtras(bundle);
        // VIP chapters are fetched online, on a thread of their own, before opening; free chapters
        // skip straight to ShowContent.
        if (activity.chapters.get(position).IsVipChapter > 0) {
            new Thread() {
                public void run() {
                    // The fetch fills msgEntity, and it is final so the UI Runnable can read the
                    // server message after the fetch returns.
                    final MessageEntity msgEntity = new MessageEntity();
                    final ChapterEntity chapter = ShowContent.getChapterEntityOnline(
                            activity.bookId, chaptetId, msgEntity);
                    if (chapter != null) {
                        BookDatabase db = BookDatabase
                                .getInstance(activity.context);
                        // saveChapter runs only after activity.waitForDatabase returns for the
                        // writable handle, and both run on the worker thread.
                        activity.waitForDatabase(db.getWritableDatabase());
                        db.saveChapter(chapter);
                    }
                    // The result is handled back on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (chapter != null) {
                                activity.startActivity(intent);
                            } else if (ServiceApi.messageChapterNotFree
                                    .equalsIgnoreCase(msgEntity.message)
                                    || ServiceApi.messageInsufficientBalance
                                    .equalsIgnoreCase(msgEntity.message)) {
                                // A not-free or low-balance reply stores the chapter id in
                                // activity.chapterIndex and opens that chapter's page instead of
                                // ShowContent.
                                activity.chapterIndex = chaptetId;
                                BookUtil.openChapterPage(activity.context, activity.bookId,
                                        activity.chapterIndex);
                            } else if (ServiceApi.messageNeedLogin
                                    .equalsIgnoreCase(msgEntity.message)) {
                                BookUtil.openSitePage(activity.context);
                            }
                            // Without content ShowContent is never started; any other message
                            // ends here silently.
                        }
                    });
                }
            }.start();
        } else {
            activity.startActivity(intent);
        }
    }
}
