/*
 * Opens the reader at a bookmark. The tapped row indexes bookMarks directly, and that bookmark's
 * chapter id and saved position are passed to openReader.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

class ChapterOpenListener implements AdapterView.OnItemClickListener {
	final BookMarkAndContent contentActivity;

	ChapterOpenListener(BookMarkAndContent contentActivity) {
		this.contentActivity = contentActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int chapterId = contentActivity.bookMarks.get(position).getChapterid();
		contentActivity.openReader(chapterId, contentActivity.bookMarks.get(position).getPos(), true);
	}
}
