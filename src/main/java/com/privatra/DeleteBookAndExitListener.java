/*
 * Dialog button that removes the current book from the shelf and closes the reader activity with
 * finish.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class DeleteBookAndExitListener implements DialogInterface.OnClickListener {

	DeleteBookAndExitListener(ShowContent showcontent) {
		super();
		content = showcontent;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		BookDatabase bookdatabase = BookDatabase.getInstance(content.mContext);
		// checkDB gets the writable database before the shelf delete runs.
		content.checkDB(bookdatabase.getWritableDatabase());
		bookdatabase.deleteShelfBook(content.bookid);
		content.finish();
	}

	final ShowContent content;
}
