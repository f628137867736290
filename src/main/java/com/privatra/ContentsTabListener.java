/*
 * Click handler for the chapter tab and the counterpart of BookmarkTabListener. It swaps the tab
 * backgrounds back and shows the chapter list in place of the bookmarks.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class ContentsTabListener implements View.OnClickListener {
	final LinearLayout panel;
	final BookMarkAndContent content;
	final Button tabButton;
	final Button otherTabButton;

	ContentsTabListener(BookMarkAndContent cnt, Button btn, Button b2, LinearLayout ll) {
		content = cnt;
		tabButton = btn;
		otherTabButton = b2;
		panel = ll;
	}

	/**
	 * Shows the chapter list tab. With no chapters and bookId <= 0, the empty bar replaces the
	 * panel and the progress bar.
	 */
	public void onClick(View v) {
		tabButton.setBackgroundResource(content.pressedIcon);
		otherTabButton.setBackgroundResource(content.folderIcon);
		content.contentList.setVisibility(View.VISIBLE);
		content.markList.setVisibility(View.GONE);
		// A null list counts as empty, which covers the time before any chapters are loaded. In
		// the other cases emptyBar, panel and progressBar are left as they are.
		if ((content.chapters == null || content.chapters.size() == 0)
				&& content.bookId <= 0) {
			content.emptyBar.setVisibility(View.VISIBLE);
			panel.setVisibility(View.GONE);
			content.progressBar.setVisibility(View.GONE);
		}
	}
}
