/*
 * Confirm action of the exit dialog. After dismissing, a first run or pending embedded-book import
 * saves misc data and finishes the shelf; otherwise the process is ended.
 */
package com.privatra;

import android.view.View;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.CustomAlertDialog;

/** from CustomAlertDialog: 退出确认时的处理函数 */
class ShelfExitConfirmListener implements View.OnClickListener {
	final Shelf shelf;
	final CustomAlertDialog.Builder builder;	
	
	ShelfExitConfirmListener(Shelf parent, CustomAlertDialog.Builder builder) {
		shelf = parent;
		this.builder = builder;
	}
	
	@Override
    public void onClick(View v) {
		builder.dismiss();					
		if(GlobalDATA.mIsFirstRun || GlobalDATA.mImportEmbeddedBook){
			// mIsFirstRun is cleared before saveMiscDATA runs, so the save sees it as false.
			GlobalDATA.mIsFirstRun = false;
			shelf.app.saveMiscDATA(shelf.context);
			shelf.app.clearActivity();
			shelf.finish();
		} else {
			shelf.app.clearActivity();
			// System.exit ends the whole process, skipping finish and the normal lifecycle
			// callbacks.
			System.exit(0);
		}
	}
}
