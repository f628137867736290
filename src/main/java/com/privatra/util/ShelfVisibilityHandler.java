/*
 * Applies the visibility carried in arg1 of MSG_SHELF_UPDATE to its image view, on the thread that
 * created the handler; other message codes are ignored.
 */
package com.privatra.util;

import android.os.Handler;
import android.widget.ImageView;

final class ShelfVisibilityHandler extends Handler {
		final ImageView imageView;
		ShelfVisibilityHandler( ImageView imageView) {
			super();
			this.imageView=imageView;
		}
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BookCoverLoader.MSG_SHELF_UPDATE:
				BookCoverLoader.setViewVisibility(imageView, msg.arg1);
				break;
			}
		}
	}
