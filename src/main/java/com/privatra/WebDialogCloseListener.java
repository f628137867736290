/*
 * Closes the web dialog activity when its close control is clicked.
 */
package com.privatra;

import android.view.View;

class WebDialogCloseListener implements View.OnClickListener {
	
	final WebDialogActivity activity;
	
	WebDialogCloseListener(WebDialogActivity aty) {
		activity = aty;
	}

	public void onClick(View v) {
		// 关闭页面.
		activity.finish();
	}
	
}
