/*
 * Handles the cancel button of the add-to-shelf dialog: it deletes the book's shelf row through a
 * writable database, then exits to the shelf.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class RemoveBookExitListener implements DialogInterface.OnClickListener {
	
	final BackClickListener parent;
	
	RemoveBookExitListener(BackClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookDatabase db = BookDatabase.getInstance(parent.content.mContext);
		parent.content.checkDB(db.getWritableDatabase());
		db.deleteShelfBook(parent.content.bookid);
		parent.content.exitToShelf();
	}
}
