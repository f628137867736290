/*
 * Finishes the Setting_FontType activity passed to the constructor whenever the attached view is
 * clicked.
 */
package com.privatra;

import android.view.View;

class FontTypeFinishClickListener implements View.OnClickListener {   
	final Setting_FontType fontType;
	FontTypeFinishClickListener(Setting_FontType activity) {
		fontType = activity;
	}
	
	@Override
    public void onClick(View v) {
		fontType.finish();
	}
}
