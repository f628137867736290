/*
 * Cancel button handler for the SMS confirmation dialog. It dismisses the dialog, clears any SMS
 * result and marks the SMS step as returned.
 */
package com.privatra.web;

import android.content.DialogInterface;

class SmsCancelListener implements DialogInterface.OnClickListener{
	
	final JSHandler.MessageHandler owner;
	
	SmsCancelListener(JSHandler.MessageHandler owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.jsHandler.mSmsResult = null;
		this.owner.jsHandler.mIsSmsReturned = true;
	}
	
}
