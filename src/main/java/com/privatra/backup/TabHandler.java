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
		// 256 is BaseActivity.MSG_SWITCH_TAB (0x100). It always selects the start tab.
		case 256:
			activity.selectTab(activity.startIndex);
			break;

		default:
			break;
		}
	}
}
