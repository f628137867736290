/*
 * Opens the ShowContent screen for the book id fixed when this listener was built, passing it
 * under the extra key "bookid". The id is not re-read from the activity at click time.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ShowContentClickListener implements View.OnClickListener
{
	private final ShowBookActivity activity;
	private final int bookId;

	ShowContentClickListener(ShowBookActivity showbook, int bookId)
	{
		activity = showbook;
		this.bookId = bookId;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ShowContent.class);

		Bundle bundle = new Bundle();
		bundle.putInt("bookid", bookId);

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
