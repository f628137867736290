/*
 * Finishes the Setting activity passed to the constructor whenever the attached view is clicked.
 */
package com.privatra;

import android.view.View;

class SettingFinishClickListener implements View.OnClickListener {   		
	final Setting setting;
	
	SettingFinishClickListener(Setting activity) {
		setting = activity;
	}
	
	@Override
    public void onClick(View v) {
		setting.finish();
	}
}
