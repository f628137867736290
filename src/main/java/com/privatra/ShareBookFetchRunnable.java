/*
 * Background task for Splash. It looks up the shared book by splash.shareBookId and posts the
 * result to splash.splashHandler as message 530.
 */
package com.privatra;

import com.privatra.entity.BookEntity;

class ShareBookFetchRunnable implements Runnable {
	
	final Splash splash;
	
	ShareBookFetchRunnable(Splash splash){
		this.splash = splash;
	}

	@Override
	public void run() {
		// Fetches the shared book off the UI thread; SplashHandler saves it on the UI thread.
		BookEntity book = ShowBookActivity.fetchBookOnline(splash.shareBookId);
		splash.splashHandler.obtainMessage(530, book).sendToTarget();
	}
}
