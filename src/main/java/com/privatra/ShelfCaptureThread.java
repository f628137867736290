/*
 * Thread that calls captureScreen on the shelf it reaches through the handler it was given.
 */
package com.privatra;

class ShelfCaptureThread extends Thread
{
	final ShelfHandler handler;

	ShelfCaptureThread(ShelfHandler shelfHandler)
	{
		handler = shelfHandler;
	}

	/**
	 * Runs captureScreen off the handler's thread and is started by message 304.
	 */
	public void run() {
		handler.shelf.captureScreen();
	}
}
