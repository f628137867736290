/*
 * Finishes the Setting_Text activity passed to the constructor whenever the attached view is
 * clicked.
 */
package com.privatra;

import android.view.View;

class TextFinishClickListener implements View.OnClickListener {   
	final Setting_Text text;
	TextFinishClickListener(Setting_Text activity) {
		text = activity;
	}
	
	@Override
    public void onClick(View v) {
		text.finish();
	}
}
