/*
 * Handles, on the looper of the thread that creates it, the messages that background jobs such as
 * ChapterLoader post, and turns them into reader actions. It binds a downloaded or local chapter
 * and redraws, recovers from errors, and starts more background work. Most error cases restore the
 * previous chapter with backToLastEntity, close the progress dialog and show a toast; four of them
 * also finish the reader when no text is loaded. The chapter cases bind the book info and file
 * first, then lay out the page, set the bitmaps and save the position.
 */
package com.privatra;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.util.BookUtil;
import com.privatra.util.FileCacheUtil;

import java.io.IOException;

/**
 * 后台程序通过handler发送的消息,通过此handler来处理
 */
class ReaderHandler extends Handler {

	ReaderHandler(ShowContent showContent) {
		this.content = showContent;
	}

	final ShowContent content;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// On the first open, the page is drawn and the position saved only if binding the file
		// succeeds; the progress dialog is closed either way.
		case ShowContent.MSG_ONCREATE:
			// 关闭进度对话框
			content.closeProgressDialog();
			content.bindOnlineBookInfo(ShowContent.MSG_ONCREATE);
			if (content.bindContent(content.filePath)) {
				// 通知view类重绘视图
				content.pagefactoryOnDraw(content.mCurPageCanvas);
				content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
				// 结束后毕更新视图
				content.mPageWidget.postInvalidate();
				content.savePos();
				content.setTopMenuText(true);
			}

