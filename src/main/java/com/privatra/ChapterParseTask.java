/*
 * Scans the open book file line by line for chapter titles and records each title with its
 * starting byte offset. It saves the list as JSON in the book database, then paginates and tells
 * the handler to show the page. It shares bytesRead, chapters and the handler with
 * BookMarkAndContent, and relies on readLine moving bytesRead past each line it returns.
 */
package com.privatra;

import com.google.gson.Gson;
import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;

import java.io.UnsupportedEncodingException;

class ChapterParseTask implements Runnable {
	final BookMarkAndContent content;
	
	ChapterParseTask(BookMarkAndContent cnt) {
		content = cnt;
	}

	@Override
	public void run() {
		byte[] buff;
        String eachLine = null;
        // Reads until the offset passes the last byte; with fileLength 1000, reading continues
        // while bytesRead is at most 999.
        while (content.bytesRead <= content.fileLength - 1) {
            buff = content.readLine(content.bytesRead);
            if (buff != null) {
                try {
                    eachLine = new String(buff, content.encoding);
                } catch (UnsupportedEncodingException e) {
                }
                int len = eachLine.length();
                // Lines shorter than 3 or longer than 50 characters are never treated as titles,
                // but still report scan progress.
                if (len < 3 || len > 50) {
                    content.handler.sendEmptyMessage(BookMarkAndContent.MSG_SCAN_PROGRESS);
                    continue;
                }
                if (content.decoder.isChapterTitle(eachLine)) {
                    ChapterEntity chapterEntity = new ChapterEntity();
                    chapterEntity.ChapterName = eachLine;
                    // bytesRead now points past the line, so subtracting its byte length gives the
                    // line's start, e.g. 5120 - 24 = 5096.
                    chapterEntity.Chapter_ID = content.bytesRead - buff.length;
                    content.chapters.add(chapterEntity);
                    content.handler.sendEmptyMessage(BookMarkAndContent.MSG_SCAN_PROGRESS);
                }
            }
        }
        // Only a non-empty list is saved. An empty scan makes the handler report that no chapters
        // were found.
        if (content.chapters.size() > 0) {
            Gson gson = new Gson();
            BookDatabase.getInstance(
                    content.context).saveChapters(content.bookFile,
                    gson.toJson(content.chapters));
        } else {
            content.handler.sendEmptyMessage(BookMarkAndContent.MSG_NO_CHAPTER);
        }
        content.loadingDialog.dismiss();
        // Pagination runs before MSG_SHOW_PAGE is sent, so the page data is ready when the handler
        // shows the page.
        content.paginate();
        content.handler.sendEmptyMessage(BookMarkAndContent.MSG_SHOW_PAGE);
	}
	
}
