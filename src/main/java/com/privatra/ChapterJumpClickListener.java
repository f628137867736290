package com.privatra;

import android.view.View;

class ChapterJumpClickListener implements View.OnClickListener {
	
	final BookMarkAndContent content;
	
	ChapterJumpClickListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	/** Loads the catalogue again, off the main thread, and jumps to the page holding the current chapter. */
	public void onClick(View v) {
        new Thread() {
            public void run() {
                content.loadChapters();
                if (content.chapters != null) {
                    content.turnToCurrentChapter();
                }
            }
        }.start();
	}
}
