/*
 * Cancel button of the add-to-favourites dialog built by MenuItemClickListener. It deletes the
 * book's shelf entry and leaves through exitToWeb instead of finish.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class DeleteBookConfirmListener implements android.content.DialogInterface.OnClickListener {

    DeleteBookConfirmListener(MenuItemClickListener menuitemclicklistener) {
        super();
        menuItemListener = menuitemclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        BookDatabase bookdatabase = BookDatabase.getInstance(menuItemListener.content.mContext);
        // As in DeleteBookAndExitListener, checkDB gets the writable database before the delete.
        menuItemListener.content.checkDB(bookdatabase.getWritableDatabase());
        bookdatabase.deleteShelfBook(menuItemListener.content.bookid);
        menuItemListener.content.exitToWeb();
    }

    final MenuItemClickListener menuItemListener;
}
