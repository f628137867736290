/*
 * Downloads a book's chapters into local storage on the thread BookUtil.cacheBook starts. With
 * batchMode or freeOnly, run() fetches the whole book as one body split by
 * ServiceApi.chapterSplitMarker. Otherwise it downloads temporary files that hold one JSON chapter
 * per line, in requests of up to 399 chapters. Every parsed chapter except the start chapter goes
 * through BookUtil.saveChapterToFile and BookDatabase.saveChapter, and each one advances the
 * progress row. The run ends with status 1 when the count matches, and 3 when it falls short or a
 * download fails.
 */
package com.privatra.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;

final class ChapterFetchTask
implements Runnable
{

	@Override
	public void run()
	{
		int totalnum = book.ChapterCount;
		// The progress row is set to 0 of ChapterCount before any network call, so the record
		// exists even if the first request fails.
		dbHelper.updateProgress(book.ID,totalnum, 0, 
				book.Name, nextChapterId, 1);

		Gson gson = new GsonBuilder().create();
		
		Type chapterType = new ChapterTypeToken(this).getType();

		int downcount = totalnum;
		int execcount = 0;
		String temp = nextChapterId;
		ChapterEntity chapter = null;

		// Chapters asked for per windowed request; totals up to batchNum + 1 (400) are fetched in
		// one whole-book request instead.
		int batchNum = 399;
		int requestCount = 0;

		String url;
		
		if (batchMode || freeOnly) {
			String body = ServiceApi.getRawString(ServiceApi.interfaceUrl20.replace("{bid}", Integer.toString(book.ID)), null);
			// String.split treats the marker as a regular expression. The number of pieces
			// replaces ChapterCount as the expected total.
			String[] items = body.split(ServiceApi.chapterSplitMarker);
			if (items != null && items.length >= 1) {
				downcount = items.length;
				HongLog.info("----add ready:" + book.ID + ", total:" + downcount + ", getTotoal:" + items.length);
				for(String item: items) {
					chapter = gson.fromJson(item, chapterType);
					// ID is set from Chapter_ID because saveChapterToFile names the file after ID.
					chapter.ID = chapter.Chapter_ID;
					//第一章不用再保存
					if (startChapterId != chapter.Chapter_ID){
						BookUtil.saveChapterToFile(context, book, chapter);
						//把标题以外的其他内容入库
		    			dbHelper.saveChapter(chapter);
		        	}
					temp = chapter.NextChapterId;
		        	execcount += 1;
		        	//如果成功下载一章，则进度条+1
		        	dbHelper.updateProgress(book.ID, downcount, execcount, book.Name, temp, 1);
		        	HongLog.info("----add:" + book.ID + ", total:" + downcount + ", now:" + execcount);
				}
			}  else {
				//下载失败
				dbHelper.setDownloadStatus(book.ID, 3);
				return;
			}
		} else {
			// Example: ChapterCount 1000 exceeds 400, so requests of 399 start at temp. After each
			// file, temp is the NextChapterId of its last line. The loop stops when 1000 lines are
			// counted, when a file adds nothing, or when temp is "lastpage".
			while (downcount > execcount){
				if (downcount <= batchNum + 1)
		        	url = ServiceApi.interfaceUrl21.replace("{bid}", Integer.toString(book.ID));
				else
		    		url = ServiceApi.interfaceUrl22.replace("{bid}", Integer.toString(book.ID)).replace("{schpid}", temp).replace("{dnum}", Integer.toString(batchNum));
				
				requestCount++;
				HongLog.info("----add ready: count = " + requestCount);
				// Every request of this book reuses the name "<bid>.tmp", and the finally block
				// deletes the returned file before the next request.
				String path = Integer.toString(book.ID) + ".tmp";

				final String file = ServiceApi.downloadFile(url, path, null);
				HongLog.info("----add ready: count = " + requestCount + ", got content from web");
				if (file == null) {
					//下载失败
					dbHelper.setDownloadStatus(book.ID, 3);
					return;
				} else {
					HongLog.info("----add ready:" + book.ID + ", total:" + downcount + ", now:" + execcount);
					int before = execcount;
					DataInputStream input = null;
        			try {
        				FileInputStream stream;
        				stream = new FileInputStream(file);
        				input = new DataInputStream(stream);
						String line = null;
						while((line = input.readLine()) != null){
							int pos = line.indexOf(ServiceApi.chapterSplitMarker);
							// Text from the split marker onward is dropped; a marker at position 0
							// leaves the line unchanged.
							if (pos > 0) line = line.substring(0, pos);
							
							chapter = gson.fromJson(line, chapterType);
							chapter.ID = chapter.Chapter_ID;
							//第一章不用再保存
							if (startChapterId != chapter.Chapter_ID){
							   	//把章节保存到文件
							    BookUtil.saveChapterToFile(context, book, chapter);
							    //把标题以外的其他内容入库
				    			dbHelper.saveChapter(chapter);
			        		}
						   	temp = chapter.NextChapterId;
						   	execcount++;
				        	dbHelper.updateProgress(book.ID, downcount, execcount, book.Name, temp, !batchMode && freeOnly ? 1 : 0);
						   	HongLog.info("----file add:" + book.ID + ", total:" + downcount + ", now:" + execcount);
						}
						input.close();
						stream.close();
        			} catch(Exception e) {
        				HongLog.error("download refetch file error:" + e.getMessage());
        				if (input != null) try { input.close(); } catch(Exception x) {}
        				dbHelper.setDownloadStatus(book.ID, 3);
        				return;
        			} finally {
        				File f = new File(file);
        				f.delete();
        			}
        			//服务器已无更多章节
        			if (execcount == before || "lastpage".equalsIgnoreCase(temp)) break;
		        }
			}
		}

    	// Any shortfall, including a loop left early by an empty file or "lastpage", ends as
    	// status 3.
    	if (execcount != downcount) {
    		HongLog.info("----add end error:" + book.ID + ", total:" + downcount + ", now:" + execcount);
        	//下载失败
			dbHelper.setDownloadStatus(book.ID, 3);
    	} else {
    		HongLog.info("----add end success:" + book.ID + ", total:" + downcount + ", now:" + execcount);
        	//下载成功
        	dbHelper.setDownloadStatus(book.ID, 1);
    	}
	}

	/**
	 * nextChapterId is the chapter to resume from, as text; chapterid is the first chapter already
	 * saved by cacheBook, which run() does not write again.
	 */
	ChapterFetchTask(BookEntity bk, BookDatabase dbhelper, String nextChapterId, boolean batchMode, Boolean freeOnly, int chapterid, Context ctx)
	{
		book = bk;
		dbHelper = dbhelper;
		this.nextChapterId = nextChapterId;
		this.batchMode = batchMode;
		this.freeOnly = freeOnly;
		startChapterId = chapterid;
		context = ctx;
	}

	final BookEntity book;
	final BookDatabase dbHelper;
	final String nextChapterId;
	final boolean batchMode;
	final Boolean freeOnly;
	final int startChapterId;
	final Context context;
}
