/*
 * Thread whose body is the same as ShelfUpdateCheckThread's. It checks the shelf's books off the
 * main thread and posts MSG_BOOKS_UPDATED to the shelf's handler.
 */
package com.privatra;

class ShelfUpdatePollThread extends Thread {
	private final ShelfHandler handler;

	ShelfUpdatePollThread(ShelfHandler shelfHandler)	{
		handler = shelfHandler;
	}

	public void run() {
		// Follows the same rule as ShelfUpdateCheckThread; message 289 starts this thread on its
		// repeating timer.
		if(Shelf.checkBookUpdates(handler.shelf.context, handler.shelf.shelfEntities, -1) > 0) {
			handler.shelf.handler.sendEmptyMessage(Shelf.MSG_BOOKS_UPDATED);
		}
	}
}
