/*
 * Walks the list from index 1 up to count-1, sets each chapter's ID from its Chapter_ID, and hands
 * it to EmbeddedBookImporter.saveChapter. Element 0 is left out here; SaveFirstChapterTask covers
 * exactly that element.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;

import java.util.List;

final class SaveChaptersTask implements Runnable {
    final int count;
    final List chapters;
    final Context context;
    SaveChaptersTask(int count, List chapters, Context context) {
        this.count = count;
        this.chapters = chapters;
        this.context = context;
    }
    public void run() {
        // With count 5, indices 1 to 4 are saved. count must not exceed the list size.
        for (int i = 1; i < count; i++) {
            ChapterEntity chapter = (ChapterEntity) chapters.get(i);
            chapter.ID = chapter.Chapter_ID;
            EmbeddedBookImporter.saveChapter(context, chapter);
        }
    }
}
