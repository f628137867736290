/*
 * On MSG_TEXT_SET, sets the String carried in obj as its text view's text, on the creating
 * thread's Looper; other codes are ignored.
 */
package com.privatra.util;

import android.os.Handler;
import android.widget.TextView;

final class TextUpdateHandler extends Handler {
		final TextView textView;
		TextUpdateHandler(TextView textView) {
			super();
			this.textView = textView;
		}
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BookCoverLoader.MSG_TEXT_SET:
				BookCoverLoader.setViewText(textView, (String)msg.obj);
				break;
			}
		}
	}
