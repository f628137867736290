/*
 * Static helpers for the book reader: they open server pages in WebDialogActivity, prepare a book
 * for offline reading, write chapter bodies to the file cache, and format sizes and streams. Each
 * open* method fills a URL template from ServiceApi, usually passes it through
 * RestClient.appendUserParam, and hands it over as the "loadurl" extra. cacheBook is the entry
 * point for offline caching. It makes sure the chapter list, the shelf record and the first
 * chapter are stored, then starts CoverCacheTask and ChapterFetchTask on their own threads.
 * ChapterFetchTask calls back into saveChapterToFile for every chapter it parses.
 */
package com.privatra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.google.gson.Gson;
import com.privatra.R;
import com.privatra.ShowContent;
import com.privatra.WebDialogActivity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.net.RestClient;
import com.privatra.sqlite.BookDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class BookUtil {
    
/**
 * Chunk size readAllBytes asks for on each read; it limits a single read, not the total size read.
 */
static final int BUFFER_SIZE = 512;

	public static void openBookPage(Context context, int bookid){
		Intent intent = new Intent(); 
		intent.setClass(context, WebDialogActivity.class); 
		Bundle bundle = new Bundle(); 
		// Only the literal {bid} token is replaced with the decimal book id, so book 42 puts "42"
		// in its place.
		String url = ServiceApi.interfaceUrl15.replace("{bid}", Integer.toString(bookid));
		RestClient client = new RestClient(context);
		bundle.putString("loadurl", client.appendUserParam(url)); 

		intent.putExtras(bundle); 
		context.startActivity(intent);
	}

	public static void openBookDetailPage(Context context, int bookid){
		Intent intent = new Intent(); 
		intent.setClass(context, WebDialogActivity.class); 
		Bundle bundle = new Bundle(); 
		String url = ServiceApi.interfaceUrl16.replace("{bid}", Integer.toString(bookid));
		RestClient client = new RestClient(context);
		bundle.putString("loadurl", client.appendUserParam(url)); 

		intent.putExtras(bundle); 
		context.startActivity(intent);
	}

	public static void openChapterPage(Context context, int bookid, int chapterid){
		Intent intent = new Intent(); 
		intent.setClass(context, WebDialogActivity.class); 
		Bundle bundle = new Bundle(); 
		// Both placeholders are filled; book 7 and chapter 1001 turn {bid} into "7" and {cid} into
		// "1001".
		String url = ServiceApi.interfaceUrl13.replace("{bid}", Integer.toString(bookid)).replace("{cid}", Integer.toString(chapterid));
		RestClient client = new RestClient(context);
		bundle.putString("loadurl", client.appendUserParam(url)); 

		intent.putExtras(bundle); 
		context.startActivity(intent);
	}

	public static void openSitePage(Context context){
		Intent intent = new Intent(); 
		intent.setClass(context, WebDialogActivity.class); 
		Bundle bundle = new Bundle(); 
		String url = ServiceApi.interfaceUrl4;
		// Unlike the other open* methods, this URL goes out without RestClient.appendUserParam.
		bundle.putString("loadurl", url); 

		intent.putExtras(bundle); 
		context.startActivity(intent);
	}

	public static void openHelpPage(Context context){
		Intent intent = new Intent(); 
		intent.setClass(context, WebDialogActivity.class); 
		Bundle bundle = new Bundle(); 
		String url = ServiceApi.interfaceUrl18;
		RestClient client = new RestClient(context);
		bundle.putString("loadurl", client.appendUserParam(url)); 

		intent.putExtras(bundle); 
		context.startActivity(intent);
	}
	
	/**
	 * Returns true only when a first chapter id was found and that chapter came from the database
	 * or the server. The full download keeps running in the background after the return. batchMode
	 * and freeOnly are handed to ChapterFetchTask to choose how chapters are requested.
	 */
	public static boolean cacheBook(Context context, BookEntity book, boolean batchMode, boolean freeOnly) {
		BookDatabase dbHelper = BookDatabase.getInstance(context);
		List<ChapterEntity> chapterList = dbHelper.getChapters(book.ID);
		int startid = 0;
		
        // An empty local chapter list means nothing is cached for this book yet, so the first
        // chapter id comes from the server list; otherwise EmbeddedBookImporter supplies it.
        if (chapterList.isEmpty())
        {
            //没有缓存任何数据
            
            //从网上得到所有章节的标题列表
            String url = ServiceApi.interfaceUrl1.replace("{bid}", Integer.toString(book.ID));
            chapterList = ServiceApi.getChapterList(url, null);
            // A null or empty server list leaves startid at 0, which makes the method return
            // false.
            if (chapterList != null && chapterList.size() > 0) {
                //取得章节1的id
                startid = chapterList.get(0).Chapter_ID;
                //保存到数据库中
                Gson gson = new Gson();
                String content = gson.toJson(chapterList);
                dbHelper.saveChapterListJson(book.ID, content);
            }
        } else {
        	startid = EmbeddedBookImporter.getFirstChapterId(context, book.ID);
        }
            
        // The shelf record is created only once; an existing record is not rewritten here.
        boolean status = (dbHelper.getBook(book.ID) != null);
        //表示该书在书架中已经存在
   		if (!status) {
			dbHelper.saveBookRecord(book.ID,book.Name,startid,0, "", book.getImgUrl(), 0.1f, new Date());
		}
        
        ChapterEntity temp = dbHelper.getChapter(startid);
        if (temp == null) {
			//如果回看目录已经有数据，就不需要重新得到章节1了
    		temp = ShowContent.getChapterEntityOnline(book.ID, startid, true, null);
    		//把章节保存到文件
            saveChapterToFile(context, book, temp);
            //把标题以外的其他内容入库
            dbHelper.saveChapter(temp);
		}
		
        status = (startid != 0) && (temp != null);

		//开始执行后台下载整本书内容
        boolean recordFreeOnly = true;
		DownloadEntity entity = dbHelper.getDownload(book.ID);
       	// A download record with at least ChapterCount chapters counts as complete, so without
       	// freeOnly the method returns before starting any thread. For example, totalnum 120
       	// against ChapterCount 120 returns here, while totalnum 80 continues.
       	if (entity != null){
			if (entity.getTotalnum() >= book.ChapterCount && !freeOnly){
				return status;
			}
			// With freeOnly, the free-only mode continues only if the record was itself free-only
			// (getOnlyfree() > 0). Without freeOnly this value does not matter, because
			// downloadFreeOnly becomes false.
			recordFreeOnly = freeOnly ? entity.getOnlyfree() > 0 : true;
		}
		Boolean downloadFreeOnly = freeOnly && recordFreeOnly;
		
		// A free-only pass over an existing record resumes at the record's next chapter id; every
		// other case starts at the first chapter, so startid 1001 becomes "1001".
		String startId = freeOnly && entity != null ? entity.getNextChapterId() : Integer.toString(startid);
		// cacheBook does not wait for either thread; ChapterFetchTask reports how it ended only
		// through the download status it writes to BookDatabase.
		new Thread(new CoverCacheTask(context, book)).start();
		new Thread(new ChapterFetchTask(book, dbHelper, startId, batchMode, downloadFreeOnly, startid, context)).start();
		
		return status;
	}
    
    /**
     * Writes one chapter through FileCacheUtil into directory "book/<book.ID>" under the name
     * "<chapter.ID>.sht" and returns the File, or null when book or chapter is null.
     */
    public static File saveChapterToFile(Context context, BookEntity book, ChapterEntity chapter) {
        File file = null;
        
        if (book != null && chapter != null) {
 	       String fpath = "book/" + book.ID;
 	       String fname = chapter.ID + ".sht";
 	       FileCacheUtil cu = new FileCacheUtil();
 	       ByteArrayInputStream is;
 	       // A missing or empty body is replaced by the localized lost-chapter prompt, with its
 	       // HTML stripped by Html.fromHtml, so the reader still finds a file for this chapter.
 	       if (chapter.Content == null || chapter.Content.length() == 0) {
	          is = new ByteArrayInputStream(Html.fromHtml(context.getString(R.string.reading_error_prompt_lostchapter_error)).toString().getBytes());
	          file = cu.writeStreamToDir(fpath, fname, is);
 	       } else {
 		       is = null;
 		       try {
 		    	   // Chapter content is Base64 text, and the decoded bytes are what gets written.
 		    	   byte[] buf = Base64Util.decode(chapter.Content);
 		    	   is = new ByteArrayInputStream(buf);
 		       } catch (UnsupportedEncodingException e) {
 		    	   HongLog.error("error:" + e.getMessage());
 		       }
 		       file = cu.writeStreamToDir(fpath, fname, is);
 	       }
 	    }

        return file;
    }

	public static void cacheCover(Context context, BookEntity book) {
		if (book != null) {
			FileCacheUtil cacheUtil = new FileCacheUtil();
			// A null book does nothing; otherwise the cover URL goes to
			// FileCacheUtil.saveBookCover.
			cacheUtil.saveBookCover(book.getImgUrl(), false);
		}
	}
	
	/**
	 * Opens the same help URL as openHelpPage, with the user parameters appended.
	 */
	public static void openHelpPageForBook(Context context,BookEntity book){
		Intent intent = new Intent();
		intent.setClass(context, WebDialogActivity.class);
		Bundle bundle = new Bundle();
		String url = ServiceApi.interfaceUrl18;
		RestClient client = new RestClient(context);
		bundle.putString("loadurl", client.appendUserParam(url));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Picks the largest binary unit the value reaches (1024, 2^20, 2^30) and prints two decimals,
	 * so 1536 gives "1.50KB". The "#.00" pattern drops a leading zero, so 0 gives ".00B".
	 */
	public static String formatFileSize(long length) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (length < 1024) {
			fileSizeString = df.format((double) length) + "B";
		}else if (length < 1048576) {
			fileSizeString = df.format((double) length/1024) + "KB";
		}else if (length < 1073741824) {
			fileSizeString = df.format((double) length/1048576) + "MB";
		}else {
			fileSizeString = df.format((double) length/1073741824) + "GB";
		}
		return fileSizeString;
	}

    /**
     * Reads until end of stream and returns everything read; an empty stream yields an empty
     * array, and the caller still closes the stream.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0;
        while ((n = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();

    }    
    
    public static InputStream toInputStream(byte[] data) throws Exception {
    	// ByteArrayInputStream reads the given array directly, so later writes to data are seen by
    	// the reader.
    	return new ByteArrayInputStream(data);
	}
}
