/*
 * Performs the same cover save for the handler's current book as ImageSave. It then writes an info
 * log line naming the image URL after saveBookCover returns.
 */
package com.privatra.web;

import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;

class ImageSaveWithLog implements Runnable {

	final JSHandler.MessageHandler owner;

	ImageSaveWithLog(JSHandler.MessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		FileCacheUtil util = new FileCacheUtil();

		util.saveBookCover(this.owner.jsHandler.mBookEntity.getImgUrl(), false);
		
		HongLog.info("handle save img:"+this.owner.jsHandler.mBookEntity.getImgUrl());
	}
}
