/*
 * Handles the exit dialog's left button. It either ends the process, or clears the first-run flag,
 * saves misc data and finishes the activity when this is the first run or embedded books await
 * import.
 */
package com.privatra.backup;

import android.view.View;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.CustomAlertDialog;

class ExitDialogListener implements View.OnClickListener {

	final BaseActivity activity;
	final CustomAlertDialog.Builder dialog;

	ExitDialogListener(BaseActivity activity, CustomAlertDialog.Builder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();

		if (!GlobalDATA.mIsFirstRun && !GlobalDATA.mImportEmbeddedBook) {
			// Not the first run and no embedded books to import: end the process.
			System.exit(0);
		} else {
			GlobalDATA.mIsFirstRun = false;
			// Relies on activity.app, which showExitDialog assigned before the dialog was shown.
			activity.app.saveMiscDATA(activity.activity);
			activity.finish();
		}
	}

}
