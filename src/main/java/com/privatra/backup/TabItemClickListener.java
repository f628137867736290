/*
 * Passes the clicked grid position to selectTab, so subclass overrides such as LocalActivity's
 * bounds check still apply.
 */
package com.privatra.backup;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {

	final BaseActivity activity;

	TabItemClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectTab(position);
	}
}
