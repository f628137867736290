/*
 * Saves only the first chapter of the list, after setting its ID from Chapter_ID, through
 * EmbeddedBookImporter.saveChapter. The other elements are left for the chapter-range tasks, which
 * start at index 1.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;

import java.util.List;

final class SaveFirstChapterTask implements Runnable {
    final List chapters;
    final Context context;
    SaveFirstChapterTask(List chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }
    public void run() {
        // The list must be non-empty, or get(0) throws IndexOutOfBoundsException.
        ChapterEntity chapter = (ChapterEntity) chapters.get(0);
        chapter.ID = chapter.Chapter_ID;
        EmbeddedBookImporter.saveChapter(context, chapter);
    }
}
