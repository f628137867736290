/*
 * Adapter that builds each row as a plain TextView and reuses the one the list view hands back.
 * Each row is coloured and marked by comparing chapter ids. The lists are read on every call, so a
 * caller that changes them must call notifyDataSetChanged for the view to follow.
 */
package com.privatra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * One catalogue page: a row per chapter of the list it was given (not a copy). The current chapter
 * is shown in orange, and a chapter holding a bookmark carries the bookmark icon. A null bookmark
 * list shows no icons; -1 marks no chapter as current.
 */
public class ChapterAdapter extends BaseAdapter {
	Context context;
	List<ChapterEntity> chapters;
	List<BookMarkEntity> bookMarks;
	int currentChapterId;

	public ChapterAdapter(Context c, List<ChapterEntity> chapters, List<BookMarkEntity> marks, int currentChapterId) {
		this.context = c;
		this.chapters = chapters;
		this.bookMarks = marks;
		this.currentChapterId = currentChapterId;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int index) {
		return chapters.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is the row position, not Chapter_ID.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// Padding and text size are set only on new rows, and recycled rows keep them. Text,
		// colour and icon are set on every call, because a recycled row still shows another
		// chapter's values.
		if (row == null) {
			row = new TextView(context);
			row.setPadding(20, 24, 20, 24);
			row.setTextSize(18);
		}
		ChapterEntity chapter = chapters.get(position);
		// A scanned .txt title keeps its line break, so it is trimmed for display.
		row.setText(chapter.ChapterName == null ? "" : chapter.ChapterName.trim());
		// Compared by Chapter_ID. With currentChapterId -1, no row matches unless a chapter's id
		// is -1.
		row.setTextColor(chapter.Chapter_ID == currentChapterId ? 0xffff7404 : 0xff333333);
		boolean marked = false;
		if (bookMarks != null) {
			// The loop does not stop at the first match, so each row costs one full pass over the
			// bookmarks.
			for (BookMarkEntity mark : bookMarks) {
				if (mark.getChapterid() == chapter.Chapter_ID) {
					marked = true;
				}
			}
		}
		// A value of 0 clears the right-hand drawable, which a recycled row may still carry.
		row.setCompoundDrawablesWithIntrinsicBounds(0, 0, marked ? R.drawable.icon_button_bookmark2 : 0, 0);
		return row;
	}
}
