/*
 * Retries a cover after showCover has drawn a placeholder. On MSG_RELOAD_COVER it loads without
 * forcing a reload and calls showCover again, which may draw another placeholder and schedule a
 * further retry.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

final class CoverRedrawHandler extends Handler {
	final int position;
	/**
	 * The constructor takes path before key, the reverse of CoverResultHandler.
	 */
	final String path, key;
	final ImageView imageView;
	final BookCoverLoader.CoverCallback callback;
	CoverRedrawHandler(int position, String path,
			String key, ImageView imageView,
			BookCoverLoader.CoverCallback callback) {
		super();
		this.position = position;
		this.path = path;
		this.key = key;
		this.imageView = imageView;
		this.callback = callback;
	}
	
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case BookCoverLoader.MSG_RELOAD_COVER:
			// load the cover again
			Drawable drawable = BookCoverLoader.loadCoverDrawable(position, path, false);
			// The drawable loaded here is not put into coverCache, unlike the CoverLoadThread
			// path.
			BookCoverLoader.showCover( position, key, path, imageView, drawable, callback );
			break;
		}
	}
}
