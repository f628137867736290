package com.privatra;

import android.view.View;

class ChapterJumpClickListener implements View.OnClickListener {
	
	final BookMarkAndContent content;
	
	ChapterJumpClickListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	/**
	 * Jumps to the catalog page holding the current chapter. If no chapter matches, it falls back
	 * to the first entry.
	 */
	public void onClick(View v) {
        content.loadChapters();
        if (content.chapters != null) {
            content.startChapterId = 0;
            for (int i = 0; i < content.chapters.size(); i++) {
                if (content.chapters.get(i).Chapter_ID == content.chapterId) {
                    content.startChapterId = i;
                    break;
                }
            }
            // The index is zero-based and pages one-based. Index 45 with pageSize 20 gives page 3.
            content.page = (content.startChapterId / content.pageSize) + 1;
            content.paginate();
            content.handler.sendEmptyMessage(341);
        }
	}
}
