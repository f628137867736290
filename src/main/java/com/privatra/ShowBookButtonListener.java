/*
 * Click listener that opens the book's catalog through the book page activity.
 */
package com.privatra;

import android.view.View;

class ShowBookButtonListener implements View.OnClickListener
{
	private final ShowBookActivity activity;

	ShowBookButtonListener(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	public void onClick(View v) {
		activity.openCatalog();
	}
}