			break;
		case ShowContent.MSG_PRECHAPTER:
			content.bindOnlineBookInfo(ShowContent.MSG_PRECHAPTER);
			content.bindContent(content.filePath);
			// The old chapter's offsets are cleared and the position set to the end of the newly bound
			// file, so prevPage shows its last page.
			content.pagefactory.pageHistory.clear();
			content.pagefactory.setPosition(content.pagefactory
					.getTextLength());
			try {
				content.pagefactory.prevPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The last page is drawn on the next-page canvas, and startAction animates the turn
			// from the current bitmap to it.
			content.pagefactoryOnDraw(content.mNextPageCanvas);
			content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
			content.savePos();
			// 自动翻页
			content.mPageWidget.startAction();
			content.closeProgressDialog();
			content.setTopMenuText(true);
			break;
		case ShowContent.MSG_NEXTCHAPTER:
			content.bindOnlineBookInfo(ShowContent.MSG_NEXTCHAPTER);
			content.bindContent(content.filePath);
			content.pagefactory.resetToStart();// 显示下一章节的第一页
			// The first page of the new chapter goes on the next-page canvas and is animated in,
			// as in the previous-chapter case.
			content.pagefactoryOnDraw(content.mNextPageCanvas);
			content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
			content.savePos();
			// 自动翻页
			content.mPageWidget.startAction();

			content.closeProgressDialog();
			content.setTopMenuText(true);

			// After a successful turn, the following chapter is preloaded unless this is the last
			// one; e.g. NextChapterId "57" preloads chapter 57, while "lastpage" in any case and
			// with spaces trimmed stops.
			if (content.entity == null
					|| content.entity.NextChapterId.trim().equalsIgnoreCase(
							"lastpage"))
				break;
			else {
				content.PreLoadNextChapter(Integer
						.parseInt(content.entity.NextChapterId));// 预加载下一章
			}
			break;
		case ShowContent.MSG_CHECKNEXTCHAPTER:
			// At the last chapter a dialog asks the user to wait for updates; otherwise the reader
			// moves to the next chapter id, redraws, and requests the book-update check.
			if (content.entity.NextChapterId.trim().equalsIgnoreCase("lastpage")){
				content.closeProgressDialog();
				new AlertDialog.Builder(content.mContext)
							.setTitle(content.getString(R.string.reading_book_prompt))
							/* 设置对话框内的文本 */
							.setMessage(content.getString(R.string.reading_book_prompt_wait_update))
							/* 设置确定按钮 */
							.setPositiveButton(content.getString(R.string.confirm),
									new NoOpClickListener(this)).show();
				break;
			}else{
				content.chapterid = Integer.parseInt(content.entity.NextChapterId);
				// The bindData result only decides whether to reset to the first page; reloadPage
				// and the update check run either way.
				if (content.bindData(ShowContent.MSG_NEXTCHAPTER))
					content.pagefactory.resetToStart();
				content.reloadPage();
				content.closeProgressDialog();
				content.handler.sendEmptyMessage(ShowContent.MSG_CHECK_BOOK_UPDATE);
				break;
			}

		case ShowContent.MSG_BOOK_ORDER:
			content.closeProgressDialog();
			// The order lookup does network work, so it runs on a new thread.
			new Thread (new BookOrderLauncher(this)).start();
			break;
		case ShowContent.MSG_DOWNLOAD_CHAPTER_ERROR:// 获取章节错误
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_check_network),
					Toast.LENGTH_SHORT).show();
			content.closeProgressDialog();
			break;
		case ShowContent.MSG_NO_NETWORK_ERROR:// 章节连接服务器出错
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_abnormal_network),
					Toast.LENGTH_SHORT).show();
			content.closeProgressDialog();
			// The previous chapter is restored first. The reader closes only when no text is
			// loaded.
			if (content.pagefactory.getTextLength() == 0) {
				content.finish();
			}
			break;
		case ShowContent.MSG_ONLOCALCREATE:
			// a page laid out while the file was loading (the battery redraw) is laid out again
			content.pagefactory.resetCursor();
			content.pagefactory.clearLines();
			content.pagefactoryOnDraw(content.mCurPageCanvas);
			content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
			content.mPageWidget.postInvalidate();
			content.savePos();
			content.closeProgressDialog();
			break;
		case ShowContent.MSG_OPEN_FILE_FAIL_ERROR:// 文件读取错误
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_file_error),
					Toast.LENGTH_LONG).show();
			content.closeProgressDialog();
			// As with the network error, the reader finishes only when no text is left after
			// restoring the previous chapter.
			if (content.pagefactory.getTextLength() == 0) {
				content.finish();
			}
			break;
		case ShowContent.MSG_SHOW_NO_DISK_SPACE:// 文件存储写入错误
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_storage_error),
					Toast.LENGTH_LONG).show();
			content.closeProgressDialog();
			if (content.pagefactory.getTextLength() == 0) {
				content.finish();
			}
			break;
		case ShowContent.MSG_SHOW_TEXT_FORMAT_ERROR:
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_txtformat_error),
					Toast.LENGTH_LONG).show();
			content.closeProgressDialog();
			if (content.pagefactory.getTextLength() == 0) {
				content.finish();
			}
			break;
		case ShowContent.MSG_CHECK_BOOK_UPDATE:
			// ChapterCountUpdater queries the server, so it runs off this thread.
			new Thread(new ChapterCountUpdater(this)).start();
			break;
		case ShowContent.MSG_NEED_PURSUE:// 该章仍未免费
			content.closeProgressDialog();
			content.backToLastEntity();// 重置为上一章
			// Auto reading is cancelled before leaving for the chapter page, so the timer stops
			// turning pages.
			if (content.timerIsRuning) {
				content.timerTask.cancel();
				content.timerIsRuning = false;
			}
			// nextchapterid is the chapter whose fetch failed in ChapterLoader, so the page opened
			// is for that locked chapter.
			BookUtil.openChapterPage(content.mContext, content.bookid,
					content.nextchapterid);
			break;
		case ShowContent.MSG_NEED_CHARGE:// 余额不足
			content.closeProgressDialog();
			content.backToLastEntity();// 重置为上一章
			if (content.timerIsRuning) {
				content.timerTask.cancel();
				content.timerIsRuning = false;
			}
			BookUtil.openChapterPage(content.mContext, content.bookid,
					content.nextchapterid);
			break;
		case ShowContent.MSG_NEED_LOGIN:// 需登录
			content.closeProgressDialog();
			content.backToLastEntity();// 重置为上一章
			if (content.timerIsRuning) {
				content.timerTask.cancel();
				content.timerIsRuning = false;
			}
			// A login failure opens the site page instead of the chapter page.
			BookUtil.openSitePage(content.mContext);
			break;
		case ShowContent.MSG_BOOK_NO_EXIST:// 书籍不存在
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_no_book),
					Toast.LENGTH_SHORT).show();
			content.closeProgressDialog();
			break;
		case ShowContent.MSG_CHAPTER_NO_EXIST:// 章节不存在
			content.backToLastEntity();// 重置为上一章
			Toast.makeText(content.mContext,
					content.getString(R.string.reading_error_prompt_no_chapter),
					Toast.LENGTH_SHORT).show();
			content.closeProgressDialog();
			break;
		case ShowContent.MSG_DOWNLOAD_COVER:// 保存封面
			FileCacheUtil cache = new FileCacheUtil();
			// While the cover is not cached, a save thread starts and this message is posted again
			// after 5000 ms, so it repeats every 5 seconds until isImageCached returns true; each
			// repeat can start another thread.
			if (!cache.isImageCached(content.bookCoverUrl)) {
				new Thread(new CoverSaver(this, cache)).start();
				content.handler.sendEmptyMessageDelayed(ShowContent.MSG_DOWNLOAD_COVER, 5000);
			}
			break;
		}
	}
}
