/*
 * Dismisses the dialog it was built with; CustomAlertDialog installs one as its right button's
 * default action.
 */
package com.privatra.util;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
	final CustomAlertDialog dialog;

	DismissClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
