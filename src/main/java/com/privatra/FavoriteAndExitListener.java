/*
 * Dialog button that starts fetching the book's chapter list and starts the add-book request. It
 * shows the success toast at once and closes the reader with finish, where FavoriteConfirmListener
 * leaves through exitToWeb.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

import com.privatra.util.EmbeddedBookImporter;

class FavoriteAndExitListener implements DialogInterface.OnClickListener {

	FavoriteAndExitListener(ShowContent showcontent) {
		super();
		content = showcontent;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		EmbeddedBookImporter.startFetchChapterList(content.mContext, content.bookid);
		EmbeddedBookImporter.startAddBookRequest(content.bookid);
		Toast.makeText(content.mContext, content.getString(R.string.reading_add_favorite_success), Toast.LENGTH_LONG).show();
		content.finish();
	}

	final ShowContent content;
}
