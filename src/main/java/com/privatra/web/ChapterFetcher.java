/*
 * Downloads one chapter, stores it under the book's cache folder and reports the outcome to the
 * JSHandler's message handler. A failure becomes a specific message code, chosen from the server's
 * message text. On success the decoded file is written, the chapter and book rows are saved, and a
 * message with code what carries the file path and ids.
 */
package com.privatra.web;

import android.os.Bundle;
import android.os.Message;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.Base64Util;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.ServiceApi;

import java.io.ByteArrayInputStream;

/**
 * 获取线上图书信息。
 */
class ChapterFetcher implements Runnable {

	final JSHandler handler;
	final String url;
	final int what;
	
	
	ChapterFetcher(JSHandler handler, String url, int what ){
		this.handler = handler;
		this.url = url;
		this.what = what;
	}
	
	@Override
	public void run() {
		// Files go under book/<book id>, so book 12 and chapter 345 give book/12/345.sht, relative
		// to the cache root.
		String base_dir = "book/" + this.handler.mBookEntity.ID;
		FileCacheUtil util = new FileCacheUtil();

		MessageEntity message = new MessageEntity();
		// getChapter fills message with the server's status text, which is matched below when no
		// content comes back.
		ChapterEntity chapter = ServiceApi.getChapter(this.url, message);

		// A null chapter or empty content is a failure. Each ServiceApi message maps to its own
		// code, and anything else sends MSG_SHOWNETWORKERR.
		if (chapter == null || chapter.Content == null
				|| chapter.Content.length() == 0) {
			if (ServiceApi.messageChapterNotFree
					.equalsIgnoreCase(message.message)) {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_NEED_PURSUE);
			} else if (ServiceApi.messageInsufficientBalance
					.equalsIgnoreCase(message.message)) {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_NEED_PAY);
			} else if (ServiceApi.messageNeedLogin
					.equalsIgnoreCase(message.message)) {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_NEED_LOGIN);
			} else if (ServiceApi.messageBookNotFound
					.equalsIgnoreCase(message.message)) {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_BOOK_NO_EXIST);
			} else if (ServiceApi.messageChapterNotFound
					.equalsIgnoreCase(message.message)) {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_CHAPTER_NO_EXIST);
			} else {
				this.handler.mHandler
						.sendEmptyMessage(JSHandler.MSG_SHOWNETWORKERR);
			}

			return;
		}
	
		String chapter_file = chapter.ID + ".sht";
		
		String file_url = base_dir + "/" + chapter_file;
		
		ByteArrayInputStream in;
		
		try{
			// Content is Base64. A failed decode sends MSG_SHOW_SAVEFILEERROR and writes nothing.
			byte[] res = Base64Util.decode(chapter.Content);
			in = new ByteArrayInputStream(res);
		}catch(Exception e){
			this.handler.mHandler.sendEmptyMessage(JSHandler.MSG_SHOW_SAVEFILEERROR);
			return;
		}
		
		// A null return means the write failed. MSG_SHOW_NO_DISK_SPACE is sent and the database is
		// left untouched.
		if (util.writeStreamToDir(base_dir, chapter_file, in) == null) {
			this.handler.mHandler.sendEmptyMessage(JSHandler.MSG_SHOW_NO_DISK_SPACE);
		} else {
			// Rows are written only after the file write succeeds, so this path never stores a
			// chapter row without its file.
			this.handler.insertChapterEntityToDB(chapter);
			this.handler.insertBookEntityToDB(this.handler.mBookEntity);
			
			// The bundle holds the absolute path (cache root plus book/<id>/<chapter>.sht) and
			// both ids. what is the code the caller passed in.
			Message m = this.handler.mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("bookfile", util.getRootDir() + file_url);
			b.putInt("bookid", chapter.BookID);
			b.putInt("chapterid", chapter.Chapter_ID);
			m.what = this.what;
			m.obj = b;
			
			this.handler.mHandler.sendMessage(m);
		}
	}

}
