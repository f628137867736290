/*
 * Closes the dialog, shows a non-cancelable progress dialog stored on the Advice, and runs
 * AdviceSubmitTask on a new thread so the submit stays off the UI thread.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class AdviceSubmitListener2 implements DialogInterface.OnClickListener {
	
	final Advice advice;
	
	AdviceSubmitListener2(Advice advice){
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		advice.progressDialog = ProgressDialog.show(advice.context,
				null, "正在提交...", true, false);
		// 在新线程中执行
		new Thread(new AdviceSubmitTask(this)).start();
	}
}
