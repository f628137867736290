/*
 * Click listener that asks the book page activity to show its loading view.
 */
package com.privatra;

import android.view.View;

class ShowBookActionListener implements View.OnClickListener
{
	private final ShowBookActivity activity;

	ShowBookActionListener(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	public void onClick(View v) {
		activity.showLoading();
	}
}
