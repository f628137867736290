/*
 * Builds the long-press menu for the bookmark list: a header plus delete and clear items with ids
 * Menu.FIRST+1 and Menu.FIRST+2. Any code handling the chosen item has to match against these two
 * ids.
 */
package com.privatra;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

class BookMarkContextMenuListener implements View.OnCreateContextMenuListener {
	
	final BookMarkAndContent content;
	
	BookMarkContextMenuListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(content.context.getString(R.string.bookmark_setting));
        menu.add(0, Menu.FIRST + 1, 0, content.context.getString(R.string.bookmark_delete));
        menu.add(0, Menu.FIRST + 2, 0, content.context.getString(R.string.bookmark_clear));
    }
	
}
