/*
 * Finishes the Advice activity passed to the constructor whenever the attached view is clicked.
 */
package com.privatra;

import android.view.View;

class AdviceFinishClickListener implements View.OnClickListener {   
	final Advice advice;
	AdviceFinishClickListener(Advice activity) {
		advice = activity;
	}
	
	@Override
    public void onClick(View v) {
		advice.finish();
	}
}
