/*
 * Handles the confirm button of the add-to-shelf dialog that BackClickListener shows: it starts
 * fetching the book's chapter list and an add-book request, shows a success toast, then leaves the
 * reader for the shelf.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

import com.privatra.util.EmbeddedBookImporter;

class AddFavoriteListener implements DialogInterface.OnClickListener {
	
	final BackClickListener parent;
	
	AddFavoriteListener(BackClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		EmbeddedBookImporter.startFetchChapterList(parent.content.mContext,
				parent.content.bookid);
		EmbeddedBookImporter.startAddBookRequest(parent.content.bookid);
		Toast.makeText(parent.content.mContext,
				parent.content.getString(R.string.reading_add_favorite_success),
				Toast.LENGTH_LONG).show();
		parent.content.exitToShelf();

	}
}
