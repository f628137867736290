/*
 * Back button on the book page. When backToShelf is set it starts the shelf screen first, and in
 * every case it closes the current activity.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class ShowBookBackListener implements View.OnClickListener
{
	private final ShowBookActivity activity;

	ShowBookBackListener(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	public void onClick(View v) {
		if(activity.backToShelf) {
			Intent it = new Intent(activity.context, Shelf.class);
			activity.startActivity(it);
		}

		activity.finish();
	}
}
