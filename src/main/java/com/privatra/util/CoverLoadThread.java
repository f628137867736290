/*
 * Loads one cover off the UI thread with BookCoverLoader.loadCoverDrawable and stores a non-null
 * result in the shared cover cache under path. It posts MSG_COVER_READY even when the drawable is
 * null, so the handler's showCover can draw a placeholder.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class CoverLoadThread extends Thread {
	 /**
	  * Holds the book id passed by loadCover; it decides whether assets are tried.
	  */
	 final int position;
	 final String path;
	 final boolean forceReload;
	 final Handler handler;
	CoverLoadThread(int position, String path, boolean forceReload, Handler handler) {
		super();
		this.position = position;
		this.path = path;
		this.forceReload = forceReload;
		this.handler = handler;
	}
	
	public void run() {
		Drawable drawable = BookCoverLoader.loadCoverDrawable( position, path, forceReload );
		if(drawable != null){
			BookCoverLoader.coverCache.put(path, new SoftReference<Drawable>(drawable));
		}
		Message msg = handler.obtainMessage(BookCoverLoader.MSG_COVER_READY, drawable);
		handler.sendMessage(msg);
	}	
}
