/*
 * Imports the embedded books on a background thread, stores the returned share book id on the
 * splash, then posts 529 so the handler hides the progress and continues startup.
 */
package com.privatra;

import com.privatra.util.EmbeddedBookImporter;

class LoadShelfRunnable implements Runnable {
	
	final SplashHandler handler;
	
	LoadShelfRunnable(SplashHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.splash.shareBookId = EmbeddedBookImporter.importEmbeddedBooks(handler.splash.context, null);
		handler.splash.splashHandler.sendEmptyMessage(529);
	}
}
