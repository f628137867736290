/*
 * Reads the shelf entity's update flag off the caller's thread and posts MSG_SHELF_UPDATE carrying
 * View.VISIBLE when the flag is set and View.GONE otherwise, for ShelfVisibilityHandler to apply.
 */
package com.privatra.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privatra.entity.ShelfEntity;

final class ShelfUpdateThread extends Thread {
	final Handler handler;
	final ShelfEntity entity;
	ShelfUpdateThread(Handler handler, ShelfEntity entity) {
		super();
		this.handler = handler;
		this.entity = entity;
	}
	
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = BookCoverLoader.MSG_SHELF_UPDATE;
		// The visibility travels in arg1, so the message needs no object.
		msg.arg1 = entity.getneedupdate() ? View.VISIBLE : View.GONE;
		handler.sendMessage(msg);
	}
}
