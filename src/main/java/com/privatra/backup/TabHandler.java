/*
 * Deferred tab selection for BaseActivity: each MSG_SWITCH_TAB calls selectTab, which may post the
 * message again until the grid's child views exist.
 */
package com.privatra.backup;

import android.os.Handler;
import android.os.Message;

class TabHandler extends Handler {

	final BaseActivity activity;

	TabHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// It always selects the start tab.
		case BaseActivity.MSG_SWITCH_TAB:
			activity.selectTab(activity.startIndex);
			break;

		default:
			break;
		}
	}
}
