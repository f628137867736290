/*
 * Negative-button handler for the restore-defaults dialog. It only dismisses the dialog; the
 * stored parent listener goes unused here.
 */
package com.privatra;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {  
	
	final RestoreDefaultClickListener parent;

	CancelDialogClickListener(RestoreDefaultClickListener p) {
		parent = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
