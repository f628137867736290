package com.privatra;

import android.content.Intent;
import android.os.Bundle;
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
		Intent intent = new Intent(contentActivity.context, ShowContent.class);
		Bundle bd = new Bundle();
		bd.putInt("bookid", contentActivity.bookId);
		bd.putInt("chapterid", chapterId);
		bd.putString("bookfile", contentActivity.bookFile);
		bd.putString("bookname", contentActivity.bookName);
		bd.putInt("pos", contentActivity.bookMarks.get(position).getPos());
		bd.putBoolean("continueread", true);
		bd.putBoolean("backtoweb", contentActivity.backToWeb);
		bd.putBoolean("backtoweb_first", contentActivity.backToWebFirst);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bd);
		contentActivity.startActivity(intent);
		
	}
}
