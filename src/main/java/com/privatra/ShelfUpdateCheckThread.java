/*
 * Thread that runs Shelf.checkBookUpdates over the shelf's entities and posts MSG_BOOKS_UPDATED to
 * the shelf's own handler.
 */
package com.privatra;

class ShelfUpdateCheckThread extends Thread {
	private final ShelfHandler handler;

	ShelfUpdateCheckThread(ShelfHandler shelfHandler)	{
		handler = shelfHandler;
	}

	public void run() {
		// The adapter is refreshed only when checkBookUpdates reports more than zero.
		if(Shelf.checkBookUpdates(handler.shelf.context, handler.shelf.shelfEntities, -1) > 0) {
			handler.shelf.handler.sendEmptyMessage(Shelf.MSG_BOOKS_UPDATED);
		}
	}
}
