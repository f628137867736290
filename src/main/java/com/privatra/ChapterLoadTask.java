/*
 * Background runnable that downloads the selected chapter into the activity's currentChapter, then
 * posts MSG_CHAPTER_FETCHED so the main thread can continue.
 */
package com.privatra;

class ChapterLoadTask implements Runnable {
	final ChapterItemClickListener listener;

	ChapterLoadTask(ChapterItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.contentActivity.currentChapter = ShowContent
				.getChapterEntityOnline(listener.contentActivity.bookId,
						listener.contentActivity.selectedChapterId,
						listener.contentActivity.message);
		listener.contentActivity.handler.sendEmptyMessage(BookMarkAndContent.MSG_CHAPTER_FETCHED);
	}
}
