/*
 * Serves a chapter from the local database when it has one, and otherwise from the network. After
 * checkDB runs on the readable database, a row for the handler's current chapter id triggers an
 * immediate message with code what and the book and chapter ids. With no row, getFromWeb is called
 * with the same url and code.
 */
package com.privatra.web;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;

class ChapterLoader implements Runnable{

	final JSHandler handler;
	final String url;
	final int what;
	
	ChapterLoader(JSHandler handler, String url, int what){
		this.handler = handler;
		this.url = url;
		this.what = what;
	}
	
	@Override
	public void run() {
		BookDatabase dbSingleton = BookDatabase.getInstance(this.handler.mContext);
		SQLiteDatabase db = dbSingleton.getReadableDatabase();
		this.handler.checkDB(db);
		
		ChapterEntity chpEntity = dbSingleton.getChapter(this.handler.mChpId);
		
		if(chpEntity == null){
			this.handler.getFromWeb(this.url,this.what);
		}else{
			Message m = this.handler.mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("bookid", this.handler.mBookEntity.ID);
			b.putInt("chapterid", this.handler.mChpId);
			m.what = this.what;
			m.obj = b;
			this.handler.mHandler.sendMessage(m);
		}
	}
	
}
