/*
 * Main-thread handler for the order flow. The download request starts a worker thread, and that
 * worker reports back through this same handler, so progress, the toast and finish always run on
 * the handler's thread.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.util.BookUtil;

/**
 * Codes from BookOrderActivity: 0x1000 shows progress; 0x1002 starts the whole-book download in
 * the background (arg1 = 1: free chapters only); 0x1003 closes the screen once it has started.
 */
class BookOrderHandler extends Handler {
	final BookOrderActivity activity;

	BookOrderHandler(BookOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x1000:
			activity.showProgress();
			break;
		case 0x1002:
			// The flag is copied into a final local for two reasons. The anonymous Runnable
			// captures it, and msg is recycled once handleMessage returns.
			final boolean freeOnly = msg.arg1 == 1;
			new Thread(new Runnable() {
				public void run() {
					BookUtil.cacheBook(activity.context, activity.book, false, freeOnly);
					// Sent from the worker thread, and only after cacheBook has returned.
					sendEmptyMessage(0x1003);
				}
			}).start();
			break;
		case 0x1003:
			activity.hideProgress();
			Toast.makeText(activity.context, activity.getString(R.string.download_added), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		}
	}
}
