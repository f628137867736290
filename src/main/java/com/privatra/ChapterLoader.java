/*
 * Downloads one or more chapters of an online book on a background thread. It writes each
 * chapter's decoded text as a .sht file under the book's directory, stores the chapter record in
 * the database, then tells the reader's handler the outcome. The message id passed in decides how
 * many chapters are fetched, whether failures are reported and whether the text file is written.
 * Chapters are followed through each entity's NextChapterId, and content.nextchapterid holds the
 * id to fetch next.
 */
package com.privatra;

import android.text.Html;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.Base64Util;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;
import com.privatra.util.ServiceApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class ChapterLoader implements Runnable {

	final ShowContent content;

	final int nextChapterId;

	final int afterFetchResultId;

	ChapterLoader(ShowContent content, int nextChapterId, int afterFetchResultId) {
		this.content = content;
		this.nextChapterId = nextChapterId;
		this.afterFetchResultId = afterFetchResultId;
	}

	@Override
	public void run() {
		// ok stays true only when the loop ends without a failure; only then is afterFetchResultId
		// itself sent as the success message.
		boolean ok = true;
		
		String chapterDir = content.Book_PATH + content.bookid;

		content.nextchapterid = nextChapterId;
		int autoDownLoadCount = 1;
		// 仅在消息260时按设置连续下载多章
		if (afterFetchResultId == ShowContent.MSG_PRELOADNEXTCHPATER){
			autoDownLoadCount = content.pagefactory.settings
					.getAutoDownLoadCount();
		}

		// Each pass fetches content.nextchapterid; e.g. a count of 3 starting at chapter 10, whose
		// next ids are 11 and 12, fetches 10, 11 and 12 unless one of them is the last page.
		for (int i = 0; i < autoDownLoadCount; i++) {
			HongLog.info(autoDownLoadCount + "," + i);
			MessageEntity message = new MessageEntity();
			ChapterEntity entity = ShowContent.getChapterEntityOnline(content.bookid, content.nextchapterid, message);
					
			// A null entity ends the loop. Page turns map the server's message to a specific
			// handler message, a next-chapter check reports back under its own id, and preloads
			// and last-chapter refetches fail without any message.
			if (entity == null) {
				
				if (afterFetchResultId == ShowContent.MSG_PRECHAPTER
						|| afterFetchResultId == ShowContent.MSG_NEXTCHAPTER) {
					if (ServiceApi.messageChapterNotFree.equalsIgnoreCase(message.message)) {
						content.handler.sendEmptyMessage(ShowContent.MSG_NEED_PURSUE);
					} else if (ServiceApi.messageInsufficientBalance.equalsIgnoreCase(message.message)) {
						content.handler.sendEmptyMessage(ShowContent.MSG_NEED_CHARGE);
					} else if (ServiceApi.messageNeedLogin.equalsIgnoreCase(message.message)) {
						content.handler.sendEmptyMessage(ShowContent.MSG_NEED_LOGIN);
					} else if (ServiceApi.messageBookNotFound.equalsIgnoreCase(message.message)) {
						content.handler.sendEmptyMessage(ShowContent.MSG_BOOK_NO_EXIST);
					} else if (ServiceApi.messageChapterNotFound.equalsIgnoreCase(message.message)) {
						content.handler.sendEmptyMessage(ShowContent.MSG_CHAPTER_NO_EXIST);
					} else{
						content.handler.sendEmptyMessage(ShowContent.MSG_DOWNLOAD_CHAPTER_ERROR);
					}
				} else if (afterFetchResultId == ShowContent.MSG_CHECKNEXTCHAPTER){
					content.handler.sendEmptyMessage(ShowContent.MSG_CHECKNEXTCHAPTER);
				} else {
					if (afterFetchResultId != ShowContent.MSG_PRELOADNEXTCHPATER
							&& afterFetchResultId != ShowContent.MSG_REFETCH_LASTCHP) {
						content.handler.sendEmptyMessage(ShowContent.MSG_DOWNLOAD_CHAPTER_ERROR);
					}
				}
				ok = false;
				break;
			}
			
			// 消息273时不写章节文件，只存数据库
			if (afterFetchResultId != ShowContent.MSG_REFETCH_LASTCHP) {
				if (afterFetchResultId != ShowContent.MSG_PRELOADNEXTCHPATER){
					// Only the first chapter of a non-preload fetch becomes the reader's current
					// entity.
					if (i == 0){
						// 首次循环时记录当前章节
						content.entity = entity;
					}					
				}

				String fileName = entity.ID + ".sht";

				// 章节文本创建输入流
				InputStream inputStream = null;
				// Empty content is replaced by the lost-chapter prompt, so a file is still written
				// and the reader shows the prompt.
				if (entity.Content == null || entity.Content.length() == 0) {
					inputStream = new ByteArrayInputStream(
							Html.fromHtml(
									content.getString(R.string.reading_error_prompt_lostchapter_error))
									.toString().getBytes());
				} else {
					try {
						// 解码章节内容
						byte[] bTxt = Base64Util.decode(entity.Content);
						inputStream = new ByteArrayInputStream(bTxt);
					} catch (UnsupportedEncodingException e) {
						HongLog.error("error:" + e.getMessage());
						if (afterFetchResultId != ShowContent.MSG_PRELOADNEXTCHPATER
								&& afterFetchResultId != ShowContent.MSG_REFETCH_LASTCHP) {
							content.handler.sendEmptyMessage(ShowContent.MSG_SHOW_TEXT_FORMAT_ERROR);
						}
						// A decode failure returns at once, so no success message is sent and this
						// chapter is not stored in the database.
						return;
					}
				}

				// 章节文本写入Cache目录
				FileCacheUtil fileCache = new FileCacheUtil();
				File chapterFile = fileCache.writeStreamToDir(
						chapterDir, fileName, inputStream);

				// A null file from the cache writer is reported as a disk space error, except in
				// the two modes that fail without a message.
				if (chapterFile == null) {
					if (afterFetchResultId != ShowContent.MSG_PRELOADNEXTCHPATER
							&& afterFetchResultId != ShowContent.MSG_REFETCH_LASTCHP) {
						content.handler
								.sendEmptyMessage(ShowContent.MSG_SHOW_NO_DISK_SPACE);
					}
					ok = false;
					break;
				}
			}

			// 章节信息存储数据库
			content.insertChapterEntityToDB(entity);
			// A null or "lastpage" next id ends the loop early even when more chapters were asked
			// for; otherwise the id is parsed as an integer for the next pass.
			if (entity.NextChapterId == null
					|| entity.NextChapterId.equalsIgnoreCase("lastpage")) {
				break;
			} else
				content.nextchapterid = Integer.parseInt(entity.NextChapterId);
		}

		if (ok) {
			// On success the current entity is stored again before the handler receives
			// afterFetchResultId.
			content.insertChapterEntityToDB(content.entity);
			content.handler.sendEmptyMessage(afterFetchResultId);
		}
	}
}
