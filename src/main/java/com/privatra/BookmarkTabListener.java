/*
 * Click handler for the bookmark tab. It swaps the two tab backgrounds and shows the bookmark list
 * in place of the chapter list.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;

class BookmarkTabListener implements View.OnClickListener {
	
	final Button tabButton;
	final Button otherTabButton;
	final BookMarkAndContent content;
	
	BookmarkTabListener(BookMarkAndContent cnt, Button btn, Button b2) {
		tabButton = btn;
		otherTabButton = b2;
		content = cnt;
	}

	/**
	 * Shows the bookmark list and hides the chapter list together with its offline and empty bars.
	 */
	@Override
	public void onClick(View v) {
		// The clicked tab takes folderIcon and the other takes pressedIcon. This is the reverse of
		// ContentsTabListener, which gives its own tab pressedIcon.
		tabButton.setBackgroundResource(content.folderIcon);
        otherTabButton.setBackgroundResource(content.pressedIcon);
        content.contentList.setVisibility(View.GONE);
        content.offlineBar.setVisibility(View.GONE);
        content.markList.setVisibility(View.VISIBLE);
        content.emptyBar.setVisibility(View.GONE);
	}
	
}
