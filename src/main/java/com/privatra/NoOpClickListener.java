/*
 * A dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
package com.privatra;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final ReaderHandler handler;
	
	NoOpClickListener(ReaderHandler handler){
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
