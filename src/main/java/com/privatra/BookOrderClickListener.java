/*
 * Click handler with an empty body, set on the order panel so that the panel consumes the touch.
 */
package com.privatra;

import android.view.View;

/**
 * Takes clicks inside the order panel, so only a touch outside it reaches
 * BookOrderActivity.onTouchEvent and closes the screen.
 */
class BookOrderClickListener implements View.OnClickListener {
	final BookOrderActivity activity;

	BookOrderClickListener(BookOrderActivity activity) {
		this.activity = activity;
	}

	/**
	 * The empty body is enough, because setting a click listener makes the view clickable and so
	 * it takes the touch.
	 */
	@Override
	public void onClick(View v) {
	}
}
