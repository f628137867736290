package com.privatra;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {
	final BookMarkAndContent contentActivity;

	ReturnClickListener(BookMarkAndContent contentActivity) {
		this.contentActivity = contentActivity;
	}

	@Override
	public void onClick(View v) {
		contentActivity.openFile();
	}
}
