/*
 * Drives the web dialog's WebView from messages. Start loads the activity's URL with its extra
 * headers, error loads the bundled error page, and other codes are ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class WebDialogHandler extends Handler {
	
	final WebDialogActivity activity;
	
	WebDialogHandler(WebDialogActivity aty) {
		activity = aty;
	}

	public void handleMessage(Message msg) {
		switch(msg.what) {
		case WebDialogActivity.MSG_LOAD_START:
			activity.webView.loadUrl(activity.loadUrl, activity.extraHeaders);
			break;
		case WebDialogActivity.MSG_LOAD_ERROR:
			activity.webView.loadUrl("file:///android_asset/web/error.html");
			break;
		}
	}
	
}
