/*
 * A Runnable that saves the cover image of the handler's current book through FileCacheUtil,
 * passing false as the second argument.
 */
package com.privatra.web;

import com.privatra.util.FileCacheUtil;

class ImageSave implements Runnable {

	final JSHandler.MessageHandler owner;

	ImageSave(JSHandler.MessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		FileCacheUtil util = new FileCacheUtil();

		util.saveBookCover(this.owner.jsHandler.mBookEntity.getImgUrl(), false);
	}
}
