/*
 * Toggles a bookmark at the reader's current page. If the top menu shows the page as bookmarked,
 * the mark is cleared in the database and dropped from the in-memory list; otherwise a new mark is
 * built from the page loader's state, stored and added to the list. The page is then redrawn so
 * the bookmark state shows.
 */
package com.privatra;

import android.view.View;

import com.privatra.entity.BookMarkEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class BookmarkToggleListener implements View.OnClickListener {
	
	final ShowContent content;
	
	BookmarkToggleListener(ShowContent content){
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		if (content.settingMenuTop.getBookmarked()) {// 已设置书签
			// getMarkID gives the index into bookmarklist, used both to find the row id for the
			// database and to remove the list entry, so the database update must run before the
			// removal.
			int mark_id = content.getMarkID();
			BookDatabase book_db = BookDatabase.getInstance(content.mContext);
			book_db.setBookmarkFlag(content.bookmarklist.get(mark_id).getId(), 0);
			content.bookmarklist.remove(mark_id);// 从书签列表移除
			content.settingMenuTop.setBookmarked(false);
		} else {
			BookMarkEntity mark = new BookMarkEntity();
			mark.setBookid(content.bookid);
			// a local file's chapter is the page loader's chapter index (epub/umd)
			mark.setChapterid(content.bookid > 0 ? content.chapterid : content.pagefactory.getChapterIndex());
			mark.setFilepath(content.filePath); //本地
			mark.setProgress(content.pagefactory.getProgress());
			mark.setMarkName(content.bookName);
			mark.setPos(content.pagefactory.getPageStart());
			mark.setInfo(content.pagefactory.getPageText(40));
			mark.setAddtime(new Date());
			BookDatabase book_db = BookDatabase.getInstance(content.mContext);
			book_db.insertBookmark(mark);
			// 将生成好的书签加入集合
			content.bookmarklist.add(mark);
			content.settingMenuTop.setBookmarked(true);
		}
		// The current page canvas is redrawn and set as both bitmaps, so the view refreshes
		// without any page turn.
		content.pagefactoryOnDraw(content.mCurPageCanvas);
		// 结束后毕更新视图
		content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
		content.mPageWidget.postInvalidate();
	}
}
