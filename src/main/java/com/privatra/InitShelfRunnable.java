/*
 * Runs on a thread started for splash message 515 and syncs all book tables to the provider.
 */
package com.privatra;

import com.privatra.util.EmbeddedBookImporter;

class InitShelfRunnable implements Runnable {
	
	final SplashHandler handler;
	
	InitShelfRunnable(SplashHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		EmbeddedBookImporter.syncAllTablesToProvider(handler.splash.context);
	}
}
