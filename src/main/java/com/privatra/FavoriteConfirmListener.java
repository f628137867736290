/*
 * Confirm button of the add-to-favourites dialog that MenuItemClickListener shows. It starts the
 * chapter fetch and the add-book request for the current book, shows the success toast and leaves
 * through exitToWeb. Its cancel counterpart is DeleteBookConfirmListener.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

import com.privatra.util.EmbeddedBookImporter;

class FavoriteConfirmListener implements android.content.DialogInterface.OnClickListener {

    FavoriteConfirmListener(MenuItemClickListener menuitemclicklistener) {
        super();
        menuItemListener = menuitemclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Both calls only start the work. The success toast is shown right
        // away, whatever their outcome.
        EmbeddedBookImporter.startFetchChapterList(menuItemListener.content.mContext, menuItemListener.content.bookid);
        EmbeddedBookImporter.startAddBookRequest(menuItemListener.content.bookid);
        Toast.makeText(menuItemListener.content.mContext, menuItemListener.content.getString(R.string.reading_add_favorite_success), Toast.LENGTH_LONG).show();
        // The exit follows the toast, so the reader closes while both requests may still be
        // running.
        menuItemListener.content.exitToWeb();
    }

    final MenuItemClickListener menuItemListener;
}
