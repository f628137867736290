/*
 * Forwards each broadcast carrying the service's update action to runBookUpdate, which starts a
 * new worker thread; any other action is only logged. The service registers it for that single
 * action.
 */
package com.privatra.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privatra.util.HongLog;

class UpdateReceiver extends BroadcastReceiver {

	final BookUpdateService service;

	UpdateReceiver(BookUpdateService bookUpdateService) {
		this.service = bookUpdateService;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(BookUpdateService.ACTION_UPDATE)) {
			HongLog.info("update action.........");
			this.service.runBookUpdate();
		} else {
			HongLog.info("no need action..." + action);
		}
	}
}
