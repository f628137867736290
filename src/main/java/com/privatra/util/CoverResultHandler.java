/*
 * Receives MSG_COVER_READY from CoverLoadThread on the thread that created it and passes the
 * drawable, possibly null, to showCover with the original request's key, path, view and callback.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

final class CoverResultHandler extends Handler {
	final int position;
	final String key, path;
	final ImageView imageView;
	final BookCoverLoader.CoverCallback callback;
	/**
	 * Takes key before path, the opposite order to CoverRedrawHandler's constructor.
	 */
	CoverResultHandler(int position, String key,
			String path, ImageView imageView,
			BookCoverLoader.CoverCallback callback) {
		super();
		this.position = position;
		this.key = key;
		this.path = path;
		this.imageView = imageView;
		this.callback = callback;
	}
	
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case BookCoverLoader.MSG_COVER_READY:
			Drawable drawable = (Drawable)msg.obj;
			BookCoverLoader.showCover( position, key, path, imageView, drawable, callback );
			break;
		}
	}
}
