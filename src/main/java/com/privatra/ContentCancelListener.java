/*
 * Cancel listener for a reading-screen dialog. Cancelling does nothing beyond the dialog's own
 * dismissal.
 */
package com.privatra;

import android.content.DialogInterface;

class ContentCancelListener implements DialogInterface.OnCancelListener {
	
	final BookMarkAndContent content;
	
	ContentCancelListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	@Override
    public void onCancel(DialogInterface dialog) { }
    
}
