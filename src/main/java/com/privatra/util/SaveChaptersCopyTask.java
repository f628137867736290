/*
 * Saves chapters 1 through count-1 of the list, one at a time, through
 * EmbeddedBookImporter.saveChapter. Before each save it copies the chapter's Chapter_ID into ID.
 * Index 0 is skipped; SaveFirstChapterTask saves only that one.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;

import java.util.List;

final class SaveChaptersCopyTask implements Runnable {
    final int count;
    final List chapters;
    final Context context;
    SaveChaptersCopyTask(int count, List chapters, Context context) {
        this.count = count;
        this.chapters = chapters;
        this.context = context;
    }
    public void run() {
        // Starts at 1. count must not exceed the list size, and a count of 1 or less saves
        // nothing.
        for (int i = 1; i < count; i++) {
            ChapterEntity chapter = (ChapterEntity) chapters.get(i);
            chapter.ID = chapter.Chapter_ID;
            EmbeddedBookImporter.saveChapter(context, chapter);
        }
    }
}
