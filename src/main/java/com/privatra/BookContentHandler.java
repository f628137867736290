/*
 * Carries out on the main thread the UI work that the catalogue's background loaders request by
 * message code. It reads and writes fields of the shared BookMarkAndContent directly. The chapter
 * and bookmark adapters are attached here, so the lists are set up on this thread. A fetched
 * chapter is stored and then falls through into the open step, so both chapter codes end in
 * openReader.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookUtil;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.ServiceApi;

/**
 * Applies the catalogue's background results on the main thread: 341 the page is ready, 342 the
 * scan found no chapter title, 344 scan progress, 345 a chapter fetched for opening, 352 the tapped
 * chapter is stored and opens.
 */
class BookContentHandler extends Handler {
	final BookMarkAndContent content;
	final LinearLayout layout;

	BookContentHandler(BookMarkAndContent cnt, LinearLayout layout) {
		content = cnt;
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BookMarkAndContent.MSG_SHOW_PAGE:
			// The bookmark adapter is made once and kept. Later 341 messages reuse it, while the
			// chapter adapter below is rebuilt every time for the new page.
			if (content.bookMarkAdapter == null) {
				content.bookMarkAdapter = new BookMarkAdapter(content.context, content.bookMarks);
				content.markList.setAdapter(content.bookMarkAdapter);
			}
			content.chapterAdapter = new ChapterAdapter(content.context, content.pageChapters, content.bookMarks, content.chapterId);
			content.contentList.setAdapter(content.chapterAdapter);
			content.updatePageText();
			content.progressBar.setVisibility(View.GONE);
			// A local book without a catalogue shows the empty bar, whose button scans for one.
			final boolean empty = content.bookId <= 0 && content.chapters.size() == 0;
			content.emptyBar.setVisibility(empty ? View.VISIBLE : View.GONE);
			layout.setVisibility(empty ? View.GONE : View.VISIBLE);
			break;
		case BookMarkAndContent.MSG_NO_CHAPTER:
			Toast.makeText(content.context, content.getString(R.string.reading_error_prompt_no_chapter), Toast.LENGTH_SHORT).show();
			break;
		case BookMarkAndContent.MSG_SCAN_PROGRESS:
			// Shows content.bytesRead as it stands when this message is handled; the message
			// itself carries no value.
			content.loadingDialog.setProgress(content.bytesRead);
			break;
		case BookMarkAndContent.MSG_CHAPTER_FETCHED:
			// A null chapter for an online book means the fetch gave no chapter. The server's
			// message text, matched ignoring case, picks what happens instead.
			if (content.currentChapter == null && content.bookId > 0) {
				// Like the old chapter list: a chapter not free opens its purchase page.
				final String message = content.message.message;
				if (ServiceApi.messageChapterNotFree.equalsIgnoreCase(message)
						|| ServiceApi.messageInsufficientBalance.equalsIgnoreCase(message)) {
					BookUtil.openChapterPage(content.context, content.bookId, content.selectedChapterId);
				} else if (ServiceApi.messageNeedLogin.equalsIgnoreCase(message)) {
					BookUtil.openSitePage(content.context);
				} else {
					Toast.makeText(content.context, content.getString(R.string.reading_error_prompt_abnormal_network), Toast.LENGTH_SHORT).show();
				}
				// Leaving here stops the fall-through, so a chapter that was not fetched is never
				// opened.
				break;
			}
			// For a local book with no fetched chapter nothing is stored, and control goes
			// straight on to the open step. Otherwise the writable database goes to
			// waitForDatabase before saveChapter writes the chapter.
			if (content.currentChapter != null) {
				final BookDatabase database = BookDatabase.getInstance(content.context);
				content.waitForDatabase(database.getWritableDatabase());
				database.saveChapter(content.currentChapter);
			}
			// the chapter is stored now: open it as 352 does
		case BookMarkAndContent.MSG_OPEN_CHAPTER:
			// A .txt chapter id is the byte offset of its title line.
			final boolean txt = content.bookId <= 0 && "txt".equalsIgnoreCase(FileCacheUtil.getFileExtension(content.bookFile));
			// Example: for a local a.txt with selectedChapterId 5120, the reader opens at offset
			// 5120. An .epub, a .umd or an online chapter passes -1 instead.
			content.openReader(content.selectedChapterId, txt ? content.selectedChapterId : -1, false);
			break;
		}
	}
}
