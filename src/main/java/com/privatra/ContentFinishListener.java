/*
 * Click handler that calls finish on the catalogue activity it was built with.
 */
package com.privatra;

import android.view.View;

/**
 * Top-bar back button of the catalogue: closes it.
 */
class ContentFinishListener implements View.OnClickListener {
	final BookMarkAndContent content;

	ContentFinishListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	public void onClick(View v) {
		content.finish();
	}
}
