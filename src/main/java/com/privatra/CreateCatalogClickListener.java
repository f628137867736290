/*
 * Click handler that forwards the click to openFile on the BookMarkAndContent activity it holds.
 */
package com.privatra;

import android.view.View;

class CreateCatalogClickListener implements View.OnClickListener {
	final BookMarkAndContent contentActivity;

	CreateCatalogClickListener(BookMarkAndContent contentActivity) {
		this.contentActivity = contentActivity;
	}

	@Override
	public void onClick(View v) {
		contentActivity.openFile();
	}
}
