/*
 * Click listener that closes the About screen by finishing the activity it was given.
 */
package com.privatra;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
	final About about;

	AboutCloseListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View view) {
		about.finish();
	}
}
